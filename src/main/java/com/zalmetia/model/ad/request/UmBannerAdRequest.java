/*
 * Loads an Umeng native banner ad for the given slot, adding the operator's user id when there is
 * one, and passes load and render callbacks on to an optional AdRenderListener. The SDK hands over
 * the ad object only in onSuccess, so getAd returns null until then. Either render callback ends
 * the rendering phase. isValid accepts an ad that is still rendering, or one that has rendered and
 * is ready, as long as the SDK also reports it valid.
 */
package com.zalmetia.model.ad.request;

import android.os.SystemClock;

import com.zalmetia.model.Operator;
import com.zalmetia.model.OperatorInfo;
import com.umeng.union.UMNativeAD;
import com.umeng.union.UMUnionSdk;
import com.umeng.union.api.UMAdConfig;
import com.umeng.union.api.UMUnionApi;

public class UmBannerAdRequest extends AdRequest {
    /**
     * True from construction until a render callback arrives; while true, isValid does not require
     * ad.isReady().
     */
    private boolean isRendering = true;
    private boolean canDestroy = true;
    private UMUnionApi.AdRenderListener<UMNativeAD> onAdListener;
    private UMNativeAD ad;

    public UmBannerAdRequest(String slotId, String appKey) {
        super(slotId, appKey);
    }

    public void loadAd() {
        UMAdConfig.Builder builder = new UMAdConfig.Builder().setSlotId(slotId);
        Operator operator = OperatorInfo.getInstance().getOperator();
        if (operator != null) {
            builder.setUserId(operator.UserId);
        }
        // No ad object exists before onSuccess, so destroy called earlier does nothing and can
        // still act later.
        UMUnionSdk.loadNativeBannerAd(builder.build(), new UMUnionApi.AdRenderListener<UMNativeAD>() {
            @Override
            public void onFailure(UMUnionApi.AdType adType, String s) {
                isValid = false;
                if (onAdListener != null) {
                    onAdListener.onFailure(adType, s);
                }
            }

            @Override
            public void onSuccess(UMUnionApi.AdType adType, UMNativeAD umNativeAD) {
                loadedTime = SystemClock.elapsedRealtime();
                ad = umNativeAD;
                if (onAdListener != null) {
                    onAdListener.onSuccess(adType, umNativeAD);
                }
            }

            @Override
            public void onRenderFailure(UMUnionApi.AdType adType, String s) {
                // A render failure clears the validity and ends rendering, so isValid would fall
                // back to ad.isReady() even apart from the cleared flag.
                isValid = false;
                isRendering = false;
                if (onAdListener != null) {
                    onAdListener.onRenderFailure(adType, s);
                }
            }

            @Override
            public void onRenderSuccess(UMUnionApi.AdType adType, UMNativeAD umNativeAD) {
                isRendering = false;
                if (onAdListener != null) {
                    onAdListener.onRenderSuccess(adType, umNativeAD);
                }
            }
        });
    }

    public UMNativeAD getAd() {
        return ad;
    }

    /**
     * Example: after onSuccess with rendering pending, an SDK-valid ad passes even when not ready.
     * Once onRenderSuccess clears isRendering, it passes only while ad.isReady() is true.
     */
    @Override
    public boolean isValid() {
        return super.isValid() && ad != null && ad.isValid() && (isRendering || ad.isReady());
    }

    @Override
    public void destroy() {
        // Guarded once-only release, skipped while the ad is still null.
        if (canDestroy && ad != null) {
            canDestroy = false;
            isValid = false;
            ad.destroy();
        }
    }

    public void setOnAdListener(UMUnionApi.AdRenderListener<UMNativeAD> onAdListener) {
        this.onAdListener = onAdListener;
    }

    @Override
    public boolean canGlobalCached() {
        return true;
    }
}
