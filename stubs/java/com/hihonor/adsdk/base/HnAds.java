// Stand-in for the Honor ad SDK API (com.hihonor.adsdk): a load reports no fill.
package com.hihonor.adsdk.base;

import android.os.Handler;
import android.os.Looper;

public class HnAds
{
    private static final HnAds ads = new HnAds();

    public static HnAds get()
    {
        return ads;
    }

    public AdManager getAdManager()
    {
        return new AdManager();
    }

    public static class AdManager
    {
        public String getSDKVersion()
        {
            // Fixed "0" here, not the SDK's own version.
            return "0";
        }
    }

    public interface NoAdReceiver
    {
        void onFailed(String code, String msg);
    }

    /**
     * The no-fill answer of every load, given later on the main thread as the SDK would.
     */
    public static void postNoAd(NoAdReceiver receiver)
    {
        if (receiver != null)
        {
            new Handler(Looper.getMainLooper()).post(() -> receiver.onFailed("1", "没有广告"));
        }
    }
}
