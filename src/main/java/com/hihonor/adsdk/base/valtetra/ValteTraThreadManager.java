/*
 * Owns one lazily started handler thread on which the manager's timeout and unbind tasks run.
 * getHandler builds the thread under the class lock, and postDelayed starts it on demand.
 * removeCallbacks does nothing while no thread exists, and quit stops the thread so that the next
 * post starts a fresh one.
 */
package com.hihonor.adsdk.base.valtetra;

import android.os.Handler;
import android.os.HandlerThread;

import com.hihonor.adsdk.common.log.Logger;
import com.hihonor.adsdk.common.thread.ExceptionHandler;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * datapulsethreadmanager
 */
public class ValteTraThreadManager {
    private static final String TAG = "ValteTraThreadManager";

    private static final AtomicBoolean started = new AtomicBoolean(false);
    private static volatile HandlerThread handlerThread;
    private static volatile ExceptionHandler handler;

    /**
     * Creates the thread lazily under the class lock that quit also holds, so the handler read here
     * cannot be cleared between the check and the return.
     */
    private static Handler getHandler() {
        synchronized (ValteTraThreadManager.class) {
            if (!started.get()) {
                Logger.info(TAG, "ValteTraThreadManager HandlerThread not init");
                // 初始化
                handlerThread = new HandlerThread("LOOP_DATA_PULSE");
                handlerThread.start();
                handler = new ExceptionHandler(handlerThread.getLooper());
                started.set(true);
            }
            return handler;
        }
    }

    public static synchronized void quit() {
        // compareAndSet makes a second quit do nothing. quitSafely lets messages that are already
        // due run before the looper stops, while messages timed for later are dropped.
        if (started.compareAndSet(true, false) && handlerThread != null) {
            handlerThread.quitSafely();
            handlerThread = null;
            handler = null;
        }
    }

    public static void postDelayed(Runnable runnable, long delayMillis, boolean reset) {
        // The field is read once into a local, so a concurrent quit that clears it cannot cause a
        // null dereference between the check and the calls.
        Handler tempHandler = handler;
        if (tempHandler == null) {
            tempHandler = getHandler();
        }
        if (reset) {
            tempHandler.removeCallbacks(runnable);
        }
        tempHandler.postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        Handler tempHandler = handler;
        // With no thread running nothing is queued, so there is nothing to remove, and this call
        // does not start a thread.
        if (tempHandler != null) {
            tempHandler.removeCallbacks(runnable);
        }
    }
}
