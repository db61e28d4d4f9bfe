/*
 * Binds the prefix shared by every module: the application name and the environment enum.
 */
package com.yy.live.boot.common;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * <p>
 * yylive.* 公共配置
 * </p>
 */
@ConfigurationProperties("yylive")
public class YYLiveProperties {

    /**
     * Null unless set; both auto-configuration tests set it to test.
     */
    private String appName;

    /**
     * A missing yylive.env is DEV, as the logback listener treats it.
     */
    private EnvEnum env = EnvEnum.DEV;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public EnvEnum getEnv() {
        return env;
    }

    public void setEnv(EnvEnum env) {
        this.env = env;
    }

}
