/*
 * Carries one named pool's sizing for the dispatcher. Every numeric field is a wrapper type, so a
 * key that is left out stays null instead of binding as 0.
 */
package com.yy.live.boot.ankaio.server;

/**
 * One dispatcher thread pool. Property "default" flags the default pool; null values keep
 * ThreadPoolConfig's own.
 */
public class ThreadPoolProperties {

    /**
     * The accessors drop the is-prefix, so the bound key is default and not is-default.
     */
    private boolean isDefault;

    /**
     * In the server test, core-threads=2, max-threads=4, queue-size=100, keep-alive-time=60 and
     * timeout=500 on pool main reach the dispatcher as 2, 4, 100, 60 and 500.
     */
    private Integer coreThreads;

    private Integer maxThreads;

    private Integer queueSize;

    private Long keepAliveTime;

    private Long timeout;

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public Integer getCoreThreads() {
        return coreThreads;
    }

    public void setCoreThreads(Integer coreThreads) {
        this.coreThreads = coreThreads;
    }

    public Integer getMaxThreads() {
        return maxThreads;
    }

    public void setMaxThreads(Integer maxThreads) {
        this.maxThreads = maxThreads;
    }

    public Integer getQueueSize() {
        return queueSize;
    }

    public void setQueueSize(Integer queueSize) {
        this.queueSize = queueSize;
    }

    public Long getKeepAliveTime() {
        return keepAliveTime;
    }

    public void setKeepAliveTime(Long keepAliveTime) {
        this.keepAliveTime = keepAliveTime;
    }

    public Long getTimeout() {
        return timeout;
    }

    public void setTimeout(Long timeout) {
        this.timeout = timeout;
    }
}
