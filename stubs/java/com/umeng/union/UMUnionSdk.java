// Stand-in for the Umeng union ad SDK (com.umeng.union): a load reports no fill.
package com.umeng.union;

import android.os.Handler;
import android.os.Looper;

import com.umeng.union.api.UMAdConfig;
import com.umeng.union.api.UMUnionApi;

public class UMUnionSdk
{
    /**
     * The SDK's failure answer: a JSON text with code and msg.
     */
    private static final String NO_AD = "{\"code\":1,\"msg\":\"没有广告\"}";

    public static void loadSplashAd(UMAdConfig config, UMUnionApi.AdRenderListener<UMSplashAD> listener, int timeout)
    {
        noAd(UMUnionApi.AdType.SPLASH, listener);
    }

    public static void loadFeedAd(UMAdConfig config, UMUnionApi.AdRenderListener<UMNativeAD> listener)
    {
        noAd(UMUnionApi.AdType.FEED, listener);
    }

    public static void loadNativeBannerAd(UMAdConfig config, UMUnionApi.AdRenderListener<UMNativeAD> listener)
    {
        noAd(UMUnionApi.AdType.NATIVE_BANNER, listener);
    }

    public static void loadRewardAd(UMAdConfig config, UMUnionApi.AdRenderListener<UMRewardAD> listener)
    {
        noAd(UMUnionApi.AdType.REWARD, listener);
    }

    /**
     * Every load answers no fill, later on the main thread as the SDK would.
     */
    private static void noAd(UMUnionApi.AdType type, UMUnionApi.AdRenderListener<?> listener)
    {
        // No request is made for any load, and the config and the splash timeout are ignored,
        // unlike the SDK, which fetches an ad for the slot and can fill it.
        if (listener != null)
        {
            new Handler(Looper.getMainLooper()).post(() -> listener.onFailure(type, NO_AD));
        }
    }
}
