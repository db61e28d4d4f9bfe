/*
 * Nests per-shard settings under one named cluster. Shards can differ in master name, weight,
 * sentinels, timeout, password, database and thresholds, but the only JedisPoolConfig field is on
 * the outer class. All per-shard values are primitives or plain references, so unset numbers read
 * 0, unset flags read false and unset strings read null.
 */
package com.yy.live.boot.redis.config;

import java.util.List;
import java.util.Set;

import redis.clients.jedis.JedisPoolConfig;

/**
 * One sharded cluster: a sentinel-watched master per node, all sharing the pool config.
 */
public class ClusterRedisProperties {

    private String name;
    /**
     * Null until set, and nothing in this class creates a default JedisPoolConfig.
     */
    private JedisPoolConfig poolCfg;
    /**
     * A List keeps shards in bound order and does not reject two entries with the same masterName.
     */
    private List<SingleRedisProperties> nodePropertiesList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public JedisPoolConfig getPoolCfg() {
        return poolCfg;
    }

    public void setPoolCfg(JedisPoolConfig poolCfg) {
        this.poolCfg = poolCfg;
    }

    public List<SingleRedisProperties> getNodePropertiesList() {
        return nodePropertiesList;
    }

    public void setNodePropertiesList(List<SingleRedisProperties> nodePropertiesList) {
        this.nodePropertiesList = nodePropertiesList;
    }

    /**
     * One shard: its master name, weight and the sentinels that watch it.
     */
    public static class SingleRedisProperties {

        private String masterName;
        /**
         * A plain int that reads 0 when unset; the class does not check that it is positive.
         */
        private int weight;
        /**
         * As a Set, a sentinel address listed twice is kept once.
         */
        private Set<String> sentinels;
        /**
         * timeout and database read 0 when unset.
         */
        private int timeout;
        /**
         * Null when no password is bound.
         */
        private String password;
        private int database;
        /**
         * sticky, pingThreshold and availableThreshold are only stored here. They default to
         * false, 0 and 0 and are not validated.
         */
        private boolean sticky;
        private int pingThreshold;
        private int availableThreshold;

        public String getMasterName() {
            return masterName;
        }

        public void setMasterName(String masterName) {
            this.masterName = masterName;
        }

        public int getWeight() {
            return weight;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }

        public Set<String> getSentinels() {
            return sentinels;
        }

        public void setSentinels(Set<String> sentinels) {
            this.sentinels = sentinels;
        }

        public int getTimeout() {
            return timeout;
        }

        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public int getDatabase() {
            return database;
        }

        public void setDatabase(int database) {
            this.database = database;
        }

        public boolean isSticky() {
            return sticky;
        }

        public void setSticky(boolean sticky) {
            this.sticky = sticky;
        }

        public int getPingThreshold() {
            return pingThreshold;
        }

        public void setPingThreshold(int pingThreshold) {
            this.pingThreshold = pingThreshold;
        }

        public int getAvailableThreshold() {
            return availableThreshold;
        }

        public void setAvailableThreshold(int availableThreshold) {
            this.availableThreshold = availableThreshold;
        }
    }
}
