// Stand-in for the Huawei ads SDK (com.huawei.hms.ads, com.huawei.openalliance.ad): a load reports no fill.
package com.huawei.openalliance.ad.inter.listeners;

public interface BannerAdListener
{
    void onAdFailedToLoad(int errorCode);

    void onAdClosed();

    void onAdLoaded();
}
