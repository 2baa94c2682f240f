/*
 * Wraps one QuMeng ad as a native bidder. It copies the ad's texts, image URLs, media size and app
 * details into base-class fields so that an app-supplied AdView can lay it out. Loading mirrors
 * the express bidder: a cached QmExpressAdRequest and a fresh request both end in loadAdSuccess,
 * which stores the object in ad. registerView then binds SDK events and clicks to the app's view,
 * and initMaterialType classifies the material from the fields loadAdSuccess set. The bidding
 * notices and destroy act on the same stored object.
 */
package com.zalmetia.model.ad.bidding;

import android.app.Activity;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.qumeng.advlib.core.AdRequestParam;
import com.qumeng.advlib.core.AppInformation;
import com.qumeng.advlib.core.IMultiAdObject;
import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.model.ad.api.AdBiddingSlot;
import com.zalmetia.model.ad.api.AdBiddingType;
import com.zalmetia.model.ad.api.AdSlot;
import com.zalmetia.model.ad.api.AdSlotType;
import com.zalmetia.model.ad.api.QuMengAd;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.model.ad.render.AdView;
import com.zalmetia.model.ad.render.SplashAdView;
import com.zalmetia.model.ad.request.AdRequest;
import com.zalmetia.model.ad.request.QmExpressAdRequest;
import com.zalmetia.validation.Validation;

import java.util.ArrayList;
import java.util.List;

public class QmNativeAdBidding extends NativeAdBidding {
    private boolean canDestroy = true;

    public QmNativeAdBidding(BiddingAdCachedManager biddingAdCachedManager,
                             AdBiddingSlot adBiddingSlot, AdSlot adSlot) {
        super(biddingAdCachedManager, adBiddingSlot, adSlot, new AdImageRes(R.drawable.ad_qumeng_logo, R.drawable.ad_qumeng_logo_black, 43, 36));
    }

    private IMultiAdObject ad;

    @Override
    protected boolean setCachedAdRequest(AdRequest adRequest) {
        // Same cache rule as the express bidder: the base class hands over BiddingType 2 entries.
        if (adRequest instanceof QmExpressAdRequest) {
            QmExpressAdRequest qmExpressAdRequest = (QmExpressAdRequest) adRequest;
            IMultiAdObject ad = qmExpressAdRequest.getAd();
            // A null or SDK-invalid cached ad is refused, and the method falls through to return
            // false so the caller does not use this entry.
            if (isValid(ad)) {
                this.adRequest = qmExpressAdRequest;
                qmExpressAdRequest.setOnAdListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onAdFailed(String s) {
                        QuMengAd.AdError adError = QuMengAd.getAdError(s);
                        callAdShowError(adError.err_code, adError.err_msg);
                    }

                    @Override
                    public void onADLoaded(IMultiAdObject iMultiAdObject) {

                    }
                });
                loadAdSuccess(qmExpressAdRequest, ad);
                // The cached ad is treated as the load result in place of a network request.
                return true;
            }
        }
        return false;
    }

    @Override
    protected void loadBiddingAd(Activity activity, AdBidding highestBidding, long highestBiddingECPM) {
        adLoadInfo.isRequest = true;
        QmExpressAdRequest qmExpressAdRequest = new QmExpressAdRequest(adCacheKey, activity,
                adSlot.SlotId, 1);
        adRequest = qmExpressAdRequest;
        qmExpressAdRequest.setOnAdListener(new AdRequestParam.ADLoadListener() {
            @Override
            public void onAdFailed(String s) {
                QuMengAd.AdError adError = QuMengAd.getAdError(s);
                callLoadAdFail(adError.err_code, adError.err_msg);
                // A failure after the ad already counted as loaded is also raised as a show error.
                if (adLoadInfo.isLoad) {
                    callAdShowError(adError.err_code, adError.err_msg);
                }
            }

            @Override
            public void onADLoaded(IMultiAdObject iMultiAdObject) {
                // Null results become load failure code 1, so loadAdSuccess always gets an object.
                if (iMultiAdObject == null) {
                    callLoadAdFail(1, "广告请求成功，但返回结果是空");
                } else {
                    loadAdSuccess(qmExpressAdRequest, iMultiAdObject);
                }
            }
        });
        qmExpressAdRequest.loadAd(adBiddingSlot.SlotType);
    }

    private void loadAdSuccess(AdRequest request, IMultiAdObject iMultiAdObject) {
        ad = iMultiAdObject;
        title = iMultiAdObject.getTitle();
        desc = iMultiAdObject.getDesc();
        name = iMultiAdObject.getAppName();
        // isApp picks the call-to-action text below; isVideo drives video-view insertion in
        // registerView and the video branch of initMaterialType.
        isApp = iMultiAdObject.getInteractionType() == 2;
        isVideo = iMultiAdObject.getMaterialType() == 4 ||
                iMultiAdObject.getMaterialType() == 9 ||
                iMultiAdObject.getMaterialType() == 12;
        // A missing media size gives 0 by 0, which leaves initMaterialType's size comparison
        // equal; a size of (720, 1280) gives a width of 720 and a height of 1280.
        Pair<Integer, Integer> mediaSize = iMultiAdObject.getMediaSize();
        if (mediaSize == null) {
            videoWidth = 0;
            videoHeight = 0;
        } else {
            videoWidth = mediaSize.first;
            videoHeight = mediaSize.second;
        }
        // The icon is assigned only when the logo URL is non-blank, at a fixed 512 by 512;
        // otherwise this call leaves it as it was.
        if (!Validation.isBlank(iMultiAdObject.getAppLogoUrl())) {
            icon = new AdImage(ad.getAppLogoUrl(), 512, 512);
        }
        List<String> imageUrls = ad.getImageUrls();
        // No image URLs means the video cover, if any, becomes mainImage; one URL becomes
        // mainImage sized by the media size; two or more fill images without sizes and leave
        // mainImage unset here.
        if (imageUrls == null || imageUrls.size() == 0) {
            if (!Validation.isBlank(iMultiAdObject.getVideoCoverImage())) {
                mainImage = new AdImage(ad.getVideoCoverImage(), (int) videoWidth, (int) videoHeight);
            }
        } else {
            if (imageUrls.size() == 1) {
                mainImage = new AdImage(imageUrls.get(0), (int) videoWidth, (int) videoHeight);
            } else {
                images = new ArrayList<>();
                for (int i = 0; i < imageUrls.size(); i++) {
                    images.add(new AdImage(imageUrls.get(i)));
                }
            }
        }
        if (isApp) {
            creativeText = MainApplication.getResString(R.string.click_download);
        } else {
            creativeText = MainApplication.getResString(R.string.go_detail);
        }

        // appInfo and adCorporation are set only when the SDK returns AppInformation.
        AppInformation appInformation = ad.getAppInformation();
        if (appInformation != null) {
            appInfo = new AppInfo();
            appInfo.name = ad.getAppName();
            appInfo.version = appInformation.getAppVersion();
            appInfo.publisher = appInformation.getDevelopers();
            appInfo.functionUrl = appInformation.getFunctionDescUrl();
            appInfo.permissionUrl = appInformation.getPermissionProtocolUrl();
            appInfo.privacyUrl = appInformation.getPrivacyProtocolUrl();
            adCorporation = appInformation.getDevelopers();
        }

        adRequestId = ad.getRequestId();
        // Same fallback as the express bidder: title, then description, then app name.
        adTitle = title;
        if (Validation.isBlank(adTitle)) {
            adTitle = desc;
            if (Validation.isBlank(adTitle)) {
                adTitle = name;
            }
        }
        // Preference is the video URL, then the first image, then the app logo, then the video
        // cover image as a last resort.
        adMaterialUrl = iMultiAdObject.getVideoUrl();
        if (Validation.isBlank(adMaterialUrl)) {
            List<String> imageUrls2 = iMultiAdObject.getImageUrls();
            if (imageUrls2 == null || imageUrls2.size() == 0) {
                adMaterialUrl = iMultiAdObject.getAppLogoUrl();
                if (Validation.isBlank(adMaterialUrl)) {
                    adMaterialUrl = iMultiAdObject.getVideoCoverImage();
                }
            } else {
                adMaterialUrl = imageUrls2.get(0);
            }
        }
        // Only Bidding slots report the SDK eCPM with the load success.
        if (adSlot.BiddingType == AdBiddingType.Bidding) {
            callLoadAdSuccess(iMultiAdObject.getECPM());
        } else {
            callLoadAdSuccess();
        }
    }

    @Override
    public void registerView(Activity activity, AdView splashAdView) {
        super.registerView(activity, splashAdView);
        if (ad == null) {
            callAdRenderFail();
            return;
        }
        // The SDK video view is inserted only for video ads in a non-splash view that has a video
        // container. The container is cleared first, and the video view fills it and is added to
        // clickViews before that list goes to bindEvent, so clicks on the video are counted.
        if (isVideo && !(splashAdView instanceof SplashAdView) && splashAdView.videoContainer != null) {
            View videoView = ad.getVideoView(activity);
            if (videoView != null) {
                splashAdView.videoContainer.removeAllViews();
                splashAdView.videoContainer.addView(videoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                splashAdView.clickViews.add(videoView);
            }
        }
        // Other event codes are ignored.
        ad.setADStateListener(new IMultiAdObject.ADStateListener() {
            @Override
            public void onAdEvent(int i, Bundle bundle) {
                // 12: download dialog shown, 13: download dialog closed
                if (i == 12) {
                    callAdDownloadDialogShow();
                } else if (i == 13) {
                    callAdDownloadDialogClose();
                }
            }
        });
        // The close button is wired by the app itself, not through the SDK's event listener.
        splashAdView.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callAdClose();
            }
        });
        ad.bindEvent(splashAdView, splashAdView.clickViews, splashAdView.creativeViews, new IMultiAdObject.ADEventListener() {
            @Override
            public void onAdFailed(String s) {
                QuMengAd.AdError adError = QuMengAd.getAdError(s);
                callAdShowError(adError.err_code, adError.err_msg);
            }

            @Override
            public void onADExposed() {
                callAdExpose();
            }

            @Override
            public void onAdClick() {
                callAdClick();
            }
        });
        // Success is reported once binding returns, before any exposure.
        callAdRenderSuccess(splashAdView);
    }

    @Override
    protected void initMaterialType() {
        // Splash slots are not measured: any video is VerticalVideo and anything else is
        // VerticalImage.
        if (AdSlotType.Splash.name().equals(adBiddingSlot.SlotType)) {
            biddingMaterialType = isVideo ? BiddingMaterialType.VerticalVideo : BiddingMaterialType.VerticalImage;
        } else if (isVideo) {
            // Equal dimensions, including the 0 by 0 left by a missing media size, fall back to
            // the material type, where 9 means vertical and anything else means horizontal.
            if (videoHeight > videoWidth) {
                biddingMaterialType = BiddingMaterialType.VerticalVideo;
            } else if (videoHeight < videoWidth) {
                biddingMaterialType = BiddingMaterialType.HorizontalVideo;
            } else if (ad != null && ad.getMaterialType() == 9) {
                biddingMaterialType = BiddingMaterialType.VerticalVideo;
            } else {
                biddingMaterialType = BiddingMaterialType.HorizontalVideo;
            }
        } else if (mainImage == null) {
            // With no mainImage, an empty images list gives Other, any count above one gives
            // ThreeImage (even two), and exactly one is classified by its own size.
            if (images == null || images.size() == 0) {
                biddingMaterialType = BiddingMaterialType.Other;
            } else if (images.size() > 1) {
                biddingMaterialType = BiddingMaterialType.ThreeImage;
            } else {
                AdImage img = images.get(0);
                if (img.height > img.width) {
                    biddingMaterialType = BiddingMaterialType.VerticalImage;
                } else {
                    biddingMaterialType = BiddingMaterialType.HorizontalImage;
                }
            }
        } else if (mainImage.height > mainImage.width) {
            biddingMaterialType = BiddingMaterialType.VerticalImage;
        } else {
            biddingMaterialType = BiddingMaterialType.HorizontalImage;
        }
    }

    private boolean isValid(IMultiAdObject ad) {
        if (ad == null) {
            return false;
        }
        return ad.isValid();
    }

    @Override
    public boolean isValid() {
        return super.isValid() && isValid(ad);
    }

    @Override
    public void notifyHighestBiddingExpose() {

    }

    @Override
    public void notifyHighestBiddingClick() {

    }

    @Override
    public void notifyWinBidding(AdBidding lossAd) {
        // Win reports are sent only for Bidding slots, and only when an ad was loaded.
        if (adSlot.BiddingType != AdBiddingType.Bidding) {
            return;
        }
        if (ad != null) {
            adLoadInfo.isReport = true;
            QuMengAd.sendWinBidding(ad, ecpm, lossAd);
        }
    }

    @Override
    protected boolean notifyLossBidding() {
        // Returns whether a loss report went out, which is false when nothing was loaded.
        if (ad == null) {
            return false;
        } else {
            adLoadInfo.isReport = true;
            QuMengAd.sendLossBidding(ad, highestBidding, biddingLossType);
            return true;
        }
    }

    @Override
    public void destroy() {
        // The base class is released first, then the SDK object once, guarded by canDestroy, with
        // isValid cleared.
        super.destroy();
        if (canDestroy && ad != null) {
            canDestroy = false;
            isValid = false;
            ad.destroy();
        }
    }
}
