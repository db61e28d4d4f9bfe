/*
 * Holds a task pool's size, its shutdown wait in seconds and four shutdown switches. Every field
 * is a primitive, so a missing key reads as 0 or false rather than null, and whatever reads these
 * values cannot tell an unset key from an explicit zero or false.
 */
package com.yy.live.boot.futuretask;

/**
 * <p>
 * FutureTask线程池属性 (yylive.future-task.pool.*)
 * </p>
 */
public class FutureTaskPoolProperties {

    /**
     * A pool size of 0 is what binding leaves when the key is absent; this class enforces no
     * minimum.
     */
    private int poolSize;
    private int awaitTerminationSeconds;
    /**
     * This flag and awaitTerminationSeconds are independent fields, and nothing here checks that
     * they are set together.
     */
    private boolean waitForTasksToCompleteOnShutdown;
    private boolean removeOnCancelPolicy;
    private boolean continueExistingPeriodicTasksAfterShutdown;
    /**
     * Like the three flags above it, this one defaults to false.
     */
    private boolean executeExistingDelayedTasksAfterShutdown;

    public int getPoolSize() {
        return poolSize;
    }

    public void setPoolSize(int poolSize) {
        this.poolSize = poolSize;
    }

    public int getAwaitTerminationSeconds() {
        return awaitTerminationSeconds;
    }

    public void setAwaitTerminationSeconds(int awaitTerminationSeconds) {
        this.awaitTerminationSeconds = awaitTerminationSeconds;
    }

    public boolean isWaitForTasksToCompleteOnShutdown() {
        return waitForTasksToCompleteOnShutdown;
    }

    public void setWaitForTasksToCompleteOnShutdown(boolean waitForTasksToCompleteOnShutdown) {
        this.waitForTasksToCompleteOnShutdown = waitForTasksToCompleteOnShutdown;
    }

    public boolean isRemoveOnCancelPolicy() {
        return removeOnCancelPolicy;
    }

    public void setRemoveOnCancelPolicy(boolean removeOnCancelPolicy) {
        this.removeOnCancelPolicy = removeOnCancelPolicy;
    }

    public boolean isContinueExistingPeriodicTasksAfterShutdown() {
        return continueExistingPeriodicTasksAfterShutdown;
    }

    public void setContinueExistingPeriodicTasksAfterShutdown(boolean continueExistingPeriodicTasksAfterShutdown) {
        this.continueExistingPeriodicTasksAfterShutdown = continueExistingPeriodicTasksAfterShutdown;
    }

    public boolean isExecuteExistingDelayedTasksAfterShutdown() {
        return executeExistingDelayedTasksAfterShutdown;
    }

    public void setExecuteExistingDelayedTasksAfterShutdown(boolean executeExistingDelayedTasksAfterShutdown) {
        this.executeExistingDelayedTasksAfterShutdown = executeExistingDelayedTasksAfterShutdown;
    }
}
