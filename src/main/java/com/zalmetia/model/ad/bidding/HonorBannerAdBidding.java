/*
 * Adapts a hihonor BannerExpressAd to the BannerAdBidding flow. An ad comes either from a cached
 * HonorBannerAdRequest or from a new request loaded with the activity. A single
 * BannerAdLoadListener turns load results into success or failure on the load thread. On success,
 * the request id, app details, title, developer name and material URL are copied into base fields
 * for bidding. render later attaches the impression, click and close listener and hands the
 * express view to the base class. Auction results go through HonorAd, and destroy releases the
 * request.
 */
package com.zalmetia.model.ad.bidding;

import android.app.Activity;
import android.view.View;

import com.hihonor.adsdk.base.api.banner.BannerAdLoadListener;
import com.hihonor.adsdk.base.api.banner.BannerExpressAd;
import com.hihonor.adsdk.base.callback.AdListener;
import com.zalmetia.model.ad.api.AdBiddingSlot;
import com.zalmetia.model.ad.api.AdBiddingType;
import com.zalmetia.model.ad.api.AdSlot;
import com.zalmetia.model.ad.api.HonorAd;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.model.ad.request.AdRequest;
import com.zalmetia.model.ad.request.HonorBannerAdRequest;
import com.zalmetia.validation.Validation;

import java.util.List;

public class HonorBannerAdBidding extends BannerAdBidding {
    /**
     * Loaded banner used by render, isValid and the bid notifications; it stays null until a load
     * succeeds.
     */
    private BannerExpressAd ad;

    public HonorBannerAdBidding(BiddingAdCachedManager biddingAdCachedManager, AdBiddingSlot adBiddingSlot, AdSlot adSlot) {
        super(biddingAdCachedManager, adBiddingSlot, adSlot);
    }

    @Override
    protected boolean setCachedAdRequest(AdRequest request) {
        // Only a HonorBannerAdRequest that already holds a banner can be reused; the listener is
        // rewired before loadAdSuccess fills in the ad details.
        if (request instanceof HonorBannerAdRequest) {
            HonorBannerAdRequest honorAdRequest = (HonorBannerAdRequest) request;
            BannerExpressAd bannerAd = honorAdRequest.getAd();
            if (bannerAd != null) {
                adRequest = honorAdRequest;
                initAdListener(honorAdRequest);
                loadAdSuccess(bannerAd);
                return true;
            }
        }
        return false;
    }

    @Override
    protected void loadBiddingAd(Activity activity, AdBidding adBidding, long timeout) {
        // The request is stored and its listener set before loadAd(activity), so results from the
        // load reach this bidding.
        HonorBannerAdRequest request = new HonorBannerAdRequest(adCacheKey, adSlot.SlotId);
        adRequest = request;
        initAdListener(request);
        request.loadAd(activity);
    }

    private void initAdListener(HonorBannerAdRequest request) {
        request.setOnAdListener(new BannerAdLoadListener() {
            @Override
            public void onLoadSuccess(final BannerExpressAd bannerAd) {
                runOnLoadThread(new Runnable() {

                    @Override
                    public void run() {
                        // A success callback carrying a null ad is turned into a load failure with
                        // code 30005, so loadAdSuccess never receives null.
                        if (bannerAd == null) {
                            callLoadAdFail(30005, "广告请求成功，但返回结果是空");
                        } else {
                            loadAdSuccess(bannerAd);
                        }
                    }
                });
            }

            @Override
            public void onFailed(final String errorCode, final String errorMsg) {
                runOnLoadThread(new Runnable() {

                    @Override
                    public void run() {
                        ErrorInfo errorInfo = HonorAd.getErrorInfo(errorCode, errorMsg);
                        callLoadAdFail(errorInfo.code, errorInfo.msg);
                        // If render was already requested, the load failure is also reported as a
                        // show error.
                        if (isRenderCalled.get()) {
                            callAdShowError(errorInfo.code, errorInfo.msg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Copies the ad's metadata into base fields before reporting success, so it is available once
     * callLoadAdSuccess fires.
     */
    private void loadAdSuccess(BannerExpressAd bannerAd) {
        ad = bannerAd;
        adRequestId = bannerAd.getRequestId();
        appPackage = bannerAd.getAppPackage();
        appName = bannerAd.getAppName();

        // Title falls back in order: title, then app name, then brand. For example, a blank title
        // and an empty app name leave the brand as adTitle.
        adTitle = bannerAd.getTitle();
        if (Validation.isBlank(adTitle)) {
            adTitle = bannerAd.getAppName();
            if (Validation.isBlank(adTitle)) {
                adTitle = bannerAd.getBrand();
            }
        }
        adCorporation = bannerAd.getDeveloperName();
        // The first image is the material. A blank first image falls back to the logo, while a
        // null or empty list leaves adMaterialUrl unchanged.
        List<String> images = bannerAd.getImages();
        if (images != null && !images.isEmpty()) {
            adMaterialUrl = images.get(0);
            if (Validation.isBlank(adMaterialUrl)) {
                adMaterialUrl = bannerAd.getLogo();
            }
        }
        if (adSlot.BiddingType == AdBiddingType.Common) {
            callLoadAdSuccess();
        } else {
            // Common slots report without a price; other types pass the SDK's eCPM narrowed to
            // int.
            callLoadAdSuccess((int) bannerAd.getEcpm());
        }
    }

    @Override
    public void render(Activity activity) {
        // Rendering fails with code 30005 when no ad is loaded, and with RENDER_FAIL when the SDK
        // gives no express view.
        super.render(activity);
        if (ad == null) {
            callAdRenderFail(30005, "渲染失败，广告为空");
        } else {
            final View adView = ad.getExpressAdView();
            if (adView == null) {
                callAdRenderFail(ErrorCode.RENDER_FAIL, "渲染失败，视图为空");
            } else {
                // The event listener is attached only at render time, so impression, click and
                // close reach the base class only for rendered ads; it is set before
                // callAdRenderSuccess hands out the view.
                ad.setAdListener(new AdListener() {

                    @Override
                    public void onAdImpressionFailed(int code, String message) {
                        callAdShowError(code, message);
                    }

                    @Override
                    public void onAdImpression() {
                        callAdExpose();
                    }

                    @Override
                    public void onAdClicked() {
                        callAdClick();
                    }

                    @Override
                    public void onAdClosed() {
                        callAdClose();
                    }
                });
                callAdRenderSuccess(adView);
            }
        }
    }

    @Override
    public boolean isValid() {
        // Valid only when the base checks pass, the request reports valid, and a banner is held.
        return super.isValid() && adRequest != null && adRequest.isValid() && ad != null;
    }

    @Override
    public void notifyWinBidding(AdBidding adBidding) {
        // Win is sent only for Bidding slots holding an ad, and adLoadInfo is marked reported.
        if (adSlot.BiddingType == AdBiddingType.Bidding && ad != null) {
            adLoadInfo.isReport = true;
            HonorAd.sendWinBidding(ad, ecpm, adBidding);
        }
    }

    @Override
    protected boolean notifyLossBidding() {
        // False means no loss was sent because no ad was loaded; otherwise the loss goes out with
        // the highest bid and the stored reason.
        if (ad == null) {
            return false;
        }
        adLoadInfo.isReport = true;
        HonorAd.sendLossBidding(ad, highestBidding, biddingLossType);
        return true;
    }

    @Override
    public void destroy() {
        // Destroys the request only; the ad field is not cleared.
        if (adRequest != null) {
            adRequest.destroy();
        }
    }
}
