/*
 * Shared base for rewarded-video bidders that lets show() be called before loading has finished.
 * isCaching starts true, and callAdCache clears it when a subclass reports a result; a failed load
 * reaches callAdCache through callLoadAdFail. A show requested in the meantime is parked in
 * showActivity and isWaitShowing, then replayed on the UI thread. Every interaction callback is
 * posted to the UI thread before it reaches the listener, and the show-error callback fires at
 * most once.
 */
package com.zalmetia.model.ad.bidding;

import android.app.Activity;

import com.zalmetia.model.ad.api.AdBiddingSlot;
import com.zalmetia.model.ad.api.AdSlot;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.task.ThreadUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 激励视频广告
 *
 */
public abstract class RewardAdBidding extends AdBidding {
    /**
     * True from construction until the first callAdCache call; show() reads it to decide whether
     * to display now or defer.
     */
    protected final AtomicBoolean isCaching = new AtomicBoolean(true);
    protected final AtomicBoolean isCached = new AtomicBoolean();
    /**
     * Set by show() while loading is still running. Whichever of callAdCache or show's recheck
     * wins getAndSet(false) performs the deferred show, so the show runs once.
     */
    protected final AtomicBoolean isWaitShowing = new AtomicBoolean();
    protected final AtomicBoolean isShowCalled = new AtomicBoolean();
    protected Activity showActivity;
    protected OnRewardAdInteractionListener onRewardAdInteractionListener;
    /**
     * Read and written only inside runnables posted to the UI thread.
     */
    private boolean canCallAdShowError = true;

    public RewardAdBidding(BiddingAdCachedManager biddingAdCachedManager, AdBiddingSlot adBiddingSlot, AdSlot adSlot) {
        super(biddingAdCachedManager, BiddingAdCachedManager.rewardAdCachedManager, adBiddingSlot, adSlot);
        // Every rewarded bidder reports its material type as vertical video.
        biddingMaterialType = BiddingMaterialType.VerticalVideo;
    }

    @Override
    protected void callLoadAdFail(int errCode, String errMsg) {
        super.callLoadAdFail(errCode, errMsg);
        // A failed load still ends the caching phase, so a parked show request is resolved now
        // instead of waiting.
        callAdCache(false);
    }

    protected void callAdCache(boolean loadSuccess) {
        // The outcome is recorded before loading is marked finished.
        isCached.set(loadSuccess);
        isCaching.set(false);
        if (isWaitShowing.getAndSet(false)) {
            ThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // The deferred show checks validity again because the load may have failed. A
                    // false result from directShowAd produces no callback here.
                    if (isValid() && showActivity != null) {
                        if (directShowAd(showActivity)) {
                            callAdShow();
                        }
                    } else{
                        callAdShowError(ErrorCode.AD_INVALID, "展示失败，广告无效");
                    }
                }
            });
        }
    }

    @Override
    protected void callAdExpose() {
        super.callAdExpose();
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (onRewardAdInteractionListener != null) {
                    onRewardAdInteractionListener.onExpose();
                }
            }
        });
    }

    protected void callAdShowError(final int errorCode, final String errorMsg) {
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The flag makes the first reported error the only one the listener sees for the
                // life of this object.
                if (canCallAdShowError && onRewardAdInteractionListener != null) {
                    canCallAdShowError = false;
                    onRewardAdInteractionListener.onShowError(errorCode, errorMsg);
                }
            }
        });
    }

    @Override
    protected void callAdClick() {
        super.callAdClick();
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (onRewardAdInteractionListener != null) {
                    onRewardAdInteractionListener.onClick();
                }
            }
        });
    }

    protected void callAdReward(final boolean rewardVerify) {
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (onRewardAdInteractionListener != null) {
                    onRewardAdInteractionListener.onReward(rewardVerify);
                }
            }
        });
    }

    protected void callAdClose() {
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (onRewardAdInteractionListener != null) {
                    onRewardAdInteractionListener.onClose();
                }
            }
        });
    }

    /**
     * 直接展示
     * @param activity 展示所用的Activity
     * @return true 代表展示成功
     */
    protected abstract boolean directShowAd(Activity activity);

    public void show(Activity activity) {
        // Marked before branching, so it is set whether the show runs now or is deferred.
        isShowCalled.set(true);
        // If callAdCache runs between this check and setting isWaitShowing, the recheck below
        // reclaims the deferred show and runs it here.
        if (isCaching.get()) {
            showActivity = activity;
            isWaitShowing.set(true);
            if (!isCaching.get() && isWaitShowing.getAndSet(false) && directShowAd(activity)) {
                callAdShow();
            }
        } else {
            // Loading has already finished, so the ad is shown at once; callAdShow follows only a
            // true result.
            if (directShowAd(activity)) {
                callAdShow();
            }
        }
    }

    public void setOnRewardAdInteractionListener(OnRewardAdInteractionListener onRewardAdInteractionListener) {
        this.onRewardAdInteractionListener = onRewardAdInteractionListener;
    }

}
