// Stand-in for the Honor ad SDK API (com.hihonor.adsdk): a load reports no fill.
package com.hihonor.adsdk.base.api.reward;

public interface RewardAdLoadListener
{
    void onLoadSuccess(RewardExpressAd ad);

    void onFailed(String code, String msg);
}
