/*
 * Loads one rewarded ad. Its slot carries the reward name from the constructor and a fixed amount
 * of 1.0. A success stamps loadedTime, stores the ad and marks it cached at once. A failure clears
 * both the valid and cached flags. Both cases are then forwarded to the optional caller listener.
 * isValid checks the ad's expiration time against the current time in seconds, and destroy
 * releases the ad a single time.
 */
package com.zalmetia.model.ad.request;

import android.os.SystemClock;

import com.hihonor.adsdk.base.AdSlot;
import com.hihonor.adsdk.base.api.reward.RewardAdLoadListener;
import com.hihonor.adsdk.base.api.reward.RewardExpressAd;
import com.hihonor.adsdk.reward.RewardAdLoad;

public class HonorRewardAdRequest extends RewardAdRequest {
    private final String rewardName;
    private RewardExpressAd ad;
    private RewardAdLoadListener onAdListener;

    /**
     * Set false by the first destroy that finds an ad, so release runs at most once. A destroy
     * before loading leaves it true.
     */
    private boolean canDestroy = true;

    public HonorRewardAdRequest(String slotId, String bidding, String rewardName) {
        super(slotId, bidding);
        this.rewardName = rewardName;
    }

    public void loadAd() {
        new RewardAdLoad.Builder()
                .setAdSlot(new AdSlot.Builder()
                        .setSlotId(slotId)
                        .setRewardName(rewardName)
                        .setRewardAmount(1.0d)
                        .setPreCacheVideo(true)
                        .build()
                )
                .setRewardAdLoadListener(new RewardAdLoadListener() {
                    @Override
                    public void onLoadSuccess(RewardExpressAd rewardExpressAd) {
                        loadedTime = SystemClock.elapsedRealtime();
                        ad = rewardExpressAd;
                        // Cached is set together with the load result, not by a later event.
                        setCached(true);
                        if (onAdListener != null) {
                            onAdListener.onLoadSuccess(rewardExpressAd);
                        }
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        isValid = false;
                        setCached(false);
                        if (onAdListener != null) {
                            onAdListener.onFailed(code, msg);
                        }
                    }
                }).build().loadAd();
    }

    public RewardExpressAd getAd() {
        return ad;
    }

    @Override
    public boolean isValid() {
        // Epoch milliseconds divided by 1000 give whole seconds, the unit compared with
        // getExpirationTime.
        return super.isValid() && ad != null && System.currentTimeMillis() / 1000 < ad.getExpirationTime();
    }

    @Override
    public void destroy() {
        if (canDestroy && ad != null) {
            canDestroy = false;
            isValid = false;
            ad.release();
        }
    }

    public void setOnAdListener(RewardAdLoadListener onAdListener) {
        this.onAdListener = onAdListener;
    }

    @Override
    public boolean canGlobalCached() {
        return true;
    }
}
