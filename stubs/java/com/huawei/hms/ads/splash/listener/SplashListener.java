// Stand-in for the Huawei ads SDK (com.huawei.hms.ads, com.huawei.openalliance.ad): a load reports no fill.
package com.huawei.hms.ads.splash.listener;

public interface SplashListener
{
    void onAdError(int errorCode);

    void onAdShowStart();

    void onAdDismissed();
}
