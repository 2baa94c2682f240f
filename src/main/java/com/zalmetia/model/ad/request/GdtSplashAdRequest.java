/*
 * Fetches a full-screen splash ad and tracks its expiry. loadAd builds the SDK ad with a clamped
 * fetch timeout and an inner listener, then fetches the full-screen ad only. On load, the
 * callback's value becomes expireTime. isValid requires the base check, the SDK's own check, and
 * the current elapsedRealtime to still be below that value. Show, exposure, click, dismiss and
 * no-ad events go to the optional caller listener; a no-ad also clears the valid flag.
 */
package com.zalmetia.model.ad.request;

import android.os.SystemClock;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.zalmetia.MainApplication;

public class GdtSplashAdRequest extends AdRequest {
    private final int timeout;
    private SplashAD ad;
    /**
     * Zero until onADLoaded runs. Before any load isValid is therefore false, since
     * elapsedRealtime is never below zero.
     */
    private long expireTime;
    private OnGdtSplashAdListener onAdListener;

    public GdtSplashAdRequest(String slotId, String bidding, int timeout) {
        super(slotId, bidding);
        this.timeout = timeout;
    }

    public SplashAD loadAd() {
        // For example, a timeout of 800 becomes 1500, 8000 becomes 5000, and 3000 passes
        // unchanged.
        ad = new SplashAD(MainApplication.getApplication(), slotId, new SplashADListener() {
            @Override
            public void onADPresent() {
                if (onAdListener != null) {
                    onAdListener.onShow();
                }
            }

            @Override
            public void onADExposure() {
                if (onAdListener != null) {
                    onAdListener.onExpose();
                }
            }

            @Override
            public void onADClicked() {
                if (onAdListener != null) {
                    onAdListener.onClick();
                }
            }

            @Override
            public void onADTick(long l) {

            }

            @Override
            public void onADDismissed() {
                if (onAdListener != null) {
                    onAdListener.onClose();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                // Clearing the flag here makes isValid false even if a stale ad object is still
                // held.
                isValid = false;
                if (onAdListener != null) {
                    onAdListener.onError(adError, ad);
                }
            }

            @Override
            public void onADLoaded(long l) {
                loadedTime = SystemClock.elapsedRealtime();
                // Stored as given and later compared with elapsedRealtime, so isValid reads it on
                // that clock.
                expireTime = l;
                if (onAdListener != null) {
                    onAdListener.onLoad(ad);
                }
            }
        }, Math.min(Math.max(timeout, 1500), 5000)); // fetch timeout clamped to 1.5–5 s
        ad.fetchFullScreenAdOnly();
        return ad;
    }

    public SplashAD getAd() {
        return ad;
    }

    @Override
    public boolean isValid() {
        return super.isValid() && ad != null && ad.isValid() && SystemClock.elapsedRealtime() < expireTime;
    }

    public void setOnAdListener(OnGdtSplashAdListener onAdListener) {
        this.onAdListener = onAdListener;
    }

    @Override
    public boolean canGlobalCached() {
        return true;
    }

    @Override
    public void destroy() {
    }
}
