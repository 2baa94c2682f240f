// Stand-in for the Honor ad SDK API (com.hihonor.adsdk): a load reports no fill.
package com.hihonor.adsdk.base.api.banner;

public interface BannerAdLoadListener
{
    void onLoadSuccess(BannerExpressAd ad);

    void onFailed(String code, String msg);
}
