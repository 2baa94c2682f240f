/*
 * Wraps a Runnable to measure, on each run, how long it waited since creation or since its
 * previous run ended, and how long it ran. Timing is completed in a finally block, so it is logged
 * even when the task throws, and the exception still propagates. Runs beyond the limits from
 * TaskExecutor2 are warned about and reported to the shared listener. Equality and hashing
 * delegate to the wrapped task, so two wrappers of one Runnable count as equal in collections and
 * queues.
 */
package com.hihonor.adsdk.common.thread;

import android.os.SystemClock;
import com.hihonor.adsdk.common.log.Logger;

/**
 * 带执行时间统计的{@link Runnable}
 */
class TimedTask implements Runnable {
    /**
     * 日志标签
     */
    private static final String TAG = "AdTask";

    private static final String SEPARATOR = "_";
    /**
     * Must be non-null, since the constructor calls getClass on it and equals and hashCode
     * dereference it.
     */
    private final Runnable task;
    private final String taskName;
    /**
     * Reset to each run's end time, so a task run again measures its wait from its previous
     * finish.
     */
    private long startTime;

    /**
     * 初始化{@link TimedTask}
     *
     * @param task  指定的{@link Runnable}对象
     */
    public TimedTask(Runnable task) {
        this.task = task;
        startTime = SystemClock.uptimeMillis();
        // hashCode() returns task.hashCode(), so the name is the wrapped task's hash plus its
        // class.
        this.taskName = hashCode() + SEPARATOR + task.getClass();
    }

    /**
     * 重写{@link TimedTask#equals(Object)}方法
     *
     * @param other 指定任务
     * @return 是否满足条件
     */
    @Override
    public boolean equals(Object other) {
        return (other instanceof TimedTask) && (task.equals(((TimedTask) other).task));
    }

    /**
     * 重写{@link TimedTask#hashCode()}方法
     *
     * @return  任务hashCode
     */
    @Override
    public int hashCode() {
        return task.hashCode();
    }

    /***
     * 重写{@link Runnable#run()}方法
     */
    @Override
    public void run() {
        long beginTime = SystemClock.uptimeMillis();
        try {
            task.run();
        } finally {
            long endTime = SystemClock.uptimeMillis();
            // For example, created at 500, started at 520 and finished at 600 gives waitTime 20
            // and executeTime 80.
            long waitTime = beginTime - startTime;
            long executeTime = endTime - beginTime;
            long waitLimit = TaskExecutor2.getWaitLimit();
            long executeLimit = TaskExecutor2.getExecuteLimit();
            startTime = endTime;
            String threadName = Thread.currentThread().getName();
            Logger.debug(TAG, (Object) ("run()...mTaskName = " + taskName + ", executeTime = " + executeTime));
            // Exceeding either limit alone triggers the warning; a time equal to its limit does
            // not.
            if (waitTime > waitLimit || executeTime > executeLimit) {
                Logger.warn(TAG, "run()...mTaskName = " + taskName + ", waitTime = " + waitTime + ", executeTime = "
                        + executeTime + ", waitLimit = " + waitLimit + ", executeLimit = " + executeLimit
                        + ", threadName = " + threadName);
                /**
                 * 执行超时的{@link Runnable}类监听回调
                 */
                ThreadMonitorListener monitorListener = TaskExecutor2.monitorListener;
                if (monitorListener != null) {
                    monitorListener.onSlowTask(taskName, waitTime, executeTime, waitLimit, executeLimit, threadName);
                }
            }
        }
    }

}
