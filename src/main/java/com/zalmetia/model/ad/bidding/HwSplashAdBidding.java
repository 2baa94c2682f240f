/*
 * Manages a splash ad from the HMS ads SDK as one bidding candidate: it loads the ad or adopts a
 * cached request, reports load success with an optional price, and then shows, pauses, resumes and
 * destroys the ad's view. A load either ends in onLoad or onError from the request listener, or in
 * a scheduled timeout, and each of these paths first stops the timeout timer so only one outcome
 * is reported. The ad field is shared by every path and is what the show, validity and win/loss
 * reporting methods work on. The bidding type of the slot decides whether a price is read and
 * whether win and loss reports are sent.
 */
package com.zalmetia.model.ad.bidding;

import android.app.Activity;
import android.view.ViewGroup;

import com.huawei.hms.ads.BiddingInfo;
import com.huawei.hms.ads.ReportUrlListener;
import com.huawei.openalliance.ad.inter.PPSSplashAd;
import com.huawei.openalliance.ad.inter.listeners.AdActionListener;
import com.huawei.openalliance.ad.views.PPSSplashView;
import com.zalmetia.model.ad.api.AdBiddingSlot;
import com.zalmetia.model.ad.api.AdBiddingType;
import com.zalmetia.model.ad.api.AdSlot;
import com.zalmetia.model.ad.api.HuaWeiAd;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.model.ad.request.AdRequest;
import com.zalmetia.model.ad.request.HwSplashAdRequest;
import com.zalmetia.model.ad.request.OnHwSplashAdListener;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class HwSplashAdBidding extends SplashAdBidding {

    /**
     * Set by loadAd, onLoad and onError; an ad that failed to load is still stored so
     * notifyLossBidding can report through it.
     */
    private PPSSplashAd ad;
    private PPSSplashView splashView;
    /**
     * Timer for the load timeout and its pending task; both are nulled together by
     * stopLoadTimeoutScheduler, so a second stop is a no-op.
     */
    private ScheduledExecutorService loadTimeoutScheduler;
    private ScheduledFuture<?> loadTimeoutScheduledFuture;

    public HwSplashAdBidding(BiddingAdCachedManager adCachedManager, AdBiddingSlot adBiddingSlot, AdSlot adSlot) {
        super(adCachedManager, adBiddingSlot, adSlot);
        // Splash ads fix the material type here, while native biddings derive it from their
        // creatives when the load succeeds.
        biddingMaterialType = BiddingMaterialType.VerticalVideo;
    }

    @Override
    protected boolean setCachedAdRequest(AdRequest adRequest) {
        // Adopts a cached request only if it already holds a loaded ad; otherwise it returns false
        // and nothing on this bidding is changed.
        if (adRequest instanceof HwSplashAdRequest) {
            HwSplashAdRequest request = (HwSplashAdRequest) adRequest;
            PPSSplashAd ppsSplashAd = request.getAd();
            if (ppsSplashAd != null) {
                this.adRequest = request;
                // The listener is rebound so later close and show-error callbacks from the cached
                // request reach this bidding, not the one that cached it.
                initAdListener(request);
                loadAdSuccess(ppsSplashAd);
                return true;
            }
        }
        return false;
    }

    @Override
    protected void loadBiddingAd(final Activity activity, AdBidding bidding, long splashTimeout) {
        // The request is told whether the slot takes part in real-time bidding, along with the
        // slot's trade timeout.
        HwSplashAdRequest request = new HwSplashAdRequest(adCacheKey, adSlot.SlotId, adSlot.BiddingType == AdBiddingType.Bidding, adSlot.TradeTimeout);
        adRequest = request;
        initAdListener(request);
        ad = request.loadAd(activity);
        try {
            // The timeout is armed only while the load is still pending.
            if (isUnLoad.get()) {
                ScheduledExecutorService executorService = loadTimeoutScheduler = Executors.newSingleThreadScheduledExecutor();
                if (!executorService.isShutdown()) {
                    // The delay is getTimeout(splashTimeout) but never below 2000 ms; for example
                    // 1500 becomes 2000 and 3000 stays 3000.
                    loadTimeoutScheduledFuture = executorService.schedule(new Runnable() {
                        @Override
                        public void run() {
                            // Rechecks on the load thread, because onLoad or onError may have
                            // ended the load between scheduling and firing.
                            runOnLoadThread(new Runnable() {
                                public void run() {
                                    if (isUnLoad.get()) {
                                        if (adSlot.BiddingType == AdBiddingType.Bidding) {
                                            setBiddingLossType(BiddingLossType.TIME_OUT);
                                        }
                                        callLoadAdFail(-2, "加载时间超时");
                                    }
                                    // Runs whether or not the load had already ended, so the timer
                                    // thread is always released after the timeout fires.
                                    stopLoadTimeoutScheduler();
                                }
                            });
                        }
                    }, Math.max(getTimeout(splashTimeout), 2000), TimeUnit.MILLISECONDS);
                }
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Called by the timeout task and by both load callbacks, so that whichever finishes first
     * keeps the others from reporting.
     */
    private void stopLoadTimeoutScheduler() {
        try {
            if (loadTimeoutScheduledFuture != null) {
                // The task is cancelled before shutdown because a scheduled executor still runs
                // pending delayed tasks after shutdown by default; false lets an already running
                // task finish instead of interrupting it.
                loadTimeoutScheduledFuture.cancel(false);
            }
        } catch (Throwable t) {
        }
        loadTimeoutScheduledFuture = null;
        try {
            if (loadTimeoutScheduler != null) {
                loadTimeoutScheduler.shutdown();
            }
        } catch (Throwable t) {
        }
        loadTimeoutScheduler = null;
    }

    private void initAdListener(HwSplashAdRequest request) {
        // Load results are moved onto the load thread; close and show errors are forwarded
        // directly.
        request.setOnAdListener(new OnHwSplashAdListener() {
            @Override
            public void onError(final int errorCode, final PPSSplashAd ppsSplashAd) {
                runOnLoadThread(new Runnable() {
                    @Override
                    public void run() {
                        // Stopping the timer first keeps the timeout from reporting a second
                        // failure for the same load.
                        stopLoadTimeoutScheduler();
                        ad = ppsSplashAd;
                        if (adSlot.BiddingType == AdBiddingType.Bidding) {
                            setBiddingLossType(HuaWeiAd.getBiddingLossReason(errorCode));
                        }
                        String errorMsg = HuaWeiAd.getErrorMsg(errorCode);
                        callLoadAdFail(errorCode, errorMsg);
                        // If show was already requested before the load failed, the caller is also
                        // told the show failed.
                        if (isShowCalled.get()) {
                            callAdShowError(errorCode, errorMsg);
                        }
                    }
                });
            }

            // Exposure and clicks come from the AdActionListener attached in show, so this
            // callback does nothing.
            @Override
            public void onShow() {
            }

            @Override
            public void onClose() {
                callAdClose();
            }

            @Override
            public void onLoad(final PPSSplashAd ppsSplashAd) {
                runOnLoadThread(new Runnable() {
                    @Override
                    public void run() {
                        stopLoadTimeoutScheduler();
                        loadAdSuccess(ppsSplashAd);
                    }
                });
            }

            @Override
            public void onShowError(int errorCode) {
                callAdShowError(errorCode, HuaWeiAd.getErrorMsg(errorCode));
            }
        });
    }

    /**
     * Common slots report success with no price; bidding slots report the SDK price only when it
     * exists and is positive.
     */
    private void loadAdSuccess(PPSSplashAd ppsSplashAd) {
        ad = ppsSplashAd;
        if (adSlot.BiddingType == AdBiddingType.Common) {
            callLoadAdSuccess();
        } else {
            BiddingInfo biddingInfo = ppsSplashAd.getBiddingInfo();
            if (biddingInfo == null) {
                callLoadAdSuccess();
                return;
            }
            Float costPrice = biddingInfo.getPrice();
            if (costPrice == null || costPrice <= 0) {
                callLoadAdSuccess();
            } else {
                // The price is turned into hundredths and truncated; for example 2.5 becomes 250.
                callLoadAdSuccess((int) (costPrice * 100));
            }
        }
    }

    @Override
    public boolean show(ViewGroup container) {
        super.show(container);
        // With no ad, or an ad that yields no view, a show error is reported and false is
        // returned.
        if (ad == null) {
            callAdShowError(494, "展示失败，广告为空");
            return false;
        }
        PPSSplashView splashView = ad.getSplashView();
        if (splashView == null) {
            callAdShowError(494 + 3, "渲染失败");
            return false;
        }
        this.splashView = splashView;
        splashView.setAdActionListener(new AdActionListener() {
            @Override
            public void onAdShowed() {
                callAdExpose();
            }

            @Override
            public void onAdClick() {
                callAdClick();
            }
        });
        // Existing children are removed so the splash view fills the container on its own.
        container.removeAllViews();
        container.addView(splashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ad.showAd(false);
        return true;
    }

    @Override
    public boolean isValid() {
        // The ad counts as valid only when the base checks pass, the request is still valid and an
        // ad has been stored.
        return super.isValid() && adRequest != null && adRequest.isValid() && ad != null;
    }

    @Override
    public void notifyWinBidding(AdBidding winBidding) {
        // Win reports are sent only for bidding slots with a loaded ad; isReport is set before
        // sending and the report result is ignored.
        if (adSlot.BiddingType == AdBiddingType.Bidding && ad != null) {
            adLoadInfo.isReport = true;
            ad.sendBiddingSuccess(HuaWeiAd.getBiddingWinMap(winBidding), new ReportUrlListener() {
                @Override
                public void reportSuccess() {
                }

                @Override
                public void reportFailed(String s, int i) {

                }
            });
        }
    }

    @Override
    protected boolean notifyLossBidding() {
        // Returns false when there is no ad, so the caller can tell that no loss report was sent;
        // the loss uses the highest bid and the loss type set by the timeout or error path.
        if (ad == null) {
            return false;
        }
        adLoadInfo.isReport = true;
        ad.sendBiddingFailed(HuaWeiAd.getBiddingLossMap(highestBidding, biddingLossType), new ReportUrlListener() {
            @Override
            public void reportSuccess() {
            }

            @Override
            public void reportFailed(String s, int i) {

            }
        });
        return true;
    }

    @Override
    public void resume() {
        super.resume();
        // The isValid field, not the method, guards this, so the view is not resumed after destroy
        // has cleared it.
        if (isValid && splashView != null) {
            splashView.resumeView();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (isValid && splashView != null) {
            splashView.pauseView();
        }
    }

    @Override
    public void destroy() {
        // isValid is cleared before the view is destroyed so later pause or resume calls skip it;
        // the request is destroyed even if no view was ever shown.
        if (splashView != null) {
            isValid = false;
            splashView.destroyView();
            splashView = null;
        }
        if (adRequest != null) {
            adRequest.destroy();
        }
    }

}
