// Stand-in for the Honor ad SDK API (com.hihonor.adsdk): a load reports no fill.
package com.hihonor.adsdk.base.api.splash;

public interface SplashAdLoadListener
{
    void onLoadSuccess(SplashExpressAd ad);

    void onFailed(String code, String msg);
}
