/*
 * Base for express ads that produce a View. It chooses the cache manager by slot type and relays
 * ad events to a single OnExpressAdInteractionListener. Each call* method posts to the UI thread
 * and reads the listener there, so the listener set at that moment receives the event. Subclasses
 * call render to set isRenderCalled, then report callAdRenderSuccess with the view, kept for
 * getExpressView, or callAdRenderFail. Show errors reach the listener at most once per instance.
 */
package com.zalmetia.model.ad.bidding;

import android.app.Activity;
import android.view.View;

import com.zalmetia.model.ad.api.AdBiddingSlot;
import com.zalmetia.model.ad.api.AdSlot;
import com.zalmetia.model.ad.api.AdSlotType;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.task.ThreadUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Express广告Bidding基类。
 */
public abstract class ExpressAdBidding extends AdBidding {
    /**
     * Set by render. The banner subclass reads it to decide whether a load failure must also be
     * reported as a show error.
     */
    protected final AtomicBoolean isRenderCalled = new AtomicBoolean();

    protected OnExpressAdInteractionListener onExpressAdInteractionListener;
    private View adView;
    /**
     * Cleared on the UI thread after the first show error is delivered; later show errors are
     * dropped. It stays true while no listener is set, so an error raised before
     * setOnExpressAdInteractionListener is dropped without using up the single delivery.
     */
    private boolean canCallAdShowError = true;

    public ExpressAdBidding(BiddingAdCachedManager biddingAdCachedManager, AdBiddingSlot adBiddingSlot, AdSlot adSlot) {
        // A slot whose SlotType equals AdSlotType.Express uses expressAdCachedManager. Any other
        // type, including null, uses expressSmallAdCachedManager.
        super(biddingAdCachedManager, AdSlotType.Express.name().equals(adBiddingSlot.SlotType) ? BiddingAdCachedManager.expressAdCachedManager : BiddingAdCachedManager.expressSmallAdCachedManager, adBiddingSlot, adSlot);
    }

    protected void callAdRenderFail(final int errorCode, final String errorMsg) {
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (onExpressAdInteractionListener != null) {
                    onExpressAdInteractionListener.onRenderFail(errorCode, errorMsg);
                }
            }
        });
    }

    protected void callAdRenderSuccess(final View view) {
        // The view is stored at once on the calling thread, before the posted notification, so
        // getExpressView returns it even when no listener is set.
        adView = view;
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (onExpressAdInteractionListener != null) {
                    onExpressAdInteractionListener.onRenderSuccess(view);
                }
            }
        });
    }

    protected void callAdShowError(final int errorCode, final String errorMsg) {
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (canCallAdShowError && onExpressAdInteractionListener != null) {
                    canCallAdShowError = false; // 展示错误只回调一次
                    onExpressAdInteractionListener.onShowError(errorCode, errorMsg);
                }
            }
        });
    }

    @Override
    protected void callAdExpose() {
        // The base bookkeeping in super runs synchronously; only the listener notification is
        // posted to the UI thread.
        super.callAdExpose();
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (onExpressAdInteractionListener != null) {
                    onExpressAdInteractionListener.onExpose();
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
                if (onExpressAdInteractionListener != null) {
                    onExpressAdInteractionListener.onClick();
                }
            }
        });
    }

    protected void callAdClose() {
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (onExpressAdInteractionListener != null) {
                    onExpressAdInteractionListener.onClose();
                }
            }
        });
    }

    /**
     * The banner override calls this first, so the flag is already set when its render result is
     * reported.
     */
    public void render(Activity activity) {
        isRenderCalled.set(true);
    }

    /**
     * Null until callAdRenderSuccess has run.
     */
    public View getExpressView() {
        return adView;
    }

    public void setOnExpressAdInteractionListener(OnExpressAdInteractionListener onExpressAdInteractionListener) {
        this.onExpressAdInteractionListener = onExpressAdInteractionListener;
    }
}
