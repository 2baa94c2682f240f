/*
 * Loads one splash express ad with video pre-caching and a caller-chosen load timeout. Success
 * records the load time and stores the ad before telling the caller listener. Failure clears the
 * valid flag and passes the code and message on. isValid accepts the ad only until its expiration
 * time, compared in seconds. destroy releases it once, guarded by canDestroy.
 */
package com.zalmetia.model.ad.request;

import android.os.SystemClock;

import com.hihonor.adsdk.base.AdSlot;
import com.hihonor.adsdk.base.api.splash.SplashAdLoadListener;
import com.hihonor.adsdk.base.api.splash.SplashExpressAd;
import com.hihonor.adsdk.splash.SplashAdLoad;

public class HonorSplashAdRequest extends AdRequest {
    private final int timeout;
    private SplashExpressAd ad;
    private SplashAdLoadListener onAdListener;

    /**
     * Set false by the first destroy that finds an ad. A destroy before loading leaves it true so
     * a later load can still be released.
     */
    private boolean canDestroy = true;

    public HonorSplashAdRequest(String slotId, String bidding, int timeout) {
        super(slotId, bidding);
        this.timeout = timeout;
    }

    public void loadAd() {
        // The timeout goes to the slot unchanged; no lower or upper bound is applied here.
        new SplashAdLoad.Builder()
                .setAdSlot(new AdSlot.Builder()
                        .setSlotId(slotId)
                        .setPreCacheVideo(true)
                        .setTimeOutMillis(timeout)
                        .build())
                .setSplashAdLoadListener(new SplashAdLoadListener() {
                    @Override
                    public void onLoadSuccess(SplashExpressAd splashExpressAd) {
                        loadedTime = SystemClock.elapsedRealtime();
                        ad = splashExpressAd;
                        if (onAdListener != null) {
                            onAdListener.onLoadSuccess(splashExpressAd);
                        }
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        isValid = false;
                        if (onAdListener != null) {
                            onAdListener.onFailed(code, msg);
                        }
                    }
                })
                .build()
                .loadAd();
    }

    public SplashExpressAd getAd() {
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

    public void setOnAdListener(SplashAdLoadListener onAdListener) {
        this.onAdListener = onAdListener;
    }

    @Override
    public boolean canGlobalCached() {
        return true;
    }
}
