/*
 * Loads an Umeng feed (native) ad for the given slot, adding the operator's user id when present,
 * and passes the SDK's load and render callbacks on to an optional AdRenderListener. The ad object
 * arrives only through onSuccess, which also stamps loadedTime. Either render outcome ends the
 * rendering phase. isValid requires the inherited check, an ad the SDK reports valid, and either
 * rendering still pending or the ad ready. destroy releases the ad at most once.
 */
package com.zalmetia.model.ad.request;

import android.os.SystemClock;

import com.zalmetia.model.Operator;
import com.zalmetia.model.OperatorInfo;
import com.umeng.union.UMNativeAD;
import com.umeng.union.UMUnionSdk;
import com.umeng.union.api.UMAdConfig;
import com.umeng.union.api.UMUnionApi;

public class UmNativeAdRequest extends AdRequest {
    /**
     * Starts true and becomes false after either render callback, after which isValid needs
     * ad.isReady().
     */
    private boolean isRendering = true;
    private boolean canDestroy = true;
    private UMUnionApi.AdRenderListener<UMNativeAD> onAdListener;
    private UMNativeAD ad;

    public UmNativeAdRequest(String slotId, String appKey) {
        super(slotId, appKey);
    }

    public void loadAd() {
        UMAdConfig.Builder builder = new UMAdConfig.Builder().setSlotId(slotId);
        Operator operator = OperatorInfo.getInstance().getOperator();
        if (operator != null) {
            builder.setUserId(operator.UserId);
        }
        // The listener must be set before this call, since each callback reads the field when it
        // fires.
        UMUnionSdk.loadFeedAd(builder.build(), new UMUnionApi.AdRenderListener<UMNativeAD>() {
            @Override
            public void onSuccess(UMUnionApi.AdType adType, UMNativeAD umNativeAD) {
                loadedTime = SystemClock.elapsedRealtime();
                ad = umNativeAD;
                if (onAdListener != null) {
                    onAdListener.onSuccess(adType, umNativeAD);
                }
            }

            @Override
            public void onFailure(UMUnionApi.AdType adType, String s) {
                // A load failure leaves ad null, so isValid stays false on that ground alone.
                isValid = false;
                if (onAdListener != null) {
                    onAdListener.onFailure(adType, s);
                }
            }

            @Override
            public void onRenderSuccess(UMUnionApi.AdType adType, UMNativeAD umNativeAD) {
                isRendering = false;
                if (onAdListener != null) {
                    onAdListener.onRenderSuccess(adType, umNativeAD);
                }
            }

            @Override
            public void onRenderFailure(UMUnionApi.AdType adType, String s) {
                // Both the validity and the rendering phase end here, unlike onRenderSuccess,
                // which keeps validity.
                isValid = false;
                isRendering = false;
                if (onAdListener != null) {
                    onAdListener.onRenderFailure(adType, s);
                }
            }
        });
    }

    public UMNativeAD getAd() {
        return ad;
    }

    /**
     * Example: a valid, unready ad passes before any render callback, and fails once rendering has
     * finished.
     */
    @Override
    public boolean isValid() {
        return super.isValid() && ad != null && ad.isValid() && (isRendering || ad.isReady());
    }

    @Override
    public void destroy() {
        // A null ad skips the release and keeps the guard set, so a destroy after a later
        // onSuccess still releases the ad.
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
