/*
 * Adapts an Honor splash ad to the app's splash bidding model. A bid either reuses a cached Honor
 * splash request or starts a new one with a timeout derived by getTimeout. On success,
 * loadAdSuccess records reporting fields and reports success with or without a price depending on
 * the slot's bidding type. show then places the SDK's express view into the given container and
 * forwards its impression, click and skip events. Win and loss reports go through HonorAd only
 * when an ad exists.
 */
package com.zalmetia.model.ad.bidding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.adsdk.base.api.splash.SplashAdLoadListener;
import com.hihonor.adsdk.base.api.splash.SplashExpressAd;
import com.hihonor.adsdk.base.callback.AdListener;
import com.zalmetia.model.ad.api.AdBiddingSlot;
import com.zalmetia.model.ad.api.AdBiddingType;
import com.zalmetia.model.ad.api.AdSlot;
import com.zalmetia.model.ad.api.HonorAd;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.model.ad.request.AdRequest;
import com.zalmetia.model.ad.request.HonorSplashAdRequest;
import com.zalmetia.validation.Validation;

import java.util.List;

public class HonorSplashAdBidding extends SplashAdBidding {
    private SplashExpressAd ad;

    public HonorSplashAdBidding(BiddingAdCachedManager adCachedManager, AdBiddingSlot adBiddingSlot, AdSlot adSlot) {
        super(adCachedManager, adBiddingSlot, adSlot);
        // Every Honor splash is declared VerticalVideo at construction, and loading does not
        // change this.
        this.biddingMaterialType = BiddingMaterialType.VerticalVideo;
    }

    /**
     * Accepts any Honor splash request that already holds an ad, with no expiration check. It then
     * follows the same path as a fresh load.
     */
    @Override
    protected boolean setCachedAdRequest(AdRequest adRequest) {
        if (adRequest instanceof HonorSplashAdRequest) {
            HonorSplashAdRequest request = (HonorSplashAdRequest) adRequest;
            SplashExpressAd splashExpressAd = request.getAd();
            if (splashExpressAd != null) {
                this.adRequest = request;
                initAdListener(request);
                loadAdSuccess(splashExpressAd);
                return true;
            }
        }
        return false;
    }

    @Override
    protected void loadBiddingAd(Activity activity, AdBidding baseAdBidding, long timeout) {
        // The caller's timeout passes through getTimeout before it reaches the request.
        HonorSplashAdRequest request = new HonorSplashAdRequest(adCacheKey, adSlot.SlotId, getTimeout(timeout));
        this.adRequest = request;
        initAdListener(request);
        request.loadAd();
    }

    private void initAdListener(HonorSplashAdRequest request) {
        request.setOnAdListener(new SplashAdLoadListener() {
            @Override
            public void onFailed(String errCode, String errMsg) {
                runOnLoadThread(() -> {
                    ErrorInfo errorInfo = HonorAd.getErrorInfo(errCode, errMsg);
                    callLoadAdFail(errorInfo.code, errorInfo.msg);
                    // If show was requested before loading finished, the load failure is also
                    // reported as a show error.
                    if (isShowCalled.get()) {
                        callAdShowError(errorInfo.code, errorInfo.msg);
                    }
                });
            }

            @Override
            public void onLoadSuccess(SplashExpressAd splashAd) {
                runOnLoadThread(() -> {
                    // A null ad from a successful callback is treated as a load failure with code
                    // 30005.
                    if (splashAd == null) {
                        callLoadAdFail(30005, "广告请求成功，但返回结果是空");
                    } else {
                        loadAdSuccess(splashAd);
                    }
                });
            }
        });
    }

    private void loadAdSuccess(SplashExpressAd splashAd) {
        this.ad = splashAd;
        this.adRequestId = ad.getRequestId();
        this.appPackage = ad.getAppPackage();
        this.appName = ad.getAppName();
        // The title falls back to the app name, then to the brand.
        this.adTitle = ad.getTitle();
        if (Validation.isBlank(adTitle)) {
            this.adTitle = ad.getAppName();
            if (Validation.isBlank(this.adTitle)) {
                this.adTitle = ad.getBrand();
            }
        }
        this.adCorporation = ad.getDeveloperName();
        List<String> images = ad.getImages();
        // The material URL comes from the first image, or from the logo if that image is blank;
        // with no images it is left unset.
        if (images != null && !images.isEmpty()) {
            this.adMaterialUrl = images.get(0);
            if (Validation.isBlank(this.adMaterialUrl)) {
                this.adMaterialUrl = ad.getLogo();
            }
        }
        // Common slots report success without a price; other types pass the eCPM cast to int.
        if (adSlot.BiddingType == AdBiddingType.Common) {
            callLoadAdSuccess();
        } else {
            callLoadAdSuccess((int) ad.getEcpm());
        }
    }

    /**
     * Calls the base show first, then fails with different codes for a missing ad (30005) and a
     * missing express view (RENDER_FAIL). The listener is attached before the view is added to the
     * container.
     */
    @Override
    public boolean show(ViewGroup adContainer) {
        super.show(adContainer);
        if (ad == null) {
            callAdShowError(30005, "展示失败，广告为空");
            return false;
        }
        View splashView = ad.getExpressAdView();
        if (splashView == null) {
            callAdShowError(ErrorCode.RENDER_FAIL, "渲染失败，视图为空");
            return false;
        }
        ad.setAdListener(new AdListener() {

            @Override
            public void onAdImpressionFailed(int errCode, String errMsg) {
                callAdShowError(errCode, errMsg);
            }

            @Override
            public void onAdImpression() {
                callAdExpose();
            }

            @Override
            public void onAdClicked() {
                callAdClick();
            }

            // A skip is reported as a close; skipTime is not used.
            @Override
            public void onAdSkip(int skipTime) {
                callAdClose();
            }
        });
        // The container is cleared, so the splash view becomes its only child and fills it in both
        // directions.
        adContainer.removeAllViews();
        adContainer.addView(splashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return true;
    }

    /**
     * Validity rests on the base, the request and a non-null ad.
     */
    @Override
    public boolean isValid() {
        return super.isValid()
                && adRequest != null
                && adRequest.isValid()
                && this.ad != null;
    }

    @Override
    public void notifyWinBidding(AdBidding highestBidding) {
        // Reports a win only for Bidding-type slots with a loaded ad, marking the load as
        // reported.
        if (adSlot.BiddingType == AdBiddingType.Bidding && ad != null) {
            adLoadInfo.isReport = true;
            HonorAd.sendWinBidding(this.ad, ecpm, highestBidding);
        }
    }

    @Override
    protected boolean notifyLossBidding() {
        // Returns false when there is no ad, meaning no loss report was sent.
        if (this.ad == null) {
            return false;
        }
        adLoadInfo.isReport = true;
        HonorAd.sendLossBidding(this.ad, highestBidding, biddingLossType);
        return true;
    }

    /**
     * Releases only the request; the ad reference and the base destroy are not touched.
     */
    @Override
    public void destroy() {
        if (adRequest != null) {
            adRequest.destroy();
        }
    }
}
