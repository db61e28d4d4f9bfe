// Stand-in for the maker's per-shard sentinel pool: a Jedis sentinel pool that keeps its shard
// weight; sticky and the ping/available thresholds are logged only.
package com.yy.ent.mobile.redis.pool.cluster.sentinel;

import java.util.Set;

import org.apache.commons.pool2.impl.GenericObjectPoolConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.JedisSentinelPool;

public class JedisSentinelPoolForShard extends JedisSentinelPool {

    private static final Logger logger = LoggerFactory.getLogger(JedisSentinelPoolForShard.class);

    private final int weight;

    public JedisSentinelPoolForShard(String masterName, int weight, Set<String> sentinels, GenericObjectPoolConfig poolConfig, int timeout,
                                     String password, int database, boolean sticky, int pingThreshold, int availableThreshold) {
        super(masterName, sentinels, poolConfig, timeout, password, database);
        this.weight = weight;
        logger.info("shard {} weight={} sticky={} pingThreshold={} availableThreshold={}", masterName, weight, sticky, pingThreshold, availableThreshold);
    }
}
