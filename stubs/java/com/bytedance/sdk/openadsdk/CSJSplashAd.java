// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): a load reports no fill.
package com.bytedance.sdk.openadsdk;

import android.view.ViewGroup;

import java.util.Map;

public interface CSJSplashAd
{
    interface SplashAdListener
    {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    Map<String, Object> getMediaExtraInfo();

    void setSplashAdListener(SplashAdListener listener);

    void showSplashView(ViewGroup container);
}
