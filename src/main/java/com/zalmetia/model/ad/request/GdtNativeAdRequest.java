/*
 * Loads a batch of native unified ads. loadAd builds the SDK loader with an inner listener and
 * starts the load. A load records the time and the returned list, and a no-ad result clears the
 * inherited valid flag; both then go to the optional caller listener. isValid accepts the request
 * only when the base check passes and the stored list is non-empty. destroy tears down every item
 * once.
 */
package com.zalmetia.model.ad.request;

import android.os.SystemClock;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.zalmetia.MainApplication;

import java.util.List;

public class GdtNativeAdRequest extends AdRequest {
    private final int adCount;
    private NativeUnifiedAD nativeAdManager;
    /**
     * Null until onADLoaded fires, then holds the list as the SDK delivered it.
     */
    private List<NativeUnifiedADData> ad;
    /**
     * Read each time a callback fires, so a listener set after loadAd still gets later events.
     */
    private NativeADUnifiedListener onAdListener;

    /**
     * Set false by the first destroy that finds a list, which makes later calls no-ops. A destroy
     * before any load leaves it true.
     */
    private boolean canDestroy = true;

    public GdtNativeAdRequest(String slotId, String bidding, int adCount) {
        super(slotId, bidding);
        this.adCount = adCount;
    }

    public NativeUnifiedAD loadAd() {
        nativeAdManager = new NativeUnifiedAD(MainApplication.getApplication(), slotId, new NativeADUnifiedListener() {
            @Override
            public void onNoAD(AdError adError) {
                isValid = false;
                if (onAdListener != null) {
                    onAdListener.onNoAD(adError);
                }
            }

            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                loadedTime = SystemClock.elapsedRealtime();
                ad = list;
                if (onAdListener != null) {
                    onAdListener.onADLoaded(ad);
                }
            }
        });
        // adCount goes straight to the SDK as the number of ads to request.
        nativeAdManager.loadData(adCount);
        return nativeAdManager;
    }

    public NativeUnifiedAD getNativeAdManager() {
        return nativeAdManager;
    }

    public List<NativeUnifiedADData> getAd() {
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
            for (NativeUnifiedADData nativeUnifiedADData : ad) {
                nativeUnifiedADData.destroy();
            }
        }
    }

    public void setOnAdListener(NativeADUnifiedListener onAdListener) {
        this.onAdListener = onAdListener;
    }

    @Override
    public boolean canGlobalCached() {
        return true;
    }
}
