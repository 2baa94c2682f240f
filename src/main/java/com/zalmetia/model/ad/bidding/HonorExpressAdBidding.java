/*
 * Adapts a hihonor PictureTextExpressAd to the ExpressAdBidding flow and also tracks the ad's
 * expiry. Cached or freshly loaded requests yield a list, and only its first element is used, both
 * on reuse and in onAdLoaded. loadAdSuccess copies metadata into base fields, maps the ad's sub
 * type to a BiddingMaterialType, and picks a video, image, cover or logo URL as the material.
 * render attaches the event listener and passes the express view on. isValid also rejects ads
 * whose expiration time has passed, and auction results go through HonorAd.
 */
package com.zalmetia.model.ad.bidding;

import android.app.Activity;
import android.view.View;

import com.hihonor.adsdk.base.api.CustomVideo;
import com.hihonor.adsdk.base.api.feed.PictureTextAdLoadListener;
import com.hihonor.adsdk.base.api.feed.PictureTextExpressAd;
import com.hihonor.adsdk.base.callback.AdListener;
import com.zalmetia.model.ad.api.AdBiddingSlot;
import com.zalmetia.model.ad.api.AdBiddingType;
import com.zalmetia.model.ad.api.AdSlot;
import com.zalmetia.model.ad.api.HonorAd;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.model.ad.request.AdRequest;
import com.zalmetia.model.ad.request.HonorExpressAdRequest;
import com.zalmetia.validation.Validation;

import java.util.List;

public class HonorExpressAdBidding extends ExpressAdBidding {
    /**
     * First ad from the loaded list; it is read by render, both isValid overloads and the bid
     * notifications.
     */
    private PictureTextExpressAd ad;

    public HonorExpressAdBidding(BiddingAdCachedManager biddingAdCachedManager, AdBiddingSlot adBiddingSlot, AdSlot adSlot) {
        super(biddingAdCachedManager, adBiddingSlot, adSlot);
    }

    @Override
    protected boolean setCachedAdRequest(AdRequest request) {
        if (request instanceof HonorExpressAdRequest) {
            HonorExpressAdRequest honorAdRequest = (HonorExpressAdRequest) request;
            List<PictureTextExpressAd> ads = honorAdRequest.getAd();
            // Only the first ad of the cached list is considered, and it must not have expired; a
            // null or empty list, or an expired first ad, returns false.
            if (ads != null && !ads.isEmpty()) {
                PictureTextExpressAd pictureTextAd = ads.get(0);
                if (isValid(pictureTextAd)) {
                    adRequest = honorAdRequest;
                    initAdListener(honorAdRequest);
                    loadAdSuccess(pictureTextAd);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void loadBiddingAd(Activity activity, AdBidding adBidding, long timeout) {
        // The third argument is 1, and only the first ad of any returned list is used; the request
        // is stored and wired before loadAd runs.
        HonorExpressAdRequest request = new HonorExpressAdRequest(adCacheKey, adSlot.SlotId, 1);
        adRequest = request;
        initAdListener(request);
        request.loadAd();
    }

    private void initAdListener(HonorExpressAdRequest request) {
        request.setOnAdListener(new PictureTextAdLoadListener() {
            @Override
            public void onAdLoaded(final List<PictureTextExpressAd> pictureTextExpressAds) {
                runOnLoadThread(new Runnable() {

                    @Override
                    public void run() {
                        // A null or empty list in a success callback becomes a load failure with
                        // code 30005, so loadAdSuccess always receives an element.
                        if (pictureTextExpressAds == null || pictureTextExpressAds.isEmpty()) {
                            callLoadAdFail(30005, "广告请求成功，但返回结果是空");
                        } else {
                            loadAdSuccess(pictureTextExpressAds.get(0));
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
     * Fills base fields from the ad before reporting success. The title falls back from title to
     * app name to brand.
     */
    private void loadAdSuccess(PictureTextExpressAd pictureTextAd) {
        ad = pictureTextAd;
        adRequestId = pictureTextAd.getRequestId();
        appPackage = pictureTextAd.getAppPackage();
        appName = pictureTextAd.getAppName();

        adTitle = pictureTextAd.getTitle();
        if (Validation.isBlank(adTitle)) {
            adTitle = pictureTextAd.getAppName();
            if (Validation.isBlank(adTitle)) {
                adTitle = pictureTextAd.getBrand();
            }
        }
        adCorporation = pictureTextAd.getDeveloperName();
        int subtype = pictureTextAd.getSubType();
        // Map the SDK's ad sub type to the material type used in bidding
        switch (subtype) {
            // Sub types 4, 5 and 10 all map to HorizontalImage, 6 to ThreeImage, 11 to
            // HorizontalVideo and 12 to VerticalVideo.
            case 4:
            case 5:
                biddingMaterialType = BiddingMaterialType.HorizontalImage;
                break;
            case 6:
                biddingMaterialType = BiddingMaterialType.ThreeImage;
                break;
            case 10:
                biddingMaterialType = BiddingMaterialType.HorizontalImage;
                break;
            case 11:
                biddingMaterialType = BiddingMaterialType.HorizontalVideo;
                break;
            case 12:
                biddingMaterialType = BiddingMaterialType.VerticalVideo;
                break;
            // Any unlisted sub type becomes Other, so biddingMaterialType is reassigned on every
            // load.
            default:
                biddingMaterialType = BiddingMaterialType.Other;
                break;
        }
        // Material priority runs as follows: the custom video's URL if present, else the first
        // image, else the cover URL, else the logo when the cover is blank. A non-empty image list
        // is used even when its first entry is blank.
        CustomVideo customVideo = pictureTextAd.getCustomVideo();
        if (customVideo == null) {
            List<String> images = pictureTextAd.getImages();
            if (images != null && !images.isEmpty()) {
                adMaterialUrl = images.get(0);
            } else {
                adMaterialUrl = pictureTextAd.getCoverUrl();
                if (Validation.isBlank(adMaterialUrl)) {
                    adMaterialUrl = pictureTextAd.getLogo();
                }
            }
        } else {
            adMaterialUrl = customVideo.getVideoUrl();
        }
        if (adSlot.BiddingType == AdBiddingType.Common) {
            callLoadAdSuccess();
        } else {
            // Common slots report without a price; other types pass the SDK's eCPM narrowed to
            // int.
            callLoadAdSuccess((int) pictureTextAd.getEcpm());
        }
    }

    @Override
    public void render(Activity activity) {
        // Fails with code 30005 when no ad is held and with RENDER_FAIL when there is no express
        // view; it does not check expiry.
        super.render(activity);
        if (ad == null) {
            callAdRenderFail(30005, "渲染失败，广告为空");
        } else {
            final View adView = ad.getExpressAdView();
            if (adView == null) {
                callAdRenderFail(ErrorCode.RENDER_FAIL, "渲染失败，视图为空");
            } else {
                // The listener is set only when rendering, before callAdRenderSuccess, so
                // impression, click and close are forwarded only for rendered ads.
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

    /**
     * Expiration time is compared in seconds. For example, with getExpirationTime() returning
     * 1000, a clock at 999500 ms gives 999 and is valid, while 1000000 ms gives 1000 and is
     * expired.
     */
    private boolean isValid(PictureTextExpressAd pictureTextAd) {
        return pictureTextAd != null && System.currentTimeMillis() / 1000 < pictureTextAd.getExpirationTime();
    }

    @Override
    public boolean isValid() {
        // Unlike the other biddings, an ad that is present but has expired makes the whole bidding
        // invalid.
        return super.isValid() && adRequest != null && adRequest.isValid() && isValid(ad);
    }

    @Override
    public void notifyWinBidding(AdBidding adBidding) {
        // Win is sent only for Bidding slots holding an ad; expiry is not checked here.
        if (adSlot.BiddingType == AdBiddingType.Bidding && ad != null) {
            adLoadInfo.isReport = true;
            HonorAd.sendWinBidding(ad, ecpm, adBidding);
        }
    }

    @Override
    protected boolean notifyLossBidding() {
        // Returns false, with nothing sent, when no ad exists; otherwise it reports the loss for
        // any bidding type and marks adLoadInfo as reported.
        if (ad == null) {
            return false;
        }
        adLoadInfo.isReport = true;
        HonorAd.sendLossBidding(ad, highestBidding, biddingLossType);
        return true;
    }

    @Override
    public void destroy() {
        // Only the request is destroyed; the ad reference remains.
        if (adRequest != null) {
            adRequest.destroy();
        }
    }
}
