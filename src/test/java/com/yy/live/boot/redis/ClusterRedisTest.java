package com.yy.live.boot.redis;

import static org.assertj.core.api.Assertions.assertThat;

import com.yy.ent.mobile.redis.pool.cluster.sentinel.JedisSentinelPoolForShard;
import com.yy.ent.mobile.redis.pool.cluster.sentinel.JedisShardedWrapper;
import com.yy.live.boot.common.YYLiveApplicationContext;
import com.yy.live.boot.common.validate.SimpleValidatedConfiguration;

import java.util.List;

import org.apache.commons.pool2.impl.GenericObjectPool;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

import redis.clients.jedis.Jedis;

import static org.springframework.test.util.ReflectionTestUtils.getField;

class ClusterRedisTest {

    static RedisServers servers;
    static int first, second, sentinel;

    @BeforeAll
    static void start() throws Exception {
        servers = new RedisServers("cluster");
        first = servers.server();
        second = servers.server();
        sentinel = servers.sentinel("sentinel monitor one 127.0.0.1 " + first + " 1",
                "sentinel monitor two 127.0.0.1 " + second + " 1");
    }

    @AfterAll
    static void stop() throws Exception {
        servers.close();
    }

    @Test
    void eachNodeGivesASentinelPoolWithItsWeightInListOrder() {
        String node = "yylive.cluster.redis.live.node-properties-list";
        new ApplicationContextRunner()
                .withConfiguration(AutoConfigurations.of(YYLiveApplicationContext.class, SimpleValidatedConfiguration.class,
                        ClusterRedisAutoConfiguration.class))
                .withPropertyValues("yylive.app-name=test", "yylive.cluster.redis.live.pool-cfg.max-total=7",
                        node + "[0].master-name=two", node + "[0].weight=3", node + "[0].sentinels=127.0.0.1:" + sentinel,
                        node + "[0].timeout=2000",
                        node + "[1].master-name=one", node + "[1].weight=1", node + "[1].sentinels=127.0.0.1:" + sentinel,
                        node + "[1].timeout=2000")
                .run(ctx -> {
                    JedisShardedWrapper live = ctx.getBean("liveShardJedis", JedisShardedWrapper.class);
                    assertThat(getField(live, "serializer")).isSameAs(ctx.getBean("serializater"));
                    @SuppressWarnings("unchecked")
                    List<JedisSentinelPoolForShard> shards = (List<JedisSentinelPoolForShard>) getField(getField(live, "shardedSentinelPool"), "shards");
                    assertThat(shards).hasSize(2);
                    int[][] expected = {{second, 3}, {first, 1}};
                    for (int i = 0; i < 2; i++) {
                        JedisSentinelPoolForShard shard = shards.get(i);
                        assertThat(shard.getCurrentHostMaster().getPort()).isEqualTo(expected[i][0]);
                        assertThat(getField(shard, "weight")).isEqualTo(expected[i][1]);
                        assertThat(((GenericObjectPool<?>) getField(shard, "internalPool")).getMaxTotal()).isEqualTo(7);
                        try (Jedis jedis = shard.getResource()) {
                            jedis.set("shard", "s" + i);
                        }
                        assertThat(RedisServers.<String>on(expected[i][0], j -> j.get("shard"))).isEqualTo("s" + i);
                        shard.destroy();
                    }
                });
    }
}
