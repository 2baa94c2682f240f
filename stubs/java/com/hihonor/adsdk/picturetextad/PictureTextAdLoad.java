// Stand-in for the Honor ad SDK API (com.hihonor.adsdk): a load reports no fill.
package com.hihonor.adsdk.picturetextad;

import com.hihonor.adsdk.base.AdSlot;
import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.api.feed.PictureTextAdLoadListener;

public class PictureTextAdLoad
{
    private final PictureTextAdLoadListener listener;

    private PictureTextAdLoad(PictureTextAdLoadListener listener)
    {
        this.listener = listener;
    }

    public void loadAd()
    {
        HnAds.postNoAd(listener == null ? null : listener::onFailed);
    }

    public static class Builder
    {
        private PictureTextAdLoadListener listener;

        /**
         * The slot is ignored here; the Honor SDK loads for the slot given.
         */
        public Builder setAdSlot(AdSlot adSlot)
        {
            return this;
        }

        public Builder setPictureTextAdLoadListener(PictureTextAdLoadListener listener)
        {
            this.listener = listener;
            return this;
        }

        public PictureTextAdLoad build()
        {
            return new PictureTextAdLoad(listener);
        }
    }
}
