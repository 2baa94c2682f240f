/*
 * Base for splash bidders, which show into a ViewGroup. It forwards expose, click, close and
 * show-error events to an optional OnSplashAdInteractionListener on the UI thread. It also records
 * whether show has been requested and computes each load's timeout. Subclasses override show(),
 * call super to set isShowCalled, and read that flag in their load-error handling.
 */
package com.zalmetia.model.ad.bidding;

import android.os.SystemClock;
import android.view.ViewGroup;

import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.ad.api.AdBiddingSlot;
import com.zalmetia.model.ad.api.AdBiddingType;
import com.zalmetia.model.ad.api.AdSlot;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.task.ThreadUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SplashAdBidding extends AdBidding {
    /**
     * Set by show() and checked by subclasses when a load fails, to decide whether a show error
     * must also be raised.
     */
    protected final AtomicBoolean isShowCalled = new AtomicBoolean();
    /**
     * 避免多次调用展示错误方法
     */
    private boolean canCallAdShowError = true;

    public SplashAdBidding(BiddingAdCachedManager biddingAdCachedManager, AdBiddingSlot adBiddingSlot, AdSlot adSlot) {
        super(biddingAdCachedManager, null, adBiddingSlot, adSlot);
    }

    /**
     * May be null or replaced at any time; every dispatch reads it when the UI-thread runnable
     * runs, not when the event was raised.
     */
    protected OnSplashAdInteractionListener onSplashAdInteractionListener;

    @Override
    protected void callAdExpose() {
        // Base bookkeeping runs on the calling thread before the listener callback is posted to
        // the UI thread; click follows the same order.
        super.callAdExpose();
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (onSplashAdInteractionListener != null) {
                    onSplashAdInteractionListener.onExpose();
                }
            }
        });
    }

    protected void callAdShowError(int errorCode, String errorMsg) {
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (canCallAdShowError && onSplashAdInteractionListener != null) {
                    canCallAdShowError = false;
                    onSplashAdInteractionListener.onShowError(errorCode, errorMsg);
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
                if (onSplashAdInteractionListener != null) {
                    onSplashAdInteractionListener.onClick();
                }
            }
        });
    }

    protected void callAdClose() {
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (onSplashAdInteractionListener != null) {
                    onSplashAdInteractionListener.onClose();
                }
            }
        });
    }

    /**
     * Bidding slots, or Common slots with the IsAdDecreaseTimeout setting not equal to 1, get the
     * full TotalTimeout. Otherwise it is the time left in the round, floored by max(SplashTimeout,
     * Timeout), or by Timeout when SplashTimeout is null. startTime must come from
     * SystemClock.elapsedRealtime. Example: TotalTimeout 3000 with 1200 ms elapsed leaves 1800;
     * with Timeout 1000 and SplashTimeout 2000 the floor is 2000, so 2000 is returned.
     */
    protected int getTimeout(long startTime) {
        if (adSlot.BiddingType == AdBiddingType.Bidding ||
                OperatorInfo.getInstance().getScanningSetting().IsAdDecreaseTimeout != 1) {
            return adBiddingSlot.TotalTimeout;
        }
        long timeout = adBiddingSlot.TotalTimeout + startTime - SystemClock.elapsedRealtime();
        return (int) Math.max(timeout, adBiddingSlot.SplashTimeout == null ?
                adBiddingSlot.Timeout : Math.max(adBiddingSlot.SplashTimeout, adBiddingSlot.Timeout));
    }

    /**
     * The base only records the request and returns false; subclasses call it first, then do the
     * actual showing.
     */
    public boolean show(ViewGroup splashContainer) {
        isShowCalled.set(true);
        return false;
    }

    public void setOnSplashAdInteractionListener(OnSplashAdInteractionListener onSplashAdInteractionListener) {
        this.onSplashAdInteractionListener = onSplashAdInteractionListener;
    }
}
