/*
 * Loads one rewarded video and relays its lifecycle. loadAd creates the SDK ad with an inner
 * listener, starts loading and returns the same object that getAd exposes. A load stamps
 * loadedTime. onVideoCached and onError set the inherited cached flag true or false, and onError
 * also clears the valid flag. Every event is passed on to the optional caller listener. isValid
 * adds the SDK's own check and rejects an ad that has already been shown, so a shown ad never
 * counts as reusable.
 */
package com.zalmetia.model.ad.request;

import android.os.SystemClock;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.zalmetia.MainApplication;

import java.util.Map;

public class GdtRewardAdRequest extends RewardAdRequest {
    private RewardVideoAD ad;
    /**
     * Checked for null in each callback, so events are simply dropped while no listener is set.
     */
    private OnGdtRewardAdListener onAdListener;

    public GdtRewardAdRequest(String slotId, String bidding) {
        super(slotId, bidding);
    }

    public RewardVideoAD loadAd() {
        // The field is assigned before loadAD is called below. Callbacks that hand ad to the
        // caller listener therefore pass this instance rather than null.
        ad = new RewardVideoAD(MainApplication.getApplication(), slotId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                loadedTime = SystemClock.elapsedRealtime();
                if (onAdListener != null) {
                    onAdListener.onLoad(ad);
                }
            }

            @Override
            public void onVideoCached() {
                // The cached flag turns true only once the video itself is cached, not when
                // onADLoad reports the ad.
                setCached(true);
                if (onAdListener != null) {
                    onAdListener.onVideoCached();
                }
            }

            @Override
            public void onADShow() {
                if (onAdListener != null) {
                    onAdListener.onShow();
                }
            }

            @Override
            public void onADExpose() {
                if (onAdListener != null) {
                    onAdListener.onExpose();
                }
            }

            @Override
            public void onReward(Map<String, Object> map) {
                if (onAdListener != null) {
                    onAdListener.onReward(map);
                }
            }

            @Override
            public void onADClick() {
                if (onAdListener != null) {
                    onAdListener.onClick();
                }
            }

            @Override
            public void onVideoComplete() {
                if (onAdListener != null) {
                    onAdListener.onVideoComplete();
                }
            }

            @Override
            public void onADClose() {
                if (onAdListener != null) {
                    onAdListener.onClose();
                }
            }

            @Override
            public void onError(AdError adError) {
                // Both flags are cleared together, so an ad that errors after caching no longer
                // reports as cached.
                isValid = false;
                setCached(false);
                if (onAdListener != null) {
                    onAdListener.onError(adError, ad);
                }
            }
        }, true);
        ad.loadAD();
        return ad;
    }

    public RewardVideoAD getAd() {
        return ad;
    }

    @Override
    public boolean isValid() {
        // The checks run in order and short-circuit. A null ad stops before the SDK is asked about
        // validity or whether it was shown.
        return super.isValid() && ad != null && ad.isValid() && !ad.hasShown();
    }

    public void setOnAdListener(OnGdtRewardAdListener onAdListener) {
        this.onAdListener = onAdListener;
    }

    @Override
    public boolean canGlobalCached() {
        return true;
    }
}
