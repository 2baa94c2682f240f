/*
 * Loads a batch of picture-text express ads. loadAd builds an ad slot with the requested count,
 * render type 0 and video pre-caching, attaches an inner listener and starts the load. A success
 * stamps loadedTime and stores the list before forwarding it. A failure clears the valid flag and
 * forwards the code and message. isValid needs a non-empty list on top of the base check, and
 * destroy releases every ad in the list once.
 */
package com.zalmetia.model.ad.request;

import android.os.SystemClock;

import com.hihonor.adsdk.base.AdSlot;
import com.hihonor.adsdk.base.api.feed.PictureTextAdLoadListener;
import com.hihonor.adsdk.base.api.feed.PictureTextExpressAd;
import com.hihonor.adsdk.picturetextad.PictureTextAdLoad;

import java.util.List;

public class HonorExpressAdRequest extends AdRequest {
    private final int adCount;
    private List<PictureTextExpressAd> ad;
    private PictureTextAdLoadListener onAdListener;

    /**
     * Set false by the first destroy that finds a list, so items are released at most once. A
     * destroy before loading leaves it true.
     */
    private boolean canDestroy = true;

    public HonorExpressAdRequest(String slotId, String bidding, int adCount) {
        super(slotId, bidding);
        this.adCount = adCount;
    }

    public void loadAd() {
        // The render type given here is 0, the only slot setting that differs from
        // HonorNativeAdRequest, which passes 1.
        new PictureTextAdLoad.Builder()
                .setAdSlot(new AdSlot.Builder()
                        .setSlotId(slotId)
                        .setAdCount(adCount)
                        .setRenderType(0)
                        .setPreCacheVideo(true)
                        .build())
                .setPictureTextAdLoadListener(new PictureTextAdLoadListener() {
                    @Override
                    public void onAdLoaded(List<PictureTextExpressAd> list) {
                        loadedTime = SystemClock.elapsedRealtime();
                        // Stored even when empty, in which case isValid reports false.
                        ad = list;
                        if (onAdListener != null) {
                            onAdListener.onAdLoaded(list);
                        }
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        // Only the flag is cleared; any list from an earlier load stays in place
                        // for destroy to release.
                        isValid = false;
                        if (onAdListener != null) {
                            onAdListener.onFailed(code, msg);
                        }
                    }
                })
                .build()
                .loadAd();
    }

    public List<PictureTextExpressAd> getAd() {
        return ad;
    }

    @Override
    public boolean isValid() {
        return super.isValid() && ad != null && !ad.isEmpty();
    }

    @Override
    public void destroy() {
        if (canDestroy && ad != null) {
            canDestroy = false;
            isValid = false;
            for (PictureTextExpressAd pictureTextExpressAd : ad) {
                pictureTextExpressAd.release();
            }
        }

    }

    public void setOnAdListener(PictureTextAdLoadListener onAdListener) {
        this.onAdListener = onAdListener;
    }

    @Override
    public boolean canGlobalCached() {
        return true;
    }
}
