// Stand-in for the maker's future-task scheduler: Spring's ThreadPoolTaskScheduler, with the two
// shutdown policies of ScheduledThreadPoolExecutor it does not expose.
package com.yy.ent.mobile.ftask;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;

public class FutureTaskThreadPoolScheduler extends ThreadPoolTaskScheduler {

    private boolean continueExistingPeriodicTasksAfterShutdown;
    private boolean executeExistingDelayedTasksAfterShutdown = true;

    public void setContinueExistingPeriodicTasksAfterShutdown(boolean value) {
        this.continueExistingPeriodicTasksAfterShutdown = value;
    }

    public void setExecuteExistingDelayedTasksAfterShutdown(boolean value) {
        this.executeExistingDelayedTasksAfterShutdown = value;
    }

    @Override
    protected ScheduledExecutorService createExecutor(int poolSize, ThreadFactory threadFactory, RejectedExecutionHandler rejectedExecutionHandler) {
        ScheduledExecutorService executor = super.createExecutor(poolSize, threadFactory, rejectedExecutionHandler);
        ScheduledThreadPoolExecutor stpe = (ScheduledThreadPoolExecutor) executor;
        stpe.setContinueExistingPeriodicTasksAfterShutdownPolicy(continueExistingPeriodicTasksAfterShutdown);
        stpe.setExecuteExistingDelayedTasksAfterShutdownPolicy(executeExistingDelayedTasksAfterShutdown);
        return executor;
    }
}
