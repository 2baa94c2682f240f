/*
 * Runs messages on the given Looper with the timing of MonitoredHandler, under the exception
 * handler name, and also catches any Exception thrown during dispatch. The caught exception goes
 * to the shared listener in TaskExecutor2, named by the message callback's toString.
 */
package com.hihonor.adsdk.common.thread;

import android.os.Looper;
import android.os.Message;

/**
 * 捕获异常的{@link android.os.Handler}
 */
public class ExceptionHandler extends MonitoredHandler {

    /**
     * 初始化{@link ExceptionHandler}
     *
     * @param looper    指定{@link Looper}对象
     */
    public ExceptionHandler(Looper looper) {
        super(looper, ThreadNameConstants.ErrorTags.exceptionTag);
    }

    /**
     * 重写{@link android.os.Handler#dispatchMessage(Message)}
     *
     * @param message   指定{@link Message}对象
     */
    @Override
    public void dispatchMessage(Message message) {
        // An exception from the parent dispatch skips that dispatch's timing check, so only
        // onException fires for that message. With no listener set, the exception is dropped and
        // the Looper keeps running; Errors are not caught.
        try {
            super.dispatchMessage(message);
        } catch (Exception e) {
            ThreadMonitorListener threadMonitorListener = TaskExecutor2.monitorListener;
            if (threadMonitorListener != null) {
                // Messages sent without a Runnable are reported with an empty name.
                String callbackTaskName = message.getCallback() == null ? "" : message.getCallback().toString();
                threadMonitorListener.onException(e, callbackTaskName);
            }
        }
    }

}
