/*
 * Loads a Sigmob rewarded video for the given slot, tagged with the current operator's user id,
 * and passes each SDK callback on to an optional OnSigmobRewardAdListener. Along the way it
 * updates the inherited validity flag, cached state and load time. The listener field is read at
 * each callback, so setOnAdListener should be called before loadAd or early events are dropped.
 * isValid joins the inherited check with either the SDK's readiness or a one-hour window from
 * preload success, and destroy releases the SDK ad at most once.
 */
package com.zalmetia.model.ad.request;

import android.os.SystemClock;

import com.zalmetia.model.Operator;
import com.zalmetia.model.OperatorInfo;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardVideo.WindRewardInfo;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;
import com.sigmob.windad.rewardVideo.WindRewardVideoAdListener;

import java.util.HashMap;

public class SigmobRewardAdRequest extends RewardAdRequest {
    /**
     * One-shot guard, cleared by the first destroy that finds an ad, so the SDK ad is never
     * destroyed twice.
     */
    private boolean canDestroy = true;
    private OnSigmobRewardAdListener onAdListener;
    private WindRewardVideoAd ad;

    public SigmobRewardAdRequest(String slotId, String appKey) {
        super(slotId, appKey);
    }

    public WindRewardVideoAd loadAd() {
        Operator operator = OperatorInfo.getInstance().getOperator();
        // A missing operator sends a null user id instead of stopping the load.
        String userId = operator == null ? null : operator.UserId;
        // The empty map passes no extra options to the SDK.
        WindRewardAdRequest request = new WindRewardAdRequest(slotId, userId, new HashMap<String, String>());
        request.setEnableKeepOn(true);
        // The ad is stored before the listener is attached and loading starts, so every callback
        // below reports this same instance.
        ad = new WindRewardVideoAd(request);
        ad.setWindRewardVideoAdListener(new WindRewardVideoAdListener() {
            @Override
            public void onRewardAdPreLoadFail(String s) {
                // A failed preload clears both the inherited validity and the cached state, and
                // the listener gets the ad rather than an error object.
                isValid = false;
                setCached(false);
                if (onAdListener != null) {
                    onAdListener.onError(ad);
                }
            }

            @Override
            public void onRewardAdPreLoadSuccess(String s) {
                // Preload success sets the start of the time window that isValid allows while
                // caching.
                loadedTime = SystemClock.elapsedRealtime();
                if (onAdListener != null) {
                    onAdListener.onLoad(ad);
                }
            }

            @Override
            public void onRewardAdLoadError(WindAdError windAdError, String s) {
                isValid = false;
                setCached(false);
                if (onAdListener != null) {
                    onAdListener.onVideoCacheFail(windAdError);
                }
            }

            @Override
            public void onRewardAdLoadSuccess(String s) {
                // Only a full video load marks the request cached; a preload success alone leaves
                // the cached state unchanged.
                setCached(true);
                if (onAdListener != null) {
                    onAdListener.onVideoCached();
                }
            }

            @Override
            public void onRewardAdPlayError(WindAdError windAdError, String s) {
                if (onAdListener != null) {
                    onAdListener.onShowError(windAdError);
                }
            }

            @Override
            public void onRewardAdPlayStart(String s) {
                if (onAdListener != null) {
                    onAdListener.onExpose();
                }
            }

            @Override
            public void onRewardAdPlayEnd(String s) {
                if (onAdListener != null) {
                    onAdListener.onVideoComplete();
                }
            }

            @Override
            public void onRewardAdRewarded(WindRewardInfo windRewardInfo, String s) {
                if (onAdListener != null) {
                    // Only the SDK's reward flag is passed on, so a false value still reaches
                    // onReward.
                    onAdListener.onReward(windRewardInfo.isReward());
                }
            }

            @Override
            public void onRewardAdClicked(String s) {
                if (onAdListener != null) {
                    onAdListener.onClick();
                }
            }

            @Override
            public void onRewardAdClosed(String s) {
                if (onAdListener != null) {
                    onAdListener.onClose();
                }
            }
        });
        ad.loadAd();
        return ad;
    }

    public WindRewardVideoAd getAd() {
        return ad;
    }

    /**
     * Example: an ad preloaded at elapsed 10,000 ms and not yet ready passes at 3,609,999 ms
     * (difference 3,599,999) but fails at 3,610,000 ms.
     */
    @Override
    public boolean isValid() {
        // While still caching, a loaded ad counts as valid for up to one hour
        return super.isValid() && ad != null && (ad.isReady() || (isCaching && SystemClock.elapsedRealtime() - loadedTime < 3600000L));
    }

    @Override
    public void destroy() {
        // With no ad created yet this does nothing and leaves the guard set, so a destroy after
        // loadAd still works.
        if (canDestroy && ad != null) {
            canDestroy = false;
            isValid = false;
            ad.destroy();
        }
    }

    public void setOnAdListener(OnSigmobRewardAdListener onAdListener) {
        this.onAdListener = onAdListener;
    }

    @Override
    public boolean canGlobalCached() {
        return true;
    }
}
