// Stand-in for the Tencent GDT ad SDK (com.qq.e): a load reports no fill.
package com.qq.e.comm.util;

import android.os.Handler;
import android.os.Looper;

/**
 * The no-fill answer of every load, given later on the main thread as the SDK would.
 */
public class NoAd
{
    public interface Receiver
    {
        void onNoAD(AdError error);
    }

    public static void post(Receiver receiver)
    {
        new Handler(Looper.getMainLooper()).post(() -> receiver.onNoAD(new AdError(5004, "没有广告")));
    }
}
