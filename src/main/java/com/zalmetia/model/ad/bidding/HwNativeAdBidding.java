/*
 * Wraps a Huawei native ad as a bidding participant. It loads or reuses an HwNativeAdRequest,
 * copies the first returned INativeAd into the fields inherited from NativeAdBidding (texts,
 * images, app info, material URL, bid price), and later builds a PPSNativeView around the app's
 * AdView so the SDK can track exposure and clicks. The fresh load and the cache path attach the
 * same listener and both end in loadAdSuccess, which reports success with or without a price.
 * registerView must run after a successful load, since it reads the stored ad and the images list.
 * pause, resume and destroy drive the NativeVideoView created during rendering, and the win and
 * loss methods send the bidding result back through the stored ad.
 */
package com.zalmetia.model.ad.bidding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.huawei.hms.ads.BiddingInfo;
import com.huawei.hms.ads.ReportUrlListener;
import com.huawei.hms.ads.VideoConfiguration;
import com.huawei.openalliance.ad.beans.metadata.PromoteInfo;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.ImageInfo;
import com.huawei.openalliance.ad.inter.data.VideoInfo;
import com.huawei.openalliance.ad.views.AppDownloadButton;
import com.huawei.openalliance.ad.views.NativeVideoView;
import com.huawei.openalliance.ad.views.PPSNativeView;
import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.model.ad.api.AdBiddingSlot;
import com.zalmetia.model.ad.api.AdBiddingType;
import com.zalmetia.model.ad.api.AdSlot;
import com.zalmetia.model.ad.api.AdSlotType;
import com.zalmetia.model.ad.api.HuaWeiAd;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.model.ad.render.AdView;
import com.zalmetia.model.ad.render.SplashAdView;
import com.zalmetia.model.ad.request.AdRequest;
import com.zalmetia.model.ad.request.HwNativeAdRequest;
import com.zalmetia.model.ad.request.OnHwNativeAdListener;
import com.zalmetia.model.app.AppManager;
import com.zalmetia.validation.Validation;

import java.util.ArrayList;
import java.util.List;

public class HwNativeAdBidding extends NativeAdBidding {
    /**
     * The loaded ad. It stays null until loadAdSuccess runs, and the render, validity and bidding
     * report paths check it first.
     */
    private INativeAd ad;
    /**
     * Set only when registerView renders a video ad into a video container; destroy releases it
     * and resets it to null.
     */
    private NativeVideoView videoView;
    /**
     * Changed only by the video event listener: true after start, false after pause, stop or
     * complete. resume reads it so that a video is resumed only if it was last seen playing.
     */
    private boolean isPlaying = false;

    public HwNativeAdBidding(BiddingAdCachedManager cachedManager, AdBiddingSlot biddingSlot, AdSlot adSlot) {
        // Passes two fixed Huawei logo drawables, sized 36 by 36, to the base class.
        super(cachedManager, biddingSlot, adSlot, new AdImageRes(R.drawable.ad_huawei_logo, R.drawable.ad_huawei_logo_black, 36, 36));
    }

    @Override
    protected boolean setCachedAdRequest(AdRequest adRequest) {
        if (adRequest instanceof HwNativeAdRequest) {
            HwNativeAdRequest nativeAdRequest = (HwNativeAdRequest) adRequest;
            List<INativeAd> ads = nativeAdRequest.getAd();
            if (ads != null && !ads.isEmpty()) {
                INativeAd ad = ads.get(0);
                if (isValid(ad)) {
                    this.adRequest = nativeAdRequest;
                    this.initAdListener(nativeAdRequest);
                    this.loadAdSuccess(ad);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void loadBiddingAd(Activity activity, AdBidding preAd, long startTime) {
        HwNativeAdRequest adRequest;
        // The width argument is 0 when the slot type is Native and the screen width otherwise, and
        // the bidding flag is true only for Bidding slots. The request is stored and its listener
        // attached before loadAd, so callbacks that arrive during the load already have a target.
        adRequest = new HwNativeAdRequest(this.adCacheKey, this.adSlot.SlotId, 1, AdSlotType.Native.name().equals(this.adBiddingSlot.SlotType) ? 0 : ConfigManager.getScreenSize(activity).getWidth(), this.adSlot.BiddingType == AdBiddingType.Bidding, this.adSlot.TradeTimeout, false, true);
        this.adRequest = adRequest;
        this.initAdListener(adRequest);
        adRequest.loadAd();
    }

    private void initAdListener(HwNativeAdRequest adRequest) {
        // Both callbacks are posted through runOnLoadThread before they touch this object's state.
        adRequest.setOnAdListener(new OnHwNativeAdListener() {
            @Override
            public void onError(int code) {
                runOnLoadThread(new Runnable() {
                    @Override
                    public void run() {
                        String error = HuaWeiAd.getErrorMsg(code);
                        callLoadAdFail(code, error);
                        // A failure that comes after rendering was requested is also reported as a
                        // show error, so the render side learns of it too.
                        if (isRenderCalled.get()) {
                            callAdShowError(code, error);
                        }
                    }
                });
            }

            @Override
            public void onLoad(final List<INativeAd> ads) {
                runOnLoadThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the first ad in the list is used; a null or empty list is reported
                        // as a load failure with code 494.
                        if (ads != null && !ads.isEmpty()) {
                            loadAdSuccess(ads.get(0));
                        } else {
                            callLoadAdFail(494, "广告请求成功，但返回结果是空");
                        }
                    }
                });
            }
        });
    }

    /**
     * Copies the ad's data into the inherited fields and then reports success. Most fields are
     * assigned only when the SDK returns a value for them.
     */
    private void loadAdSuccess(INativeAd ad) {
        this.ad = ad;

        title = ad.getTitle();
        desc = ad.getDescription();
        // Creative types 101-103 and 106-108 are app download ads
        isApp = ad.getCreativeType() == 101 || ad.getCreativeType() == 102
                || ad.getCreativeType() == 103 || ad.getCreativeType() == 106
                || ad.getCreativeType() == 107 || ad.getCreativeType() == 108;
        isVideo = ad.isVideoAd();

        VideoInfo videoInfo = ad.getVideoInfo();
        if (videoInfo != null) {
            // The aspect ratio is stored as width against a height of 1, e.g. a ratio of 1.78
            // gives 1.78 by 1.
            videoWidth = videoInfo.getVideoRatio();
            videoHeight = 1;
        }

        ImageInfo iconInfo = ad.getIcon();
        if (iconInfo != null) {
            icon = new AdImage(iconInfo.getUrl(), iconInfo.getWidth(), iconInfo.getHeight());
        }

        List<ImageInfo> listImg = ad.getImageInfos();
        if (listImg != null && !listImg.isEmpty()) {
            images = new ArrayList<>();
            for (int i = 0; i < listImg.size(); i++) {
                ImageInfo img_info = listImg.get(i);
                images.add(new AdImage(img_info.getUrl(), img_info.getWidth(), img_info.getHeight()));
            }
        }

        PromoteInfo promoteInfo = ad.getPromoteInfo();
        if (promoteInfo != null) {
            creativeText = promoteInfo.getName();
        }
        // When the promote name is blank, the button text becomes a download label for app ads and
        // a details label for the rest.
        if (Validation.isBlank(creativeText)) {
            if (isApp) {
                creativeText = MainApplication.getResString(R.string.click_download);
            } else {
                creativeText = MainApplication.getResString(R.string.go_detail);
            }
        }

        // The SDK's AppInfo is named in full because the inherited AppInfo type, which has the
        // same simple name, is used just below.
        com.huawei.openalliance.ad.inter.data.AppInfo appInfo = ad.getAppInfo();
        if (appInfo != null) {
            this.appInfo = new AppInfo();
            this.appInfo.name = appInfo.getAppName();
            this.appInfo.version = appInfo.getVersionName();
            this.appInfo.publisher = appInfo.getDeveloperName();
            this.appInfo.functionUrl = appInfo.getAppDetailUrl();
            this.appInfo.permissionUrl = appInfo.getPermissionUrl();
            this.appInfo.privacyUrl = appInfo.getPrivacyLink();

            name = appInfo.getAppName();

            // The app icon is used only when the ad has no icon of its own, and it is given a
            // fixed size of 216 by 216.
            if (icon == null && !Validation.isBlank(appInfo.getIconUrl())) {
                icon = new AdImage(appInfo.getIconUrl(), 216, 216);
            }

            appPackage = appInfo.getPackageName();
            appName = appInfo.getAppName();
            adCorporation = appInfo.getDeveloperName();
        }

        adRequestId = ad.getUniqueId();

        adTitle = title;
        // The title falls back to the app name and then to the description. A blank title with an
        // app present therefore takes the app name; name is set only when app info exists.
        if (Validation.isBlank(adTitle)) {
            adTitle = name;
            if (Validation.isBlank(adTitle)) {
                adTitle = desc;
            }
        }

        // A video ad's material URL is its download URL; other ads use the first image, or the
        // icon if there are no images.
        if (videoInfo == null) {
            if (listImg != null && !listImg.isEmpty()) {
                adMaterialUrl = listImg.get(0).getUrl();
            } else if (iconInfo != null) {
                adMaterialUrl = iconInfo.getUrl();
            }
        } else {
            adMaterialUrl = videoInfo.getVideoDownloadUrl();
        }

        // Common slots, and ads without a positive price, report success with no price. A positive
        // price is multiplied by 100 and truncated to int, so 1.257 becomes 125.
        if (adSlot.BiddingType == AdBiddingType.Common) {
            callLoadAdSuccess();
        } else {
            BiddingInfo biddingInfo = ad.getBiddingInfo();
            if (biddingInfo == null) {
                callLoadAdSuccess();
            } else {
                Float price = biddingInfo.getPrice();
                if (price != null && !(price <= 0.0F)) {
                    callLoadAdSuccess((int) (price * 100));
                } else {
                    callLoadAdSuccess();
                }
            }
        }
    }

    @Override
    public void registerView(Activity activity, AdView adView) {
        super.registerView(activity, adView);
        if (ad == null) {
            callAdRenderFail();
            return;
        }
        // Video settings are set on the ad before it is registered with any view, and playback
        // starts muted.
        ad.setVideoConfiguration(new VideoConfiguration.Builder().setStartMuted(true).setAutoPlayNetwork(1).build());
        PPSNativeView ppsNativeView = new PPSNativeView(activity);
        ppsNativeView.setIsCustomDislikeThisAdEnabled(true);
        ppsNativeView.setChoiceViewPosition(4);
        ppsNativeView.setOnNativeAdStatusChangedListener(new PPSNativeView.OnNativeAdStatusChangedListener() {
            @Override
            public void onStatusChanged() {
                callAdExpose();
            }
        });
        ppsNativeView.setOnNativeAdClickListener(new PPSNativeView.OnNativeAdClickListener() {
            @Override
            public void onClick(View view) {
                callAdClick();
            }
        });

        // A splash view fills the wrapper. Other views size to their content, and the whole
        // wrapper is added to their click list.
        boolean isSplash = adView instanceof SplashAdView;
        if (isSplash) {
            ppsNativeView.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            ppsNativeView.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            adView.clickViews.add(ppsNativeView);
        }

        adView.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callAdClose();
            }
        });

        // Creative views are added after the wrapper, so the click list passed to register holds
        // both.
        adView.clickViews.addAll(adView.creativeViews);

        if (ad.isVideoAd() && adView.videoContainer != null) {
            NativeVideoView videoView = new NativeVideoView(activity);
            videoView.setVideoEventListener(new NativeVideoView.VideoEventListener() {

                @Override
                public void onVideoStart() {
                    isPlaying = true;
                }

                @Override
                public void onVideoPause() {
                    isPlaying = false;
                }

                @Override
                public void onVideoStop() {
                    isPlaying = false;
                }

                @Override
                public void onVideoComplete() {
                    isPlaying = false;
                }

                @Override
                public void onVideoMute(boolean isMuted) {

                }

                @Override
                public void onControlPanelShow(boolean isCountDownSectionShow, int errorCode) {

                }

                @Override
                public void onControlPanelHide(boolean isHidePartOfControlPanel, int videoPlayProgress) {

                }
            });
            // The container is cleared first, so a repeated render does not stack video views.
            adView.videoContainer.removeAllViews();
            adView.videoContainer.addView(videoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.videoView = videoView;
            ImageView imageView = videoView.getPreviewImageView();
            // When the video view has a preview image, it is loaded from the first image URL
            // through Glide.
            if (imageView != null && this.images != null && !this.images.isEmpty()) {
                Glide.with(activity).load(this.images.get(0).imageUrl).into(imageView);
            }

            // For splash ads the video view is bound to the wrapper and the ad directly, and
            // register leaves it out; other layouts hand the video view to register.
            if (isSplash) {
                videoView.setPpsNativeView(ppsNativeView);
                videoView.setNativeAd(ad);
                ppsNativeView.register(ad, adView.clickViews);
            } else {
                ppsNativeView.register(ad, adView.clickViews, videoView);
            }
        } else {
            ppsNativeView.register(ad, adView.clickViews);
        }

        // App ads in non-splash views swap a creative view for the SDK's download button. If the
        // wrapper refuses to register the button, the swap is undone and the original view stays.
        if (isApp && !isSplash && adView.canReplaceCreativeView()) {
            AppDownloadButton downloadBtn = (AppDownloadButton) LayoutInflater.from(activity).inflate(R.layout.view_huawei_download, null);
            downloadBtn.setAllowedNonWifiNetwork(true);
            downloadBtn.setShowPermissionDialog(AppManager.getInstance().isAlwayShield());
            downloadBtn.setAppDownloadButtonStyle(new HwAppDownloadStyle(activity));

            if (adView.replaceCreativeView(downloadBtn)) {
                if (ppsNativeView.register(downloadBtn)) {
                    downloadBtn.refreshStatus();
                } else {
                    adView.cancelReplaceCreativeView();
                }
            }
        }

        callAdRenderSuccess(ppsNativeView);
    }

    private boolean isValid(INativeAd ad) {
        // An ad counts only if it is present, reported valid by the SDK and not expired.
        return ad != null && ad.isValid() && !ad.isExpired();
    }

    @Override
    public boolean isValid() {
        return super.isValid() && adRequest != null && adRequest.isValid() && isValid(ad);
    }

    @Override
    public void notifyWinBidding(AdBidding lossAd) {
        // A win is sent only for Bidding slots, and isReport records that a result was sent. Both
        // report callbacks do nothing.
        if (adSlot.BiddingType == AdBiddingType.Bidding && ad != null) {
            adLoadInfo.isReport = true;
            ad.sendBiddingSuccess(HuaWeiAd.getBiddingWinMap(lossAd), new ReportUrlListener() {
                @Override
                public void reportSuccess() {

                }

                @Override
                public void reportFailed(String s, int i) {

                }
            });
        }
    }

    @Override
    protected boolean notifyLossBidding() {
        // Returns false when there is no ad, and true once the loss, built from the highest bid
        // and the loss type, has been sent.
        if (ad == null) {
            return false;
        }
        adLoadInfo.isReport = true;
        ad.sendBiddingFailed(HuaWeiAd.getBiddingLossMap(highestBidding, biddingLossType), new ReportUrlListener() {
            @Override
            public void reportSuccess() {

            }

            @Override
            public void reportFailed(String s, int i) {

            }
        });
        return true;
    }

    @Override
    public void resume() {
        super.resume();
        // Resumes only if the ad is still valid, is a video, has a view and was last seen playing.
        if (isValid && isVideo && isPlaying && videoView != null) {
            videoView.resumeView();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (isValid && isVideo && videoView != null) {
            videoView.pauseView();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Clearing isValid stops later pause and resume calls from reaching the released video
        // view. The request is destroyed in either case.
        if (videoView != null) {
            isValid = false;
            videoView.destroyView();
            videoView = null;
        }
        if (adRequest != null) {
            adRequest.destroy();
        }
    }
}
