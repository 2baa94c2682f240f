// Stand-in for the Huawei ads SDK (com.huawei.hms.ads, com.huawei.openalliance.ad): a load reports no fill.
package com.huawei.openalliance.ad.inter.listeners;

public interface IRewardAdStatusListener
{
    void onAdShown();

    void onAdClicked();

    void onRewarded();

    void onAdError(int code, int extra);

    void onAdCompleted();

    void onAdClosed();
}
