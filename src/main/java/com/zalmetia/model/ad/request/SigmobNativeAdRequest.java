/*
 * Loads Sigmob native ads for a slot through a WindNativeUnifiedAd that is created anew on each
 * loadAd call. The request uses the current operator's UserId when an operator exists. The
 * internal listener stores the returned list and stamps loadedTime on success, clears validity on
 * error, and passes both on to an optional listener of the same Sigmob type. isValid needs a
 * non-empty list loaded under an hour ago, and destroy releases each ad data once.
 */
package com.zalmetia.model.ad.request;

import android.os.SystemClock;

import com.zalmetia.model.Operator;
import com.zalmetia.model.OperatorInfo;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.natives.WindNativeAdData;
import com.sigmob.windad.natives.WindNativeAdRequest;
import com.sigmob.windad.natives.WindNativeUnifiedAd;

import java.util.HashMap;
import java.util.List;

/**
 * sigmob 信息流广告请求
 */
public class SigmobNativeAdRequest extends AdRequest {
    private final int adCount;

    private WindNativeUnifiedAd nativeAdManager;

    private List<WindNativeAdData> ad;

    private WindNativeUnifiedAd.WindNativeAdLoadListener onAdListener;

    /**
     * Lets destroy run its release loop at most once; it turns false on the first destroy that
     * finds ads.
     */
    private boolean canDestroy = true;


    public SigmobNativeAdRequest(String slotId, String tagId, int adCount) {
        super(slotId, tagId);
        this.adCount = adCount;
    }

    /**
     * 加载广告
     */
    public WindNativeUnifiedAd loadAd() {
        // userId stays null when there is no operator.
        String userId = null;
        Operator operator = OperatorInfo.getInstance().getOperator();
        if (operator != null) {
            userId = operator.UserId;
        }
        WindNativeAdRequest request = new WindNativeAdRequest(slotId, userId, new HashMap<>());
        nativeAdManager = new WindNativeUnifiedAd(request);
        nativeAdManager.setNativeAdLoadListener(new WindNativeUnifiedAd.WindNativeAdLoadListener() {
            @Override
            public void onAdLoad(List<WindNativeAdData> list, String s) {
                loadedTime = SystemClock.elapsedRealtime();
                ad = list;
                if (onAdListener != null) {
                    onAdListener.onAdLoad(list, s);
                }

            }

            @Override
            public void onAdError(WindAdError windAdError, String s) {
                isValid = false;
                if (onAdListener != null) {
                    onAdListener.onAdError(windAdError, s);
                }

            }
        });
        // Requests adCount ads; the manager is returned at once, before any callback.
        nativeAdManager.loadAd(adCount);
        return nativeAdManager;
    }

    public WindNativeUnifiedAd getNativeAdManager() {
        return nativeAdManager;
    }

    /**
     * 获取广告
     */
    public List<WindNativeAdData> getAd() {
        return ad;
    }

    /**
     * 广告是否可用
     */
    @Override
    public boolean isValid() {
        // For example, 2 ads loaded at 5,000 ms stay valid until 3,605,000 ms of elapsed realtime;
        // an empty list is never valid.
        return super.isValid() && (ad != null && !ad.isEmpty() &&
                SystemClock.elapsedRealtime() - loadedTime < (1000 * 60 * 60));
    }

    /**
     * 销毁广告
     */
    @Override
    public void destroy() {
        // With no ads stored it does nothing and leaves canDestroy true, so a later call after a
        // load can still release them.
        if (canDestroy && ad != null) {
            canDestroy = false;
            isValid = false;
            for (WindNativeAdData adData : ad) {
                adData.destroy();
            }
        }
    }

    /**
     * 设置广告加载监听器
     */
    public void setOnAdListener(WindNativeUnifiedAd.WindNativeAdLoadListener listener) {
        this.onAdListener = listener;
    }

    /**
     * 可否缓存
     */
    @Override
    public boolean canGlobalCached() {
        // Always eligible for the global cache; usability is judged by isValid.
        return true;
    }
}
