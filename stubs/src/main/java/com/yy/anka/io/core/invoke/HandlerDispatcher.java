// Stand-in for the maker's anka request dispatcher (not rebuilt): keeps its thread pool configs and default pool id.
package com.yy.anka.io.core.invoke;

import com.yy.anka.io.core.threadpool.ThreadPoolConfig;

import java.util.Map;

public class HandlerDispatcher {

    private String defaultThreadpoolId;

    private Map<String, ThreadPoolConfig> threadPoolConfigs;

    public void setDefaultThreadpoolId(String defaultThreadpoolId) {
        this.defaultThreadpoolId = defaultThreadpoolId;
    }

    public void setThreadPoolConfigs(Map<String, ThreadPoolConfig> threadPoolConfigs) {
        this.threadPoolConfigs = threadPoolConfigs;
    }

}
