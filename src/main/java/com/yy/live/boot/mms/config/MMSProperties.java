/*
 * Binds four strings for the report service: app key, app secret, channel id and the server list.
 * Each one stays null when its key is absent.
 */
package com.yy.live.boot.mms.config;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * yylive.mms.*: the MMS report service (server: "host:port" list) and the channel's credentials.
 */
@ConfigurationProperties("yylive.mms")
public class MMSProperties {

    private String appKey;

    /**
     * The getter returns the secret unmodified.
     */
    private String appSecret;

    private String chid;

    /**
     * Kept as a single string, and splitting it into entries is left to whatever reads it.
     */
    private String server;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getChid() {
        return chid;
    }

    public void setChid(String chid) {
        this.chid = chid;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }
}
