/*
 * Starts real redis-server and redis-sentinel processes once for the class: a write server, a read
 * server, and a master m with a writable replica. A sentinel watches m and also watches the write
 * server as w. Three runners stack properties: none, the write server only, and write plus read
 * server. Each test reads keys straight from a server by port to see where the wrapper sent them.
 * The tests cover read and write routing, fallback without a read server, serializer choice,
 * weighted sentinel shards, and explicit pool picks held in SwitchPool that last one call.
 */
package com.yy.live.boot.redis;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.util.ReflectionTestUtils.getField;

import com.yy.ent.mobile.redis.JedisWrapper;
import com.yy.ent.mobile.redis.KeyGenerator;
import com.yy.ent.mobile.redis.pool.cluster.sentinel.JedisSentinelPoolForShard;
import com.yy.live.boot.common.YYLiveApplicationContext;
import com.yy.live.boot.common.validate.SimpleValidatedConfiguration;
import com.yy.live.boot.redis.annontation.WRedis;
import com.yy.live.boot.redis.rw.RWJedisWrapper;
import com.yy.live.boot.redis.rw.SwitchPool;
import com.yy.live.boot.redis.serialer.KryoSerializerRegisterClass;
import com.yy.live.boot.redis.serialer.RedisSerializater;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.SerializationUtils;
import org.apache.commons.pool2.impl.GenericObjectPool;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.aop.AopAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.context.ApplicationContext;

class RedisAutoConfigurationTest {

    static RedisServers servers;
    /**
     * Ports returned by servers.start. They are set in start() before any test instance exists, so
     * the runner fields below can read them.
     */
    static int write, read, master, replica, sentinel;

    final ApplicationContextRunner runner = new ApplicationContextRunner()
            .withConfiguration(AutoConfigurations.of(AopAutoConfiguration.class, YYLiveApplicationContext.class,
                    SimpleValidatedConfiguration.class, RedisAutoConfiguration.class, ClusterRedisAutoConfiguration.class))
            .withPropertyValues("yylive.app-name=test", "yylive.redis.live.write.timeout=2000");

    /**
     * Each runner extends the one before it, so hosts carries the write server too.
     */
    final ApplicationContextRunner writeOnly = runner.withPropertyValues("yylive.redis.live.write.server=127.0.0.1:" + write);

    final ApplicationContextRunner hosts = writeOnly.withPropertyValues("yylive.redis.live.read.server=127.0.0.1:" + read,
            "yylive.redis.live.read.timeout=2000");

    /**
     * Serializable so the Java serializer can store it; assertions read name straight from the
     * field.
     */
    public static class Gift implements Serializable {
        String name;

        Gift(String name) {
            this.name = name;
        }
    }

    public static class GiftWriter {
        /** Nested advised calls hand the write pool back, so the pipeline still has it. */
        @WRedis
        public void write(RWJedisWrapper live) {
            // The read here and the one-call read pick are the nested calls. The pipeline then
            // writes nested, which the test reads back from the write server.
            live.get("n");
            live.useReadRedis().get("n");
            live.pipeline(p -> p.set("n", "nested"));
        }
    }

    @BeforeAll
    static void start() throws Exception {
        servers = new RedisServers("redis");
        write = servers.start("redis-server");
        read = servers.start("redis-server");
        master = servers.start("redis-server");
        // replica-read-only no lets a key be written only on the replica, which shows when
        // sentinel-backed reads come from it.
        replica = servers.start("redis-server", "replicaof 127.0.0.1 " + master, "replica-read-only no");
        // m backs the sentinel write test, and the cluster test uses both m and w as shard
        // masters.
        sentinel = servers.start("redis-sentinel", "sentinel monitor m 127.0.0.1 " + master + " 1",
                "sentinel monitor w 127.0.0.1 " + write + " 1");
        // Waits until the sentinel lists exactly one replica of m; before that, reads could not
        // yet be sent to the replica.
        RedisServers.await(() -> RedisServers.on(sentinel, j -> j.sentinelSlaves("m")).size() == 1);
    }

    @AfterAll
    static void stop() throws Exception {
        servers.close();
    }

    /**
     * Reads straight from a server, bypassing every wrapper, to see where a value landed.
     */
    static String get(int port, String key) {
        return RedisServers.on(port, j -> j.get(key));
    }

    /**
     * The live group's read/write wrapper, configured by the yylive.redis.live properties.
     */
    static RWJedisWrapper live(ApplicationContext ctx) {
        return ctx.getBean("liveJedis", RWJedisWrapper.class);
    }

    @Test
    void writesGoToTheWriteServerAndReadsToTheReadServer() {
        hosts.run(ctx -> {
            RWJedisWrapper live = live(ctx);
            live.set("a", "w");
            assertThat(get(write, "a")).isEqualTo("w");
            assertThat(get(read, "a")).isNull();
            // Giving the read server its own value for a shows that live.get reads there and not
            // from the write server.
            RedisServers.on(read, j -> j.set("a", "r"));
            assertThat(live.get("a")).isEqualTo("r");
            // liveWriteJedis is a plain wrapper bound to the write server alone.
            ctx.getBean("liveWriteJedis", JedisWrapper.class).set("b", "wb");
            assertThat(get(write, "b")).isEqualTo("wb");
            // pipeline with no pool pick throws instead of choosing a pool itself.
            assertThat(assertThrows(RuntimeException.class, () -> live.pipeline(p -> p.set("c", "x"))))
                    .hasMessage("not choice redis pool");
        });
    }

    @Test
    void withoutReadConfigReadsUseTheWritePoolOrTheSentinelsReplicas() {
        writeOnly.run(ctx -> {
            RWJedisWrapper live = live(ctx);
            // With no read server configured, the read returns what was written, so reads use the
            // write pool.
            live.set("d", "1");
            assertThat(live.get("d")).isEqualTo("1");
        });
        // In sentinel mode the server property points at the sentinel, and master-name m selects
        // which monitored master the writes go to.
        runner.withPropertyValues("yylive.redis.live.write.type=sentinel", "yylive.redis.live.write.master-name=m",
                "yylive.redis.live.write.server=127.0.0.1:" + sentinel).run(ctx -> {
            RWJedisWrapper live = live(ctx);
            live.set("e", "m");
            assertThat(get(master, "e")).isEqualTo("m");
            // A key that only the replica holds is still returned, so reads go to the sentinel's
            // replica.
            RedisServers.on(replica, j -> j.set("only-on-replica", "s"));
            assertThat(live.get("only-on-replica")).isEqualTo("s");
        });
    }

    @Test
    void objectsRoundTripThroughTheSerializater() {
        writeOnly.run(ctx -> {
            RWJedisWrapper live = live(ctx);
            live.set("o", new Gift("rose"));
            assertThat(live.<Gift>getObject("o").name).isEqualTo("rose");
            // The default serializer stores the class name, but not as the plain text Test$Gift.
            assertThat(get(write, "o")).contains("Test$Gif").doesNotContain("Test$Gift");
            live.hsetObject("h", "f", new Gift("car"));
            assertThat(live.<Gift>hgetObjcet("h", "f").name).isEqualTo("car");
            KeyGenerator<Gift> byName = g -> "gift:" + g.name;
            // Each object's key comes from byName, and mgetObject returns the values in the order
            // the keys were asked for.
            live.mset(Arrays.asList(new Gift("x"), new Gift("y")), 60, byName);
            assertThat(live.<Gift>mgetObject("gift:x", "gift:y")).extracting(g -> g.name).containsExactly("x", "y");
        });
        KryoSerializerRegisterClass register = new KryoSerializerRegisterClass();
        register.setRegisterClass(List.of(Gift.class));
        // Registering Gift through a KryoSerializerRegisterClass bean keeps the class name out of
        // the stored value, and reading it back still works.
        writeOnly.withBean(KryoSerializerRegisterClass.class, () -> register).run(ctx -> {
            RWJedisWrapper live = live(ctx);
            live.set("r", new Gift("reg"));
            assertThat(get(write, "r")).doesNotContain("Test$Gif");
            assertThat(live.<Gift>getObject("r").name).isEqualTo("reg");
        });
        RedisSerializater java = new RedisSerializater() {
            public byte[] serialize(Object obj) { return SerializationUtils.serialize((Serializable) obj); }
            public <T> T deserialize(byte[] bytes) { return SerializationUtils.deserialize(bytes); }
        };
        // A RedisSerializater bean supplied by the user replaces the default serializater bean,
        // and Java serialization stores the full class name.
        writeOnly.withBean(RedisSerializater.class, () -> java).run(ctx -> {
            assertThat(ctx.getBean("serializater")).isSameAs(java);
            live(ctx).set("j", new Gift("java"));
            assertThat(get(write, "j")).contains("Test$Gift");
        });
    }

    @Test
    void eachClusterNodeGivesASentinelPoolWithItsWeightInListOrder() {
        // Two nodes behind the same sentinel: node 0 is master w, the write server, with weight 3,
        // and node 1 is master m with weight 1. max-total 7 applies to every node's pool.
        String node = "yylive.cluster.redis.live.node-properties-list", at = "].sentinels=127.0.0.1:" + sentinel;
        writeOnly.withPropertyValues("yylive.cluster.redis.live.pool-cfg.max-total=7",
                node + "[0].master-name=w", node + "[0].weight=3", node + "[0].timeout=2000", node + "[0" + at,
                node + "[1].master-name=m", node + "[1].weight=1", node + "[1].timeout=2000", node + "[1" + at).run(ctx -> {
            Object live = ctx.getBean("liveShardJedis");
            // The shard client uses the same serializater bean as the context.
            assertThat(getField(live, "serializer")).isSameAs(ctx.getBean("serializater"));
            @SuppressWarnings("unchecked")
            List<JedisSentinelPoolForShard> shards = (List<JedisSentinelPoolForShard>) getField(getField(live, "shardedSentinelPool"), "shards");
            int[][] expected = {{write, 3}, {master, 1}};
            for (int i = 0; i < 2; i++) {
                JedisSentinelPoolForShard shard = shards.get(i);
                assertThat(getField(shard, "weight")).isEqualTo(expected[i][1]);
                assertThat(((GenericObjectPool<?>) getField(shard, "internalPool")).getMaxTotal()).isEqualTo(7);
                // Writing through each shard's own connection lands on that node's master, which
                // is checked by port.
                shard.getResource().set("shard", "s" + i);
                assertThat(get(expected[i][0], "shard")).isEqualTo("s" + i);
                shard.destroy();
            }
        });
    }

    @Test
    void anExplicitPickIsKeptForOneCallAndTheFlagIsAlwaysCleared() {
        hosts.run(ctx -> {
            RWJedisWrapper live = live(ctx);
            live.set("f", "w");
            // useWriteRedis applies to the next call only, and SwitchPool holds no pick
            // afterwards.
            assertThat(live.useWriteRedis().get("f")).isEqualTo("w");
            assertThat(SwitchPool.get()).isNull();
            // A read pick overrides the usual routing even for a write, so g lands on the read
            // server alone.
            live.useReadRedis().set("g", "r");
            assertThat(get(read, "g")).isEqualTo("r");
            assertThat(get(write, "g")).isNull();

            // Each call fails, either in the server or in the callback: incr on the non-numeric f,
            // hget on the string key g, and a pipeline callback that throws. The pick must be
            // cleared after every failure as well.
            Executable[] failing = {() -> live.incr("f"), () -> live.useReadRedis().hget("g", "f"),
                    () -> live.useWriteRedis().pipeline(p -> { throw new IllegalStateException(); })};
            for (Executable call : failing) {
                assertThrows(Exception.class, call);
                assertThat(SwitchPool.get()).isNull();
            }
        });
        hosts.withBean(GiftWriter.class).run(ctx -> {
            // Through the advised bean, the nested pipeline still writes nested to the write
            // server, and no pick remains afterwards.
            ctx.getBean(GiftWriter.class).write(live(ctx));
            assertThat(get(write, "n")).isEqualTo("nested");
            assertThat(SwitchPool.get()).isNull();
        });
    }
}
