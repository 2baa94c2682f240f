/*
 * Creates and loads a com.qq.e unified banner view for an activity. The view is returned at once,
 * so the caller can place it while loading goes on. Every SDK event is forwarded to an optional
 * listener, which must be set before loadAd. A no-ad event clears the flag, and receiving an ad
 * records the load time. Validity also asks the view itself, destroy releases it once, and
 * canGlobalCached keeps the base value of false.
 */
package com.zalmetia.model.ad.request;

import android.app.Activity;
import android.os.SystemClock;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

public class GdtBannerAdRequest extends AdRequest {


    private boolean canDestroy = true;
    private UnifiedBannerView ad;
    private OnGdtBannerAdListener onAdListener;

    public GdtBannerAdRequest(String cacheKey, String slotId) {
        super(cacheKey, slotId);
    }

    public UnifiedBannerView loadAd(Activity activity) {
        // The listener reads the field ad. The field is assigned when the constructor returns, and
        // loading only starts afterwards with loadAD.
        ad = new UnifiedBannerView(
                activity,
                slotId,
                new UnifiedBannerADListener() {
                    @Override
                    public void onNoAD(AdError error) {
                        isValid = false;
                        if (onAdListener != null) {
                            onAdListener.onError(error, ad);
                        }
                    }

                    @Override
                    public void onADReceive() {
                        loadedTime = SystemClock.elapsedRealtime();
                        if (onAdListener != null) {
                            onAdListener.onLoad(ad);
                        }
                    }

                    @Override
                    public void onADExposure() {
                        if (onAdListener != null) {
                            onAdListener.onExpose();
                        }
                    }

                    @Override
                    public void onADClicked() {
                        if (onAdListener != null) {
                            onAdListener.onClick();
                        }
                    }

                    @Override
                    public void onADLeftApplication() {
                        if (onAdListener != null) {
                            onAdListener.onLeftApplication();
                        }
                    }

                    @Override
                    public void onADClosed() {
                        if (onAdListener != null) {
                            onAdListener.onClose();
                        }
                    }
                });
        // 设置下次轮播时间，不轮播
        ad.setRefresh(0);
        // Loading starts after refresh is set to 0, so the banner is fetched with rotation turned
        // off.
        ad.loadAD();
        return ad;
    }

    public UnifiedBannerView getAd() {
        return ad;
    }

    /**
     * There is no time limit here; expiry is left to the view's own isValid.
     */
    @Override
    public boolean isValid() {
        // 1.广告请求返回成功
        // 2.广告对象不为空
        // 3.广告对象有效
        return super.isValid() && ad != null && ad.isValid();
    }

    /**
     * Does nothing before loadAd has created a view. After that it clears the flag and destroys
     * the view exactly once.
     */
    public void destroy() {
        if (canDestroy && ad != null) {
            canDestroy = false;
            isValid = false;
            ad.destroy();
        }
    }

    public void setOnAdListener(OnGdtBannerAdListener onAdListener) {
        this.onAdListener = onAdListener;
    }
}
