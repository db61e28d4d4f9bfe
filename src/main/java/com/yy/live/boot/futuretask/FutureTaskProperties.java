/*
 * Holds the settings bound from keys under "yylive.future-task", read by
 * FutureTaskAutoConfiguration. The app name comes from the top-level app-name key, while the
 * nested pool settings configure the task thread pool.
 */
package com.yy.live.boot.futuretask;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * <p>
 * FutureTask属性配置
 * </p>
 */
@ConfigurationProperties("yylive.future-task")
public class FutureTaskProperties {

    @Value("${yylive.app-name:}")
    private String appName;

    /**
     * 是否加载task
     */
    private boolean loadTaskEnabled = true;

    /**
     * 线程池属性
     */
    private FutureTaskPoolProperties pool;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public boolean isLoadTaskEnabled() {
        return loadTaskEnabled;
    }

    public void setLoadTaskEnabled(boolean loadTaskEnabled) {
        this.loadTaskEnabled = loadTaskEnabled;
    }

    public FutureTaskPoolProperties getPool() {
        return pool;
    }

    public void setPool(FutureTaskPoolProperties pool) {
        this.pool = pool;
    }

}
