package com.yy.live.boot.futuretask;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.util.ReflectionTestUtils.getField;

import com.yy.ent.mobile.ftask.FutureTaskDispatcher;
import com.yy.ent.mobile.ftask.FutureTaskThreadPoolScheduler;
import com.yy.ent.mobile.redis.lock.JedisLock;
import com.yy.live.boot.common.YYLiveApplicationContext;
import com.yy.live.boot.common.validate.SimpleValidatedConfiguration;
import com.yy.live.boot.redis.RedisAutoConfiguration;
import com.yy.live.boot.redis.RedisServers;

import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.aop.AopAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

class FutureTaskAutoConfigurationTest {

    static RedisServers servers;
    static int port;

    @BeforeAll
    static void start() throws Exception {
        servers = new RedisServers("ftask");
        port = servers.server();
    }

    @AfterAll
    static void stop() throws Exception {
        servers.close();
    }

    final ApplicationContextRunner runner = new ApplicationContextRunner()
            .withConfiguration(AutoConfigurations.of(AopAutoConfiguration.class, YYLiveApplicationContext.class,
                    SimpleValidatedConfiguration.class, RedisAutoConfiguration.class, FutureTaskAutoConfiguration.class))
            .withPropertyValues("yylive.app-name=test", "yylive.future-task.pool.pool-size=3",
                    "yylive.future-task.pool.await-termination-seconds=7",
                    "yylive.future-task.pool.wait-for-tasks-to-complete-on-shutdown=true",
                    "yylive.future-task.pool.remove-on-cancel-policy=true",
                    "yylive.future-task.pool.continue-existing-periodic-tasks-after-shutdown=true",
                    "yylive.future-task.pool.execute-existing-delayed-tasks-after-shutdown=false");

    @Test
    void futureTaskBeansComeFromThePoolSettingsAndTheRedisClients() {
        runner.withPropertyValues("yylive.redis.futureTask.write.server=127.0.0.1:" + port, "yylive.redis.futureTask.write.timeout=2000")
                .run(ctx -> {
                    FutureTaskThreadPoolScheduler scheduler = ctx.getBean(FutureTaskThreadPoolScheduler.class);
                    ScheduledThreadPoolExecutor executor = scheduler.getScheduledThreadPoolExecutor();
                    assertThat(executor.getCorePoolSize()).isEqualTo(3);
                    assertThat(executor.getRemoveOnCancelPolicy()).isTrue();
                    assertThat(executor.getContinueExistingPeriodicTasksAfterShutdownPolicy()).isTrue();
                    assertThat(executor.getExecuteExistingDelayedTasksAfterShutdownPolicy()).isFalse();
                    assertThat(getField(scheduler, "awaitTerminationMillis")).isEqualTo(7000L);
                    assertThat(getField(scheduler, "waitForTasksToCompleteOnShutdown")).isEqualTo(true);

                    Object write = ctx.getBean("futureTaskWriteJedis");
                    assertThat(getField(ctx.getBean("jedisLock"), "writeJedis")).isSameAs(write);
                    FutureTaskDispatcher dispatcher = ctx.getBean(FutureTaskDispatcher.class);
                    assertThat(getField(dispatcher, "appName")).isEqualTo("test");
                    assertThat(getField(dispatcher, "executorService")).isSameAs(scheduler);
                    assertThat(getField(dispatcher, "writeJedis")).isSameAs(write);
                    assertThat(getField(dispatcher, "readJedis")).isNull();
                });
    }

    @Test
    void readClientAndOwnLockAreTakenAndAMissingWriteClientFailsStartup() {
        JedisLock own = new JedisLock();
        runner.withPropertyValues("yylive.redis.futureTask.write.server=127.0.0.1:" + port,
                        "yylive.redis.futureTaskRead.write.server=127.0.0.1:" + port)
                .withBean("jedisLock", JedisLock.class, () -> own)
                .run(ctx -> {
                    assertThat(ctx.getBean("jedisLock")).isSameAs(own);
                    assertThat(getField(ctx.getBean(FutureTaskDispatcher.class), "readJedis"))
                            .isSameAs(ctx.getBean("futureTaskReadJedis"));
                });
        runner.withPropertyValues("yylive.redis.other.write.server=127.0.0.1:" + port).run(ctx ->
                assertThat(ctx).getFailure().hasStackTraceContaining("futureTaskWriteJedis"));
    }
}
