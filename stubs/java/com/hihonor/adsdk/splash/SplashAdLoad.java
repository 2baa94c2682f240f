// Stand-in for the Honor ad SDK API (com.hihonor.adsdk): a load reports no fill.
package com.hihonor.adsdk.splash;

import com.hihonor.adsdk.base.AdSlot;
import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.api.splash.SplashAdLoadListener;

public class SplashAdLoad
{
    private final SplashAdLoadListener listener;

    private SplashAdLoad(SplashAdLoadListener listener)
    {
        this.listener = listener;
    }

    public void loadAd()
    {
        HnAds.postNoAd(listener == null ? null : listener::onFailed);
    }

    public static class Builder
    {
        private SplashAdLoadListener listener;

        /**
         * The slot is ignored here; the Honor SDK loads for the slot given.
         */
        public Builder setAdSlot(AdSlot adSlot)
        {
            return this;
        }

        public Builder setSplashAdLoadListener(SplashAdLoadListener listener)
        {
            this.listener = listener;
            return this;
        }

        public SplashAdLoad build()
        {
            return new SplashAdLoad(listener);
        }
    }
}
