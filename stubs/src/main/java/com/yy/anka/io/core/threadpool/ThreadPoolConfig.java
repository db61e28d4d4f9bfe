// Stand-in for the maker's anka thread pool config (not rebuilt): keeps the values it is given.
package com.yy.anka.io.core.threadpool;

public class ThreadPoolConfig {

    private int corePoolSize;
    private int maximumPoolSize;
    private int keepAliveTime;
    private int workQueueSize;
    private int timeout;

    public void setCorePoolSize(int corePoolSize) {
        this.corePoolSize = corePoolSize;
    }

    public void setMaximumPoolSize(int maximumPoolSize) {
        this.maximumPoolSize = maximumPoolSize;
    }

    public void setKeepAliveTime(int keepAliveTime) {
        this.keepAliveTime = keepAliveTime;
    }

    public void setWorkQueueSize(int workQueueSize) {
        this.workQueueSize = workQueueSize;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

}
