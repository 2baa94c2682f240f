/*
 * A plain Handler, without MonitoredHandler's timing, that catches any Exception thrown while
 * dispatching a message. It passes the exception to the shared listener in TaskExecutor2, naming
 * it by the message callback's toString.
 */
package com.hihonor.adsdk.common.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 捕获分发异常的{@link Handler}
 */
public class SafeHandler extends Handler {

    /**
     * 初始化{@link SafeHandler}
     *
     * @param looper    指定{@link Looper}对象
     */
    public SafeHandler(Looper looper) {
        super(looper);
    }

    /**
     * 重写{@link Handler#dispatchMessage(Message)}方法，为了捕获异常
     *
     * @param msg   指定接收消息
     */
    @Override
    public void dispatchMessage(Message msg) {
        // Catching here keeps the exception from reaching the Looper. If no listener is set, the
        // exception is dropped; Errors still propagate.
        try {
            super.dispatchMessage(msg);
        } catch (Exception e) {
            ThreadMonitorListener threadMonitorListener = TaskExecutor2.monitorListener;
            if (threadMonitorListener != null) {
                String callbackTaskName = msg.getCallback() == null ? "" : msg.getCallback().toString();
                threadMonitorListener.onException(e, callbackTaskName);
            }
        }
    }

}
