/*
 * Loads one banner express ad sized to the screen. loadAd builds an ad slot from the slot id and
 * screen width, attaches an inner listener and starts the load. On success the ad is stored, its
 * interval time set to zero and the caller listener told. On failure the valid flag is cleared and
 * the code and message passed on. isValid checks the ad's expiration time against the current time
 * in seconds, and destroy releases the ad once.
 */
package com.zalmetia.model.ad.request;

import android.content.Context;
import android.os.SystemClock;
import android.util.Size;

import com.hihonor.adsdk.banner.api.BannerAdLoad;
import com.hihonor.adsdk.base.AdSlot;
import com.hihonor.adsdk.base.api.banner.BannerAdLoadListener;
import com.hihonor.adsdk.base.api.banner.BannerExpressAd;
import com.zalmetia.config.ConfigManager;

public class HonorBannerAdRequest extends AdRequest {
    private BannerExpressAd ad;
    private BannerAdLoadListener onAdListener;

    /**
     * Set false by the first destroy that finds an ad, so release runs at most once. A destroy
     * before loading leaves it true.
     */
    private boolean canDestroy = true;

    public HonorBannerAdRequest(String slotId, String bidding) {
        super(slotId, bidding);
    }

    public void loadAd(Context context) {
        // Height is a fifth of the screen width in integer division, so a 1080-pixel-wide screen
        // asks for a 1080 by 216 banner.
        Size size = ConfigManager.getScreenSize(context);
        new BannerAdLoad.Builder()
                .setAdSlot(new AdSlot.Builder()
                        .setSlotId(slotId)
                        .setPreCacheVideo(true)
                        .setWidth(size.getWidth())
                        .setHeight(size.getWidth() / 5)
                        .build())
                .setBannerAdLoadListener(new BannerAdLoadListener() {
                    @Override
                    public void onLoadSuccess(BannerExpressAd bannerExpressAd) {
                        loadedTime = SystemClock.elapsedRealtime();
                        ad = bannerExpressAd;
                        // The null check guards only setIntervalTime. The caller listener is
                        // notified with the delivered value either way.
                        if (ad != null) {
                            ad.setIntervalTime(0L);
                        }
                        if (onAdListener != null) {
                            onAdListener.onLoadSuccess(bannerExpressAd);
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

    public BannerExpressAd getAd() {
        return ad;
    }

    @Override
    public boolean isValid() {
        // Dividing epoch milliseconds by 1000 gives whole seconds, the unit compared with
        // getExpirationTime. The ad stays valid through the last second before its expiration
        // value.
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

    public void setOnAdListener(BannerAdLoadListener onAdListener) {
        this.onAdListener = onAdListener;
    }

    @Override
    public boolean canGlobalCached() {
        return true;
    }
}
