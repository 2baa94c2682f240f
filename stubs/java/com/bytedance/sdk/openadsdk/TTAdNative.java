// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): a load reports no fill.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class TTAdNative
{
    static final int NO_AD = 20001;
    static final String NO_AD_MSG = "暂无广告";

    public interface CSJSplashAdListener
    {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    public interface NativeExpressAdListener
    {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener
    {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    /**
     * Every load here ignores the slot and the timeout, and its listener always gets this error
     * later on the main thread. The SDK requests an ad and can also call the success callbacks.
     */
    public void loadSplashAd(AdSlot adSlot, CSJSplashAdListener listener, int timeout)
    {
        post(() -> listener.onSplashLoadFail(new CSJAdError()
        {
            @Override
            public int getCode()
            {
                return NO_AD;
            }

            @Override
            public String getMsg()
            {
                return NO_AD_MSG;
            }
        }));
    }

    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener)
    {
        post(() -> listener.onError(NO_AD, NO_AD_MSG));
    }

    public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener)
    {
        post(() -> listener.onError(NO_AD, NO_AD_MSG));
    }

    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener)
    {
        post(() -> listener.onError(NO_AD, NO_AD_MSG));
    }

    private static void post(Runnable runnable)
    {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
