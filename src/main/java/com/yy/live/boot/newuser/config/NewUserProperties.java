/*
 * Collects one client group's servers, type and keyed pool limits. Only the pool fields start from
 * GenericKeyedObjectPoolConfig's constants, so leaving a pool key out keeps commons-pool2's
 * behaviour rather than zero. In a keyed pool, the per-key limits apply to each key separately
 * while maxTotal caps the sum across all keys.
 */
package com.yy.live.boot.newuser.config;

import org.apache.commons.pool2.impl.GenericKeyedObjectPoolConfig;

/**
 * One yylive.newuser.&lt;bean&gt;.* group: servers ("host:port" lists), type, the connection pool
 * (defaults are commons-pool2's) and the connect/socket timeout in ms.
 */
public class NewUserProperties {

    private String server;

    /**
     * Null when unset, which lets a reader tell that no backup list was configured.
     */
    private String backupServers;

    private String type;

    private boolean testOnBorrow = GenericKeyedObjectPoolConfig.DEFAULT_TEST_ON_BORROW;

    /**
     * The three per-key limits are copied independently, and nothing here checks that min idle
     * does not exceed max idle.
     */
    private int minIdlePerKey = GenericKeyedObjectPoolConfig.DEFAULT_MIN_IDLE_PER_KEY;

    private int maxIdlePerKey = GenericKeyedObjectPoolConfig.DEFAULT_MAX_IDLE_PER_KEY;

    private int maxTotalPerKey = GenericKeyedObjectPoolConfig.DEFAULT_MAX_TOTAL_PER_KEY;

    /**
     * In commons-pool2, a negative maxTotal means no limit across keys.
     */
    private int maxTotal = GenericKeyedObjectPoolConfig.DEFAULT_MAX_TOTAL;

    /**
     * Unlike the pool fields above, this reads 0 when unset because it has no library default.
     */
    private int connTimeout;

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getBackupServers() {
        return backupServers;
    }

    public void setBackupServers(String backupServers) {
        this.backupServers = backupServers;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isTestOnBorrow() {
        return testOnBorrow;
    }

    public void setTestOnBorrow(boolean testOnBorrow) {
        this.testOnBorrow = testOnBorrow;
    }

    public int getMinIdlePerKey() {
        return minIdlePerKey;
    }

    public void setMinIdlePerKey(int minIdlePerKey) {
        this.minIdlePerKey = minIdlePerKey;
    }

    public int getMaxIdlePerKey() {
        return maxIdlePerKey;
    }

    public void setMaxIdlePerKey(int maxIdlePerKey) {
        this.maxIdlePerKey = maxIdlePerKey;
    }

    public int getMaxTotalPerKey() {
        return maxTotalPerKey;
    }

    public void setMaxTotalPerKey(int maxTotalPerKey) {
        this.maxTotalPerKey = maxTotalPerKey;
    }

    public int getMaxTotal() {
        return maxTotal;
    }

    public void setMaxTotal(int maxTotal) {
        this.maxTotal = maxTotal;
    }

    public int getConnTimeout() {
        return connTimeout;
    }

    public void setConnTimeout(int connTimeout) {
        this.connTimeout = connTimeout;
    }
}
