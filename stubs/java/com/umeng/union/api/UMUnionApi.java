// Stand-in for the Umeng union ad SDK (com.umeng.union): a load reports no fill.
package com.umeng.union.api;

import android.view.View;

import java.util.Map;

public interface UMUnionApi
{
    enum AdType
    {
        SPLASH,
        FEED,
        NATIVE_BANNER,
        REWARD
    }

    interface AdRenderListener<T>
    {
        void onSuccess(AdType type, T ad);

        void onFailure(AdType type, String error);

        void onRenderSuccess(AdType type, T ad);

        void onRenderFailure(AdType type, String error);
    }

    interface AdEventListener
    {
        void onError(int code, String msg);

        void onExposed();

        void onClicked(View view);
    }

    interface SplashAdListener extends AdEventListener
    {
        void onDismissed();
    }

    interface RewardAdListener extends AdEventListener
    {
        void onReward(boolean complete, Map<String, Object> args);

        void onDismissed();
    }

    interface ClientBidding
    {
        enum LossReason
        {
            LowPrice,
            Timeout,
            Other
        }

        int getECPM();

        void win(double price);

        void loss(double price, LossReason reason);
    }

    interface DownloadAppInfo
    {
        String getAppName();

        String getPackageName();

        String getVersion();

        String getDeveloper();

        String getAppDescription();

        String getPermissionUrl();

        String getPrivacyUrl();
    }

    interface VideoPlayer
    {
        void start();

        void pause();

        boolean isPlaying();
    }
}
