/*
 * Shows short messages through one shared static Toast. Every call is first moved onto the main
 * thread. It then cancels whatever toast is still up and builds a new one from the application
 * context, optionally swapping in the custom layout that holds only the message text. All the
 * public overloads funnel into the private four-argument show, which alone reads and writes the
 * toast field.
 */
package com.zalmetia.view.extend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmetia.MainApplication;
import com.zalmetia.R;

/**
 * 提示框，新的提示替换正在显示的提示，可在任意线程调用
 */
public class ToastDialog
{

    /**
     * A handler bound to the main looper; because of it, the static toast is only touched from
     * that thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Toast toast;

    public static void show(int resId, int duration)
    {
        show(MainApplication.getResString(resId), duration);
    }

    public static void show(String message, int duration)
    {
        show(MainApplication.getApplication(), message, duration);
    }

    public static void show(Context context, String message, int duration)
    {
        show(context, message, duration, true);
    }

    /**
     * 系统默认样式的提示
     */
    public static void showDefaut(Context context, String message, int duration)
    {
        show(context, message, duration, false);
    }

    private static void show(final Context context, final String message, final int duration, final boolean isCustom)
    {
        // Off the main thread, the same call is reposted unchanged and runs later on the main
        // looper.
        if (Looper.myLooper() != Looper.getMainLooper())
        {
            mainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    show(context, message, duration, isCustom);
                }
            });
            return;
        }
        // The application context is used here, so the static toast never keeps a reference to the
        // caller's activity.
        Context appContext = context.getApplicationContext();
        if (toast != null)
        {
            toast.cancel();
        }
        toast = Toast.makeText(appContext, message, duration);
        if (isCustom)
        {
            // A null root is used because the toast owns the view; the message still has to be set
            // on the inflated text view by hand.
            @SuppressLint("InflateParams")
            View view = LayoutInflater.from(appContext).inflate(R.layout.common_toast_dialog, null);
            ((TextView) view.findViewById(R.id.common_toast_text)).setText(message);
            toast.setView(view);
        }
        toast.show();
    }
}
