/*
 * Reads the integer extra "theme_status_change" from each received broadcast, using 0 when it is
 * absent, and passes it to b_ on the listener set through setListener, as long as that listener
 * has not been garbage-collected.
 */
package com.lorradex.yg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

/**
 * 切换主题状态广播接收器
 */

@com.lorradex.qcd.jg(jg = {0, 1, 2411, 2412})

public class ThemeStatusBroadcastReceiver extends BroadcastReceiver {
    public WeakReference<jg> listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        int status = intent.getIntExtra("theme_status_change", 0);
        if (listener != null) {
            if (listener.get() != null) {
                listener.get().b_(status);
            }
        }
    }

    public void setListener (jg statusListener) {
        // The listener is held weakly, so this receiver does not keep it alive, and each broadcast
        // checks get() before using it.
        listener = new WeakReference <> (statusListener);
    }
}
