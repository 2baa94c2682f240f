/*
 * A base class for background work that runs done() on a thread pool and delivers the result
 * through onComplete on the main thread. Subclasses set a foreground flag when they are built.
 * stop() can mark a task as backgrounded or cancel the pending delivery of its result.
 */
package com.zalmetia.task;

import android.os.Handler;
import android.os.Looper;

public abstract class ThreadTask<Result> {
    /**
     * Bound to the main looper, so construction works from any thread, and onComplete always runs
     * on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected boolean isForeground = true;
    protected boolean isInterrupt = false;

    public ThreadTask() {}

    public ThreadTask(boolean isForeground) {
        this.isForeground = isForeground;
    }

    public void execute() {
        ThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                // done() always runs to the end even if the task was stopped, because interruption
                // only blocks the delivery step.
                final Result result = done();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is checked when the callback runs, so a stop(true) that happens
                        // after posting still suppresses the result.
                        if (!isInterrupt) onComplete(isForeground(), result);
                    }
                });
            }
        });
    }

    public boolean isForeground() {
        return isForeground;
    }

    /**
     * Every call clears isForeground. Only a true argument also cancels results that are queued on
     * this handler and blocks later ones.
     */
    public void stop(boolean isInterrupt) {
        isForeground = false;
        this.isInterrupt = isInterrupt;
        if (isInterrupt) {
            mainHandler.removeCallbacksAndMessages(null);//中断任务
        }
    }

    protected abstract Result done();

    /**
     * Empty by default; ThreadTask itself never calls it.
     */
    protected void onProgress(int progress) {}

    protected abstract void onComplete(boolean isForeground, Result result);
}
