// Stand-in for the Qumeng ad SDK (com.qumeng.advlib): a load reports no fill.
package com.qumeng.advlib.core;

import android.os.Bundle;

public class AdRequestParam
{
    private final ADLoadListener adLoadListener;

    public interface ADLoadListener
    {
        void onADLoaded(IMultiAdObject adObject);

        void onAdFailed(String error);
    }

    public interface ADRewardVideoListener
    {
        void onAdShow(Bundle bundle);

        void onAdClick(Bundle bundle);

        void onAdClose(Bundle bundle);

        void onVideoComplete(Bundle bundle);

        void onVideoError(Bundle bundle);

        void onSkippedVideo(Bundle bundle);

        void onReward(Bundle bundle);
    }

    private AdRequestParam(ADLoadListener adLoadListener)
    {
        this.adLoadListener = adLoadListener;
    }

    public ADLoadListener getAdLoadListener()
    {
        return adLoadListener;
    }

    public static class Builder
    {
        private ADLoadListener adLoadListener;

        /**
         * The slot, count, type, bundle, picture size and location are dropped by this stub's
         * builder, so only the load listener reaches the request. The SDK's builder keeps them all
         * for the load.
         */
        public Builder adslotID(String slotId)
        {
            return this;
        }

        public Builder adCount(int count)
        {
            return this;
        }

        public Builder adType(int type)
        {
            return this;
        }

        public Builder extraBundle(Bundle bundle)
        {
            return this;
        }

        public Builder expectedPicSize(int width, int height)
        {
            return this;
        }

        public Builder setQLocation(QLocation location)
        {
            return this;
        }

        public Builder adLoadListener(ADLoadListener listener)
        {
            this.adLoadListener = listener;
            return this;
        }

        public AdRequestParam build()
        {
            return new AdRequestParam(adLoadListener);
        }
    }
}
