// Stand-in for the Honor ad SDK API (com.hihonor.adsdk): a load reports no fill.
package com.hihonor.adsdk.reward;

import com.hihonor.adsdk.base.AdSlot;
import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.api.reward.RewardAdLoadListener;

public class RewardAdLoad
{
    private final RewardAdLoadListener listener;

    private RewardAdLoad(RewardAdLoadListener listener)
    {
        this.listener = listener;
    }

    public void loadAd()
    {
        HnAds.postNoAd(listener == null ? null : listener::onFailed);
    }

    public static class Builder
    {
        private RewardAdLoadListener listener;

        /**
         * The slot is ignored here; the Honor SDK loads for the slot given.
         */
        public Builder setAdSlot(AdSlot adSlot)
        {
            return this;
        }

        public Builder setRewardAdLoadListener(RewardAdLoadListener listener)
        {
            this.listener = listener;
            return this;
        }

        public RewardAdLoad build()
        {
            return new RewardAdLoad(listener);
        }
    }
}
