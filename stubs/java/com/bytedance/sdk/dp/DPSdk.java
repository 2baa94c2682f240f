// Stand-in for the Pangle short video SDK (com.bytedance.sdk.dp): its widget is an empty page.
package com.bytedance.sdk.dp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class DPSdk
{
    private static DPSdkConfig config;
    private static boolean startSuccess = false;

    public interface StartListener
    {
        void onStartComplete(boolean success, String errorMsg);
    }

    /**
     * The context and settingFile are ignored in this stub, while the Pangle SDK reads its
     * settings from that file.
     */
    public static void init(Context context, String settingFile, DPSdkConfig sdkConfig)
    {
        config = sdkConfig;
    }

    /**
     * Starting succeeds once init has been called; the answer comes on the main thread.
     */
    public static void start(StartListener listener)
    {
        new Handler(Looper.getMainLooper()).post(() ->
        {
            startSuccess = config != null;
            if (listener != null)
            {
                listener.onStartComplete(startSuccess, startSuccess ? null : "not initialised");
            }
        });
    }

    public static boolean isStartSuccess()
    {
        return startSuccess;
    }

    public static IDPWidgetFactory factory()
    {
        return startSuccess ? new IDPWidgetFactory() : null;
    }
}
