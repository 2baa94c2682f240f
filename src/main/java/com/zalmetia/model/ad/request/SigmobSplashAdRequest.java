/*
 * Loads a Sigmob splash ad for the given slot, tagged with the current operator's user id, and
 * turns a millisecond timeout into the SDK's fetch delay. It passes the SDK's load, show, click
 * and close callbacks on to an optional OnSigmobSplashAdListener. A load success records
 * loadedTime and a load failure clears the inherited validity. isValid also needs an SDK ad that
 * reports ready. The listener should be set before loadAd, and destroy releases the SDK ad at most
 * once.
 */
package com.zalmetia.model.ad.request;

import android.os.SystemClock;

import com.zalmetia.model.Operator;
import com.zalmetia.model.OperatorInfo;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdError;

import java.util.HashMap;

public class SigmobSplashAdRequest extends AdRequest {
    /**
     * Load timeout in milliseconds as given to the constructor; it is used only to derive the
     * fetch delay.
     */
    private final int timeout;
    private boolean canDestroy = true;
    private OnSigmobSplashAdListener onAdListener;
    private WindSplashAD ad;

    public SigmobSplashAdRequest(String slotId, String appKey, int timeout) {
        super(slotId, appKey);
        this.timeout = timeout;
    }

    public WindSplashAD loadAd() {
        Operator operator = OperatorInfo.getInstance().getOperator();
        String userId = operator == null ? null : operator.UserId;
        WindSplashAdRequest request = new WindSplashAdRequest(slotId, userId, new HashMap<String, String>());
        // For the fetch delay below, 2500 ms gives ceil(2.5) = 3 s and 3000 ms gives 3 s. A
        // timeout of 0 or a negative one gives 1 s.
        request.setDisableAutoHideAd(true);
        // Fetch delay is in whole seconds, at least one
        request.setFetchDelay((int) Math.max(Math.ceil(timeout / 1000.0), 1));
        // The listener reads the ad field, and ad.loadAd runs only after that field is assigned,
        // so callbacks from this load report this instance.
        ad = new WindSplashAD(request, new WindSplashADListener() {
            @Override
            public void onSplashAdLoadSuccess(String s) {
                loadedTime = SystemClock.elapsedRealtime();
                if (onAdListener != null) {
                    onAdListener.onLoad(ad);
                }
            }

            @Override
            public void onSplashAdLoadFail(WindAdError windAdError, String s) {
                // A failed load clears the inherited validity, while a show error below leaves it
                // untouched.
                isValid = false;
                if (onAdListener != null) {
                    onAdListener.onError(windAdError, ad);
                }
            }

            @Override
            public void onSplashAdShowError(WindAdError windAdError, String s) {
                if (onAdListener != null) {
                    onAdListener.onShowError(windAdError);
                }
            }

            @Override
            public void onSplashAdShow(String s) {
                if (onAdListener != null) {
                    onAdListener.onExpose();
                }
            }

            @Override
            public void onSplashAdClick(String s) {
                if (onAdListener != null) {
                    onAdListener.onClick();
                }
            }

            @Override
            public void onSplashAdClose(String s) {
                if (onAdListener != null) {
                    onAdListener.onClose();
                }
            }

            @Override
            public void onSplashAdSkip(String s) {

            }
        });
        ad.loadAd();
        return ad;
    }

    public WindSplashAD getAd() {
        return ad;
    }

    /**
     * There is no grace window here, unlike the Sigmob reward request: the SDK ad must report
     * ready.
     */
    @Override
    public boolean isValid() {
        return super.isValid() && ad != null && ad.isReady();
    }

    @Override
    public void destroy() {
        // If no ad exists yet, nothing happens and the guard stays set for a later call.
        if (canDestroy && ad != null) {
            canDestroy = false;
            isValid = false;
            ad.destroy();
        }
    }

    public void setOnAdListener(OnSigmobSplashAdListener onAdListener) {
        this.onAdListener = onAdListener;
    }

    @Override
    public boolean canGlobalCached() {
        return true;
    }
}
