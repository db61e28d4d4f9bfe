/*
 * Binds the dispatcher's named pools as one map from pool id to settings, and stays null when no
 * pools are configured.
 */
package com.yy.live.boot.ankaio.server;

import java.util.Map;

/**
 * yylive.ankaio.server.dispatcher: thread pools keyed by their id.
 */
public class DispatcherProperties {

    private Map<String, ThreadPoolProperties> threadPools;

    public Map<String, ThreadPoolProperties> getThreadPools() {
        return threadPools;
    }

    public void setThreadPools(Map<String, ThreadPoolProperties> threadPools) {
        this.threadPools = threadPools;
    }
}
