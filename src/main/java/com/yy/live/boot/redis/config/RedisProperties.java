/*
 * Binds one endpoint's connection settings as a flat bean. Which of server and masterName matter
 * depends on type, and the two slave thresholds sit beside them as plain ints.
 */
package com.yy.live.boot.redis.config;

import redis.clients.jedis.JedisPoolConfig;

/**
 * Connection settings of one read or write endpoint: type "sentinel" (server lists the sentinels,
 * masterName names the master) or hosts (server is host:port[,host:port]).
 */
public class RedisProperties {

    /**
     * Free text; this class does not check it against the two accepted forms.
     */
    private String type;
    private String server;
    /**
     * Null unless set, and nothing here requires it when type is sentinel.
     */
    private String masterName;
    /**
     * timeout, database and both thresholds are primitives that read 0 when their keys are absent.
     */
    private int timeout;
    private int database;
    /**
     * Null until bound.
     */
    private JedisPoolConfig poolConfig;
    private int slavePingThreshold;
    private int slaveAvailableThreshold;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getMasterName() {
        return masterName;
    }

    public void setMasterName(String masterName) {
        this.masterName = masterName;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getDatabase() {
        return database;
    }

    public void setDatabase(int database) {
        this.database = database;
    }

    public JedisPoolConfig getPoolConfig() {
        return poolConfig;
    }

    public void setPoolConfig(JedisPoolConfig poolConfig) {
        this.poolConfig = poolConfig;
    }

    public int getSlavePingThreshold() {
        return slavePingThreshold;
    }

    public void setSlavePingThreshold(int slavePingThreshold) {
        this.slavePingThreshold = slavePingThreshold;
    }

    public int getSlaveAvailableThreshold() {
        return slaveAvailableThreshold;
    }

    public void setSlaveAvailableThreshold(int slaveAvailableThreshold) {
        this.slaveAvailableThreshold = slaveAvailableThreshold;
    }
}
