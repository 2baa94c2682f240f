/*
 * Loads an Umeng splash ad for the given slot, adding the operator's user id when present, with a
 * load timeout clamped from the configured value. Load and render callbacks go on to an optional
 * AdRenderListener. The ad object arrives in onSuccess along with a load time, and either render
 * callback ends the rendering phase. isValid accepts an SDK-valid ad that is still rendering or is
 * ready. destroy releases the ad at most once.
 */
package com.zalmetia.model.ad.request;

import android.os.SystemClock;

import com.zalmetia.model.Operator;
import com.zalmetia.model.OperatorInfo;
import com.umeng.union.UMSplashAD;
import com.umeng.union.UMUnionSdk;
import com.umeng.union.api.UMAdConfig;
import com.umeng.union.api.UMUnionApi;

public class UmSplashAdRequest extends AdRequest {
    /**
     * Configured timeout in milliseconds; only its clamped value reaches the SDK.
     */
    private final int timeout;
    /**
     * True until a render callback fires; while it is true, isValid skips the readiness check.
     */
    private boolean isRendering = true;
    private boolean canDestroy = true;
    private UMUnionApi.AdRenderListener<UMSplashAD> onAdListener;
    private UMSplashAD ad;

    public UmSplashAdRequest(String slotId, String appKey, int timeout) {
        super(slotId, appKey);
        this.timeout = timeout;
    }

    public void loadAd() {
        UMAdConfig.Builder builder = new UMAdConfig.Builder().setSlotId(slotId);
        Operator operator = OperatorInfo.getInstance().getOperator();
        if (operator != null) {
            builder.setUserId(operator.UserId);
        }
        // Timeout examples: 800 ms becomes 1500, 3000 stays 3000, and 8000 becomes 5000.
        UMUnionSdk.loadSplashAd(builder.build(), new UMUnionApi.AdRenderListener<UMSplashAD>() {
            @Override
            public void onSuccess(UMUnionApi.AdType adType, UMSplashAD umSplashAD) {
                loadedTime = SystemClock.elapsedRealtime();
                ad = umSplashAD;
                if (onAdListener != null) {
                    onAdListener.onSuccess(adType, umSplashAD);
                }
            }

            @Override
            public void onFailure(UMUnionApi.AdType adType, String s) {
                // A failed load leaves ad null, so isValid is false on that ground as well.
                isValid = false;
                if (onAdListener != null) {
                    onAdListener.onFailure(adType, s);
                }
            }

            @Override
            public void onRenderSuccess(UMUnionApi.AdType adType, UMSplashAD umSplashAD) {
                isRendering = false;
                if (onAdListener != null) {
                    onAdListener.onRenderSuccess(adType, umSplashAD);
                }
            }

            @Override
            public void onRenderFailure(UMUnionApi.AdType adType, String s) {
                // Ending rendering here makes isValid depend on ad.isReady(), on top of the
                // cleared validity.
                isValid = false;
                isRendering = false;
                if (onAdListener != null) {
                    onAdListener.onRenderFailure(adType, s);
                }
            }
        }, Math.min(Math.max(timeout, 1500), 5000)); // load timeout kept between 1.5 s and 5 s
    }

    public UMSplashAD getAd() {
        return ad;
    }

    /**
     * Example: after onSuccess, an SDK-valid ad passes while rendering is pending, then only while
     * ready.
     */
    @Override
    public boolean isValid() {
        return super.isValid() && ad != null && ad.isValid() && (isRendering || ad.isReady());
    }

    @Override
    public void destroy() {
        // The guard is set only when an ad exists, so a destroy before onSuccess leaves a later
        // call able to release it.
        if (canDestroy && ad != null) {
            canDestroy = false;
            isValid = false;
            ad.destroy();
        }
    }

    public void setOnAdListener(UMUnionApi.AdRenderListener<UMSplashAD> onAdListener) {
        this.onAdListener = onAdListener;
    }

    @Override
    public boolean canGlobalCached() {
        return true;
    }
}
