// Stand-in for the Pangle short drama SDK (com.bytedance.sdk.djx): its widget is an empty page.
package com.bytedance.sdk.djx;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.djx.model.DJXError;

public class DJXSdk
{
    private static DJXSdkConfig config;
    private static boolean startSuccess = false;

    public interface StartListener
    {
        void onStartComplete(boolean success, String errorMsg, DJXError error);
    }

    /**
     * The context and settingFile are ignored in this stub, while the Pangle SDK reads its
     * settings from that file.
     */
    public static void init(Context context, String settingFile, DJXSdkConfig sdkConfig)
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
                listener.onStartComplete(startSuccess, startSuccess ? null : "not initialised", startSuccess ? null : new DJXError());
            }
        });
    }

    public static boolean isStartSuccess()
    {
        return startSuccess;
    }

    public static IDJXWidgetFactory factory()
    {
        return startSuccess ? new IDJXWidgetFactory() : null;
    }
}
