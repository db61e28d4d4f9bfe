// Stand-in for the maker's sharded sentinel cluster pool (plain): keeps its shard pools in order.
package com.yy.ent.mobile.redis.pool.cluster.sentinel;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShardedSentinelClusterPool {

    private static final Logger logger = LoggerFactory.getLogger(ShardedSentinelClusterPool.class);

    private final List<JedisSentinelPoolForShard> shards;

    public ShardedSentinelClusterPool(List<JedisSentinelPoolForShard> shards) {
        this.shards = shards;
        logger.info("sharded sentinel cluster of {} shards", shards.size());
    }
}
