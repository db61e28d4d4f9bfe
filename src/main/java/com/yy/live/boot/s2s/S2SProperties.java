/*
 * Binds the three strings that the daemon client's constructor takes: account, key and meta server
 * address.
 */
package com.yy.live.boot.s2s;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * <p>
 * S2S 公共配置
 * </p>
 */
@ConfigurationProperties("yylive.s2s")
public class S2SProperties {

    private String accessAccount;

    /**
     * Null if not configured, and returned as plain text by its getter.
     */
    private String accessKey;

    private String metaServer;

    public String getAccessAccount() {
        return accessAccount;
    }

    public void setAccessAccount(String accessAccount) {
        this.accessAccount = accessAccount;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getMetaServer() {
        return metaServer;
    }

    public void setMetaServer(String metaServer) {
        this.metaServer = metaServer;
    }

}
