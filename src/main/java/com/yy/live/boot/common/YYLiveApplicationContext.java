/*
 * Exposes the environment and the Spring ApplicationContext through static getters, so code that
 * is not a Spring bean can reach them. Spring fills the two static fields through the autowired
 * instance setters when this configuration bean is created. Until then, both getters that read the
 * environment throw NullPointerException, and getApplicationContext returns null.
 */
package com.yy.live.boot.common;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Configuration;

/**
 * <p>
 * YYLive Application
 * </p>
 */
@Configuration("yyliveApplicationContext")
@EnableConfigurationProperties(YYLiveProperties.class)
public class YYLiveApplicationContext {

    /**
     * Static and written by an instance setter, so the last bean created sets it for every caller.
     */
    private static YYLiveProperties yyLiveProperties;

    private static ApplicationContext applicationContext;

    /**
     * 返回当前环境
     */
    public static EnvEnum getCurrentEnv() {
        return yyLiveProperties.getEnv();
    }

    /**
     * Compares by identity, which suffices for enum constants; an unset env gives false.
     */
    public static Boolean isProdutionEnv() {
        return yyLiveProperties.getEnv() == EnvEnum.PRODUCTION;
    }

    public static ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    @Autowired
    public void setYyLiveProperties(YYLiveProperties yyLiveProperties) {
        YYLiveApplicationContext.yyLiveProperties = yyLiveProperties;
    }

    @Autowired
    public void setApplicationContext(ApplicationContext applicationContext) {
        YYLiveApplicationContext.applicationContext = applicationContext;
    }

}
