// Stand-in for the maker's replica pool manager: asks the sentinels for the master's replicas and
// hands out connections from a pool per replica. The thresholds are logged only.
package com.yy.ent.mobile.redis;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import org.apache.commons.pool2.impl.GenericObjectPoolConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.exceptions.JedisException;

public class JedisSlavePoolManager extends AbstractJedisPoolManager {

    private static final Logger logger = LoggerFactory.getLogger(JedisSlavePoolManager.class);

    private final List<JedisPool> slavePools = new ArrayList<>();

    public JedisSlavePoolManager(String masterName, Set<String> sentinels, GenericObjectPoolConfig poolConfig, int timeout,
                                 String password, int database, int pingThreshold, int availableThreshold) {
        for (String sentinel : sentinels) {
            HostAndPort hp = HostAndPort.parseString(sentinel);
            try (Jedis jedis = new Jedis(hp.getHost(), hp.getPort(), timeout)) {
                for (Map<String, String> slave : jedis.sentinelSlaves(masterName)) {
                    String flags = slave.get("flags");
                    if (!flags.contains("s_down") && !flags.contains("disconnected")) {
                        slavePools.add(new JedisPool(poolConfig, slave.get("ip"), Integer.parseInt(slave.get("port")), timeout, password, database));
                    }
                }
                break;
            } catch (JedisException e) {
                logger.warn("sentinel {} gives no replicas of {}", sentinel, masterName, e);
            }
        }
        logger.info("replicas of {}: {}, pingThreshold={}, availableThreshold={}", masterName, slavePools.size(), pingThreshold, availableThreshold);
    }

    @Override
    public Jedis getJedis() {
        if (slavePools.isEmpty()) {
            throw new JedisException("no replica known");
        }
        return slavePools.get(ThreadLocalRandom.current().nextInt(slavePools.size())).getResource();
    }
}
