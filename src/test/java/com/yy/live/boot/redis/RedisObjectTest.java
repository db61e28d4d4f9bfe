package com.yy.live.boot.redis;

import static org.assertj.core.api.Assertions.assertThat;

import com.yy.ent.mobile.redis.KeyGenerator;
import com.yy.ent.mobile.serializer.Serializater;
import com.yy.live.boot.common.YYLiveApplicationContext;
import com.yy.live.boot.common.validate.SimpleValidatedConfiguration;
import com.yy.live.boot.redis.rw.RWJedisWrapper;
import com.yy.live.boot.redis.serialer.KryoSerializerRegisterClass;
import com.yy.live.boot.redis.serialer.RedisSerializater;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.SerializationUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.aop.AopAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

class RedisObjectTest {

    static RedisServers servers;
    static int port;

    public static class Gift implements Serializable {
        String name;
        int count;
        List<String> tags;

        Gift(String name, int count) {
            this.name = name;
            this.count = count;
            this.tags = Arrays.asList(name, "t" + count);
        }
    }

    @BeforeAll
    static void start() throws Exception {
        servers = new RedisServers("obj");
        port = servers.server();
    }

    @AfterAll
    static void stop() throws Exception {
        servers.close();
    }

    final ApplicationContextRunner runner = new ApplicationContextRunner()
            .withConfiguration(AutoConfigurations.of(AopAutoConfiguration.class, YYLiveApplicationContext.class,
                    SimpleValidatedConfiguration.class, RedisAutoConfiguration.class))
            .withPropertyValues("yylive.app-name=test", "yylive.redis.live.write.server=127.0.0.1:" + port,
                    "yylive.redis.live.write.timeout=2000");

    static String stored(String key) {
        return new String(RedisServers.on(port, j -> j.get(key.getBytes())), StandardCharsets.ISO_8859_1);
    }

    static void assertGift(Gift g, String name, int count) {
        assertThat(g.name).isEqualTo(name);
        assertThat(g.count).isEqualTo(count);
        assertThat(g.tags).containsExactly(name, "t" + count);
    }

    @Test
    void objectsRoundTripThroughTheKryoSerializater() {
        runner.run(ctx -> {
            RWJedisWrapper live = ctx.getBean("liveJedis", RWJedisWrapper.class);
            live.set("o", new Gift("rose", 1));
            assertGift(live.getObject("o"), "rose", 1);
            assertThat(stored("o")).contains("RedisObjectTest$Gif");
            live.hsetObject("h", "f", new Gift("car", 2));
            assertGift(live.hgetObjcet("h", "f"), "car", 2);
            KeyGenerator<Gift> byName = g -> "gift:" + g.name;
            live.mset(Arrays.asList(new Gift("a", 3), new Gift("b", 4)), 60, byName);
            List<Gift> gifts = live.mgetObject("gift:a", "gift:b");
            assertGift(gifts.get(0), "a", 3);
            assertGift(gifts.get(1), "b", 4);
        });
    }

    @Test
    void registeredClassesAndAnApplicationSerializaterAreUsed() {
        KryoSerializerRegisterClass register = new KryoSerializerRegisterClass();
        register.setRegisterClass(List.of(Gift.class));
        runner.withBean(KryoSerializerRegisterClass.class, () -> register).run(ctx -> {
            RWJedisWrapper live = ctx.getBean("liveJedis", RWJedisWrapper.class);
            live.set("r", new Gift("reg", 5));
            assertThat(stored("r")).doesNotContain("RedisObjectTest$Gif");
            assertGift(live.getObject("r"), "reg", 5);
        });
        RedisSerializater java = new RedisSerializater() {
            public byte[] serialize(Object obj) {
                return SerializationUtils.serialize((Serializable) obj);
            }

            public <T> T deserialize(byte[] bytes) {
                return SerializationUtils.deserialize(bytes);
            }
        };
        runner.withBean(RedisSerializater.class, () -> java).run(ctx -> {
            assertThat(ctx.getBean("serializater", Serializater.class)).isSameAs(java);
            RWJedisWrapper live = ctx.getBean("liveJedis", RWJedisWrapper.class);
            live.set("j", new Gift("java", 6));
            assertThat(stored("j")).startsWith("\u00ac\u00ed");
            assertGift(live.getObject("j"), "java", 6);
        });
    }
}
