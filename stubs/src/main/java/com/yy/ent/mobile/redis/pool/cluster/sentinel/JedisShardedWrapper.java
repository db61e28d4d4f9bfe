// Stand-in for the maker's sharded client wrapper (plain): keeps its cluster pool and serializer.
package com.yy.ent.mobile.redis.pool.cluster.sentinel;

import com.yy.ent.mobile.serializer.Serializater;

public class JedisShardedWrapper {

    private ShardedSentinelClusterPool shardedSentinelPool;
    private Serializater serializer;

    public void setShardedSentinelPool(ShardedSentinelClusterPool shardedSentinelPool) {
        this.shardedSentinelPool = shardedSentinelPool;
    }

    public void setSerializer(Serializater serializer) {
        this.serializer = serializer;
    }
}
