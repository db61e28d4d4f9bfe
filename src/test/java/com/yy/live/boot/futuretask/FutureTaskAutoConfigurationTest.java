/*
 * Checks that the future-task auto-configuration builds a FutureTaskThreadPoolScheduler from the
 * yylive.future-task.pool properties. It also builds a futureTaskDispatcher wired to that
 * scheduler, the app name and the futureTask Redis clients that RedisAutoConfiguration creates. A
 * jedisLock bean gets the write client unless the context already defines one, and the read client
 * is used only when its Redis group is configured. Startup fails without the write client.
 */
package com.yy.live.boot.futuretask;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.util.ReflectionTestUtils.getField;

import com.yy.ent.mobile.ftask.FutureTaskThreadPoolScheduler;
import com.yy.ent.mobile.redis.lock.JedisLock;
import com.yy.live.boot.common.YYLiveApplicationContext;
import com.yy.live.boot.common.validate.SimpleValidatedConfiguration;
import com.yy.live.boot.redis.RedisAutoConfiguration;

import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

class FutureTaskAutoConfigurationTest {

    // Jedis pools connect only on use: no server needed (nothing listens on port 1)
    static final String P = "yylive.future-task.pool.", WRITE = "yylive.redis.futureTask.write.server=127.0.0.1:1";

    /**
     * Shared base for both tests; each run adds only its own Redis server properties on top of
     * these pool settings.
     */
    final ApplicationContextRunner runner = new ApplicationContextRunner()
            .withConfiguration(AutoConfigurations.of(YYLiveApplicationContext.class, SimpleValidatedConfiguration.class,
                    RedisAutoConfiguration.class, FutureTaskAutoConfiguration.class))
            .withPropertyValues("yylive.app-name=test", P + "pool-size=3", P + "await-termination-seconds=7",
                    P + "wait-for-tasks-to-complete-on-shutdown=true", P + "remove-on-cancel-policy=true",
                    P + "continue-existing-periodic-tasks-after-shutdown=true",
                    P + "execute-existing-delayed-tasks-after-shutdown=false");

    @Test
    void futureTaskBeansComeFromThePoolSettingsAndTheRedisClients() {
        // The futureTask group's write server yields the bean futureTaskWriteJedis used below.
        runner.withPropertyValues(WRITE).run(ctx -> {
            FutureTaskThreadPoolScheduler scheduler = ctx.getBean(FutureTaskThreadPoolScheduler.class);
            ScheduledThreadPoolExecutor executor = scheduler.getScheduledThreadPoolExecutor();
            assertThat(executor.getCorePoolSize()).isEqualTo(3);
            assertThat(executor.getRemoveOnCancelPolicy()).isTrue();
            assertThat(executor.getContinueExistingPeriodicTasksAfterShutdownPolicy()).isTrue();
            assertThat(executor.getExecuteExistingDelayedTasksAfterShutdownPolicy()).isFalse();
            // await-termination-seconds=7 is kept in milliseconds, so 7 becomes 7000L.
            assertThat(getField(scheduler, "awaitTerminationMillis")).isEqualTo(7000L);
            assertThat(getField(scheduler, "waitForTasksToCompleteOnShutdown")).isEqualTo(true);

            Object write = ctx.getBean("futureTaskWriteJedis");
            // The default lock and the dispatcher share one write client instance.
            assertThat(getField(ctx.getBean("jedisLock"), "writeJedis")).isSameAs(write);
            Object dispatcher = ctx.getBean("futureTaskDispatcher");
            assertThat(getField(dispatcher, "appName")).isEqualTo("test");
            assertThat(getField(dispatcher, "executorService")).isSameAs(scheduler);
            assertThat(getField(dispatcher, "writeJedis")).isSameAs(write);
            // No futureTaskRead group is configured here, so the dispatcher's read client stays
            // null.
            assertThat(getField(dispatcher, "readJedis")).isNull();
        });
    }

    @Test
    void readClientAndOwnLockAreTakenAndAMissingWriteClientFailsStartup() {
        // A JedisLock supplied by the context must be kept rather than replaced.
        JedisLock own = new JedisLock();
        // The futureTaskRead group with a write server yields futureTaskReadJedis, which the
        // dispatcher then takes as its read client.
        runner.withPropertyValues(WRITE,
                        "yylive.redis.futureTaskRead.write.server=127.0.0.1:1")
                .withBean("jedisLock", JedisLock.class, () -> own).run(ctx -> {
                    assertThat(ctx.getBean("jedisLock")).isSameAs(own);
                    assertThat(getField(ctx.getBean("futureTaskDispatcher"), "readJedis")).isSameAs(ctx.getBean("futureTaskReadJedis"));
                });
        // Only an unrelated Redis group exists, so futureTaskWriteJedis cannot be found and the
        // startup failure names it.
        runner.withPropertyValues("yylive.redis.other.write.server=127.0.0.1:1").run(ctx ->
                assertThat(ctx).getFailure().hasStackTraceContaining("futureTaskWriteJedis"));
    }
}
