// Stand-in for the Honor ad SDK API (com.hihonor.adsdk): a load reports no fill.
package com.hihonor.adsdk.base.api.reward;

import android.app.Activity;

import com.hihonor.adsdk.base.api.BaseExpressAd;

public interface RewardExpressAd extends BaseExpressAd
{
    interface RewardAdStatusListener
    {
        void onRewarded(RewardItem item);

        void onRewardAdOpened();

        void onRewardAdClosed(boolean completed);

        void onVideoError(int code);
    }

    void show(Activity activity, RewardAdStatusListener listener);
}
