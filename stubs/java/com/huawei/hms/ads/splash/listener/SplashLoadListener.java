// Stand-in for the Huawei ads SDK (com.huawei.hms.ads, com.huawei.openalliance.ad): a load reports no fill.
package com.huawei.hms.ads.splash.listener;

public interface SplashLoadListener
{
    void onAdFailed(int errorCode);

    void onAdLoaded();
}
