/*
 * Wraps each message dispatch on its Looper with timing: it builds a task name, runs the normal
 * dispatch, then measures how long the message waited past its scheduled time and how long it ran.
 * Each dispatch is logged at debug level. When either time exceeds the limits read from
 * TaskExecutor2, a warning is logged and the shared static listener, if set, receives onSlowTask.
 * The thread name is captured on the first dispatch and reused afterwards.
 */
package com.hihonor.adsdk.common.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import com.hihonor.adsdk.common.log.Logger;

/**
 * 带监控的{@link Handler}
 */
public class MonitoredHandler extends Handler {

    /**
     * 默认的监控{@link Handler}名称
     */
    private static final String DEFAULT_HANDLER_NAME = "AdHandler";

    /**
     * Joins the hash code, class, handler name and what code when building task names.
     */
    private static final String SEPARATOR = "_";

    /**
     * 监控的{@link Handler}名称
     */
    private String handlerName = DEFAULT_HANDLER_NAME;
    /**
     * Filled lazily on the first dispatch from the thread that runs the Looper, and null until
     * then.
     */
    private String handlerThreadName;
    /**
     * Set only by the Callback constructor; otherwise null, which selects a per-message name.
     */
    private String callbackName;

    /**
     * 初始化{@link Handler}
     *
     * @param looper      指定的线程{@link Looper}对象
     * @param handlerName {@link Handler}名称
     */
    public MonitoredHandler(Looper looper, String handlerName) {
        super(looper);
        this.handlerName = handlerName;
    }

    /**
     * 初始化{@link Handler}
     *
     * @param looper    指定的线程{@link Looper}对象
     * @param callback  指定的{@link Handler.Callback}回调接口
     */
    public MonitoredHandler(Looper looper, Handler.Callback callback) {
        super(looper, callback);
        // With a null callback, callbackName stays null and names fall back to message data.
        // handlerName keeps its default "AdHandler" under this constructor.
        if (callback != null) {
            /**
             * 添加默认的{@link Handler}名称属性
             */
            this.callbackName = callback.hashCode() + SEPARATOR + callback.getClass();
        }
    }

    /**
     * 重写{@link Handler#dispatchMessage(Message)}方法，并添加子线程监听
     *
     * @param message   指定的{@link Message}对象
     */
    @Override
    public void dispatchMessage(Message message) {
        if (handlerThreadName == null) {
            handlerThreadName = Thread.currentThread().getName();
        }

        // Names are chosen in this order: the posted Runnable, then the handler-wide callback
        // name, then the handler name with the message hash and what code. For example, what 3
        // gives a name like "AdException_12345_3".
        String taskName;
        Runnable callback = message.getCallback();
        if (callback != null) {
            taskName = callback.hashCode() + SEPARATOR + callback.getClass();
        } else if (TextUtils.isEmpty(callbackName)) {
            taskName = handlerName + SEPARATOR + message.hashCode() + SEPARATOR + message.what;
        } else {
            taskName = callbackName;
        }

        // Taken just before dispatch, so it marks when execution starts, not when the message was
        // posted.
        long postTime = SystemClock.uptimeMillis();
        /**
         * 线程执行事件
         */
        super.dispatchMessage(message);
        long executeFinishtime = SystemClock.uptimeMillis();
        // getWhen is the scheduled uptime. For example, when 1000, with dispatch starting at 1040
        // and ending at 1100, gives waitTime 40 and executeTime 60.
        long waitTime = postTime - message.getWhen();
        long executeTime = executeFinishtime - postTime;
        long waitLimit = TaskExecutor2.getWaitLimit();
        long executeLimit = TaskExecutor2.getExecuteLimit();
        Logger.debug(DEFAULT_HANDLER_NAME, (Object) ("dispatchMessage()... mHandlerThreadName = "
                + handlerThreadName + ", taskName = " + taskName));
        // Exceeding either limit alone triggers the report; a time equal to its limit does not.
        if (waitTime > waitLimit || executeTime > executeLimit) {
            Logger.warn(DEFAULT_HANDLER_NAME,
                    "dispatchMessage()...mHandlerThreadName = " + handlerThreadName + ", taskName = " + taskName
                            + ",  executeTime = " + executeTime + ", waitTime = " + waitTime +
                            ", waitLimit = " + waitLimit + ", executeLimit = " + executeLimit + ", mHandlerName = "
                            + handlerName);

            ThreadMonitorListener monitorListener = TaskExecutor2.monitorListener;
            /**
             * 执行超时的{@link Handler}对象
             */
            if (monitorListener != null) {
                monitorListener.onSlowTask(taskName, waitTime, executeTime, waitLimit, executeLimit,
                        handlerThreadName);
            }
        }
    }

}
