// Stand-in for the Honor ad SDK API (com.hihonor.adsdk): a load reports no fill.
package com.hihonor.adsdk.banner.api;

import com.hihonor.adsdk.base.AdSlot;
import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.api.banner.BannerAdLoadListener;

public class BannerAdLoad
{
    private final BannerAdLoadListener listener;

    private BannerAdLoad(BannerAdLoadListener listener)
    {
        this.listener = listener;
    }

    /**
     * Drops the slot and always reports no ad, where the SDK would request one.
     */
    public void loadAd()
    {
        HnAds.postNoAd(listener == null ? null : listener::onFailed);
    }

    public static class Builder
    {
        private BannerAdLoadListener listener;

        public Builder setAdSlot(AdSlot adSlot)
        {
            return this;
        }

        public Builder setBannerAdLoadListener(BannerAdLoadListener listener)
        {
            this.listener = listener;
            return this;
        }

        public BannerAdLoad build()
        {
            return new BannerAdLoad(listener);
        }
    }
}
