// Stand-in for the Huawei ads SDK (com.huawei.hms.ads, com.huawei.openalliance.ad): a load reports no fill.
package com.huawei.openalliance.ad.inter;

import android.os.Handler;
import android.os.Looper;

/**
 * The no-fill answer (error code 3, no ad) of every load, given later on the main thread as the SDK would.
 */
public class NoAd
{
    public interface Receiver
    {
        void onAdFailed(int errorCode);
    }

    public static void post(Receiver receiver)
    {
        new Handler(Looper.getMainLooper()).post(() -> receiver.onAdFailed(3));
    }
}
