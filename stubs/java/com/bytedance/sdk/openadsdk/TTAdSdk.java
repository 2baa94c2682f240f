// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): a load reports no fill.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdSdk
{
    private static final TTAdManager manager = new TTAdManager();
    private static boolean ready = false;

    public interface Callback
    {
        void success();

        void fail(int code, String msg);
    }

    /**
     * Does nothing here, unlike the SDK, which sets itself up from the config.
     */
    public static void init(Context context, TTAdConfig config)
    {
    }

    /**
     * Starting succeeds on the main thread; afterwards the SDK counts as ready.
     */
    public static void start(Callback callback)
    {
        new Handler(Looper.getMainLooper()).post(() ->
        {
            ready = true;
            if (callback != null)
            {
                callback.success();
            }
        });
    }

    public static boolean isSdkReady()
    {
        return ready;
    }

    public static TTAdManager getAdManager()
    {
        return manager;
    }
}
