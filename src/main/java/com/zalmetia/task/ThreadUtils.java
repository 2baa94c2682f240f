/*
 * Dispatches Runnables to a shared pool, a given executor, a Handler or the main thread; the
 * main-thread variants differ in running inline, queuing behind, or jumping ahead.
 */
package com.zalmetia.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadUtils {

    /**
     * SynchronousQueue holds no tasks, so each execute hands off to an idle thread or starts a new
     * one; threads beyond the five core ones end after 30 idle seconds.
     */
    private static final ThreadPoolExecutor mThreadPoolExecutor = new ThreadPoolExecutor(5, Integer.MAX_VALUE, 30, TimeUnit.SECONDS, new SynchronousQueue<>());
    private static final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static void runOnThreadPool(Runnable task) {
        mThreadPoolExecutor.execute(task);
    }

    /**
     * Runs the task on the caller's thread when the executor is null, shut down, or execute
     * throws.
     */
    public static void runOnExecutor(ExecutorService ex, Runnable task) {
        if (ex != null && !ex.isShutdown()) {
            try {
                ex.execute(task);
            } catch (Throwable t) {
                task.run();
            }
        } else {
            task.run();
        }
    }

    public static void runOnHandler(Handler handler, Runnable task) {
        // Already on the handler's thread, the task runs at once, ahead of messages still queued.
        if (Looper.myLooper() == handler.getLooper()) {
            task.run();
        } else {
            handler.post(task);
        }
    }

    public static void runOnUIThread(Runnable task) {
        runOnHandler(mMainHandler, task);
    }

    public static void runOnUIThreadFromThread(Runnable task) {
        // Always posts, even from the main thread, so the task runs after the current call
        // returns.
        mMainHandler.post(task);
    }

    public static void runImmediatelyOnUIThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            // Goes ahead of pending main-thread messages instead of behind them.
            mMainHandler.postAtFrontOfQueue(task);
        }
    }

}
