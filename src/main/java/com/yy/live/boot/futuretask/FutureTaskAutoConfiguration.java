/*
 * Builds the future-task dispatcher, its thread-pool scheduler and a Redis lock when any property
 * key matches "yylive.future-task.*". The scheduler is tuned from the pool section of
 * FutureTaskProperties and handed to the dispatcher together with the Redis clients. A bean named
 * futureTaskWriteJedis must exist, while futureTaskReadJedis is optional.
 */
package com.yy.live.boot.futuretask;

import com.yy.ent.mobile.ftask.FutureTaskDispatcher;
import com.yy.ent.mobile.ftask.FutureTaskThreadPoolScheduler;
import com.yy.ent.mobile.redis.JedisWrapper;
import com.yy.ent.mobile.redis.lock.JedisLock;
import com.yy.live.boot.condition.ConditionalOnPropertyKeyExist;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * <p>
 * futureTask自动化配置
 * </p>
 */
@Configuration
@EnableConfigurationProperties(FutureTaskProperties.class)
@ConditionalOnPropertyKeyExist("yylive.future-task.*")
public class FutureTaskAutoConfiguration {

    @Autowired
    private FutureTaskProperties futureTaskProperties;

    @Autowired
    @Qualifier("futureTaskWriteJedis")
    private JedisWrapper futureTaskWriteJedis;

    /**
     * Not required, so it is null when no bean of that name exists; the dispatcher then gets no
     * read client.
     */
    @Autowired(required = false)
    @Qualifier("futureTaskReadJedis")
    private JedisWrapper futureTaskReadJedis;

    @Bean
    public FutureTaskThreadPoolScheduler futureTaskThreadPoolScheduler() {
        FutureTaskThreadPoolScheduler threadPoolScheduler = new FutureTaskThreadPoolScheduler();
        // A pool section must be configured under yylive.future-task.pool. Otherwise getPool()
        // returns null and creating this bean throws NullPointerException.
        FutureTaskPoolProperties pool = this.futureTaskProperties.getPool();
        threadPoolScheduler.setPoolSize(pool.getPoolSize());
        threadPoolScheduler.setAwaitTerminationSeconds(pool.getAwaitTerminationSeconds());
        threadPoolScheduler.setWaitForTasksToCompleteOnShutdown(pool.isWaitForTasksToCompleteOnShutdown());
        threadPoolScheduler.setRemoveOnCancelPolicy(pool.isRemoveOnCancelPolicy());
        threadPoolScheduler.setContinueExistingPeriodicTasksAfterShutdown(pool.isContinueExistingPeriodicTasksAfterShutdown());
        threadPoolScheduler.setExecuteExistingDelayedTasksAfterShutdown(pool.isExecuteExistingDelayedTasksAfterShutdown());
        return threadPoolScheduler;
    }

    @Bean
    @ConditionalOnMissingBean(name = "jedisLock")
    public JedisLock jedisLock() {
        JedisLock jedisLock = new JedisLock();
        jedisLock.setWriteJedis(futureTaskWriteJedis);
        return jedisLock;
    }

    @Bean
    public FutureTaskDispatcher futureTaskDispatcher(FutureTaskThreadPoolScheduler futureTaskThreadPoolScheduler) {
        FutureTaskDispatcher futureTaskDispatcher = new FutureTaskDispatcher();
        futureTaskDispatcher.setAppName(this.futureTaskProperties.getAppName());
        futureTaskDispatcher.setExecutorService(futureTaskThreadPoolScheduler);
        if (null != futureTaskReadJedis) {
            futureTaskDispatcher.setReadJedis(futureTaskReadJedis);
        }
        futureTaskDispatcher.setWriteJedis(futureTaskWriteJedis);

        return futureTaskDispatcher;
    }

}
