package com.yy.live.boot.redis;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.yy.ent.mobile.redis.JedisWrapper;
import com.yy.live.boot.common.YYLiveApplicationContext;
import com.yy.live.boot.common.validate.SimpleValidatedConfiguration;
import com.yy.live.boot.redis.rw.RWJedisWrapper;
import com.yy.live.boot.redis.rw.SwitchPool;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.aop.AopAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

class RedisReadWriteTest {

    static RedisServers servers;
    static int write, read, master, replica, sentinel;

    final ApplicationContextRunner runner = new ApplicationContextRunner()
            .withConfiguration(AutoConfigurations.of(AopAutoConfiguration.class, YYLiveApplicationContext.class,
                    SimpleValidatedConfiguration.class, RedisAutoConfiguration.class))
            .withPropertyValues("yylive.app-name=test", "yylive.redis.live.write.timeout=2000");

    @BeforeAll
    static void start() throws Exception {
        servers = new RedisServers("rw");
        write = servers.server();
        read = servers.server();
        master = servers.server();
        replica = servers.server("replicaof 127.0.0.1 " + master, "replica-read-only no");
        sentinel = servers.sentinel("sentinel monitor m 127.0.0.1 " + master + " 1");
        servers.awaitReplicas(sentinel, "m", 1);
    }

    @AfterAll
    static void stop() throws Exception {
        servers.close();
    }

    static String get(int port, String key) {
        return RedisServers.on(port, j -> j.get(key));
    }

    ApplicationContextRunner hosts(boolean withRead) {
        ApplicationContextRunner r = runner.withPropertyValues("yylive.redis.live.write.server=127.0.0.1:" + write);
        return withRead ? r.withPropertyValues("yylive.redis.live.read.server=127.0.0.1:" + read, "yylive.redis.live.read.timeout=2000") : r;
    }

    @Test
    void writesGoToTheWriteServerAndReadsToTheReadServer() {
        hosts(true).run(ctx -> {
            RWJedisWrapper live = ctx.getBean("liveJedis", RWJedisWrapper.class);
            live.set("a", "w");
            assertThat(get(write, "a")).isEqualTo("w");
            assertThat(get(read, "a")).isNull();
            RedisServers.on(read, j -> j.set("a", "r"));
            assertThat(live.get("a")).isEqualTo("r");
            ctx.getBean("liveWriteJedis", JedisWrapper.class).set("b", "wb");
            assertThat(get(write, "b")).isEqualTo("wb");
            assertThat(assertThrows(RuntimeException.class, () -> live.pipeline(p -> p.set("c", "x"))))
                    .hasMessage("not choice redis pool");
        });
    }

    @Test
    void withoutReadConfigReadsUseTheWritePoolOrTheSentinelsReplicas() {
        hosts(false).run(ctx -> {
            RWJedisWrapper live = ctx.getBean("liveJedis", RWJedisWrapper.class);
            live.set("d", "1");
            assertThat(live.get("d")).isEqualTo("1");
        });
        runner.withPropertyValues("yylive.redis.live.write.type=sentinel", "yylive.redis.live.write.master-name=m",
                "yylive.redis.live.write.server=127.0.0.1:" + sentinel).run(ctx -> {
            RWJedisWrapper live = ctx.getBean("liveJedis", RWJedisWrapper.class);
            live.set("e", "m");
            assertThat(get(master, "e")).isEqualTo("m");
            RedisServers.on(replica, j -> j.set("only-on-replica", "s"));
            assertThat(live.get("only-on-replica")).isEqualTo("s");
        });
    }

    @Test
    void anExplicitPickIsKeptForOneCallAndTheFlagIsAlwaysCleared() {
        hosts(true).run(ctx -> {
            RWJedisWrapper live = ctx.getBean("liveJedis", RWJedisWrapper.class);
            live.set("f", "w");
            assertThat(live.useWriteRedis().get("f")).isEqualTo("w");
            assertThat(SwitchPool.get()).isNull();
            live.useReadRedis().set("g", "r");
            assertThat(get(read, "g")).isEqualTo("r");
            assertThat(get(write, "g")).isNull();
            live.useWriteRedis().pipeline(p -> p.set("h", "p"));
            assertThat(get(write, "h")).isEqualTo("p");

            live.set("n", "not a number");
            Executable[] failing = {() -> live.incr("n"), () -> live.useReadRedis().hget("g", "f"),
                    () -> live.useWriteRedis().pipeline(p -> { throw new IllegalStateException(); }),
                    () -> live.pipeline(p -> p.set("i", "x"))};
            for (Executable call : failing) {
                assertThrows(Exception.class, call);
                assertThat(SwitchPool.get()).isNull();
            }
        });
    }
}
