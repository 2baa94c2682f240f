/*
 * Loads an Umeng rewarded ad for the given slot, adding the operator's user id when present, and
 * passes load and render callbacks on to an optional AdRenderListener. The ad object arrives in
 * onSuccess with a load time. A render success marks the request cached, while either failure
 * clears validity and the cached state. isValid uses the inherited caching flag, not a local
 * rendering flag. destroy releases the ad at most once.
 */
package com.zalmetia.model.ad.request;

import android.os.SystemClock;

import com.zalmetia.model.Operator;
import com.zalmetia.model.OperatorInfo;
import com.umeng.union.UMRewardAD;
import com.umeng.union.UMUnionSdk;
import com.umeng.union.api.UMAdConfig;
import com.umeng.union.api.UMUnionApi;

public class UmRewardAdRequest extends RewardAdRequest {
    private boolean canDestroy = true;
    private UMRewardAD ad;
    private UMUnionApi.AdRenderListener<UMRewardAD> onAdListener;

    public UmRewardAdRequest(String slotId, String appKey) {
        super(slotId, appKey);
    }

    public void loadAd() {
        UMAdConfig.Builder builder = new UMAdConfig.Builder().setSlotId(slotId);
        Operator operator = OperatorInfo.getInstance().getOperator();
        if (operator != null) {
            builder.setUserId(operator.UserId);
        }
        UMUnionSdk.loadRewardAd(builder.build(), new UMUnionApi.AdRenderListener<UMRewardAD>() {
            @Override
            public void onFailure(UMUnionApi.AdType adType, String s) {
                // A failure clears the cached state as well as validity, so the request is not
                // treated as holding a video.
                isValid = false;
                setCached(false);
                if (onAdListener != null) {
                    onAdListener.onFailure(adType, s);
                }
            }

            @Override
            public void onSuccess(UMUnionApi.AdType adType, UMRewardAD umRewardAD) {
                // The ad becomes available here, but it counts as cached only after
                // onRenderSuccess.
                loadedTime = SystemClock.elapsedRealtime();
                ad = umRewardAD;
                if (onAdListener != null) {
                    onAdListener.onSuccess(adType, umRewardAD);
                }
            }

            @Override
            public void onRenderFailure(UMUnionApi.AdType adType, String s) {
                // A render failure is handled like a load failure: the request becomes invalid and
                // not cached.
                isValid = false;
                setCached(false);
                if (onAdListener != null) {
                    onAdListener.onRenderFailure(adType, s);
                }
            }

            @Override
            public void onRenderSuccess(UMUnionApi.AdType adType, UMRewardAD umRewardAD) {
                setCached(true);
                if (onAdListener != null) {
                    onAdListener.onRenderSuccess(adType, umRewardAD);
                }
            }
        });
    }

    public UMRewardAD getAd() {
        return ad;
    }

    /**
     * The ad must exist and be SDK-valid, and then either caching is in progress or the ad is
     * ready. There is no time window, unlike the Sigmob reward request.
     */
    @Override
    public boolean isValid() {
        return super.isValid() && ad != null && ad.isValid() && (isCaching || ad.isReady());
    }

    @Override
    public void destroy() {
        // With no ad yet, the call does nothing and the guard stays set.
        if (canDestroy && ad != null) {
            canDestroy = false;
            isValid = false;
            ad.destroy();
        }
    }

    public void setOnAdListener(UMUnionApi.AdRenderListener<UMRewardAD> onAdListener) {
        this.onAdListener = onAdListener;
    }

    @Override
    public boolean canGlobalCached() {
        return true;
    }
}
