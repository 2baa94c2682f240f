/*
 * Wraps one native feed ad from the ad SDK as a bidding participant. The ad arrives either from a
 * cached HwNativeAdRequest or from a fresh load, and only the first returned INativeAd is kept.
 * loadAdSuccess copies its title, images, icon, app info and price into inherited fields, then
 * reports the load with or without a price. preloadImages warms the image caches at the sizes the
 * render helpers give. render wraps everything in a NativeView that either registers the ad as a
 * vendor template or hosts one of the small or large image, multi-image or video AdView layouts.
 * Preloading, render and the pause, resume and destroy calls all read the state that loadAdSuccess
 * leaves behind.
 */
package com.zalmetia.model.ad.bidding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.huawei.hms.ads.AdCloseBtnClickListener;
import com.huawei.hms.ads.AdFeedbackListener;
import com.huawei.hms.ads.BiddingInfo;
import com.huawei.hms.ads.ReportUrlListener;
import com.huawei.hms.ads.VideoConfiguration;
import com.huawei.hms.ads.nativead.NativeView;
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
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.ad.api.AdBiddingSlot;
import com.zalmetia.model.ad.api.AdBiddingType;
import com.zalmetia.model.ad.api.AdSlot;
import com.zalmetia.model.ad.api.AdSlotType;
import com.zalmetia.model.ad.api.HuaWeiAd;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.model.ad.render.AdView;
import com.zalmetia.model.ad.render.LargeImageAdView;
import com.zalmetia.model.ad.render.LargeImagesAdView;
import com.zalmetia.model.ad.render.LargeVideoAdView;
import com.zalmetia.model.ad.render.SmallImageAdView;
import com.zalmetia.model.ad.render.SmallImagesAdView;
import com.zalmetia.model.ad.render.SmallVideoAdView;
import com.zalmetia.model.ad.request.AdRequest;
import com.zalmetia.model.ad.request.HwNativeAdRequest;
import com.zalmetia.model.ad.request.OnHwNativeAdListener;
import com.zalmetia.model.app.AppManager;
import com.zalmetia.task.ThreadUtils;
import com.zalmetia.validation.Validation;

import java.util.ArrayList;
import java.util.List;

/**
 * 华为信息流竞价广告
 */
public class HwExpressAdBidding extends ExpressAdBidding implements IPreloadImagesAd {

    /**
     * The loaded ad, null until loadAdSuccess runs; while it is null, render reports a render
     * failure, isValid returns false and notifyLossBidding sends nothing.
     */
    private INativeAd ad;
    /**
     * Custom layout built by render for non-template ads only; kept so onNetworkAvailable can
     * forward to it, and cleared in destroy.
     */
    private AdView adView;
    /**
     * Set only when render builds a video layout; pause, resume and destroy act on it only when it
     * is non-null.
     */
    private NativeVideoView videoView;

    /**
     * Starts true, so before any ad has loaded, preloadImages and clearPreloadedImages return at
     * once.
     */
    private boolean isTemplate = true;
    /**
     * isVideo, name, appInfo, icon and images are filled only for non-template ads; for templates
     * they keep their defaults, because the template path in render does not read them.
     */
    protected boolean isVideo;
    protected String name;
    protected AppInfo appInfo;
    protected AdImage icon;
    protected List<AdImage> images;

    /**
     * Tracks the video event callbacks, so resume restarts playback only when the last reported
     * event was a start.
     */
    private boolean isPlaying = false;

    public HwExpressAdBidding(BiddingAdCachedManager adCachedManager, AdBiddingSlot adBiddingSlot, AdSlot adSlot) {
        super(adCachedManager, adBiddingSlot, adSlot);
    }

    /**
     * Adopts a request that was loaded earlier and cached. It returns false, leaving this object
     * untouched, for a request of another type, an empty or null result, or a first ad that is
     * invalid or expired. Otherwise the request becomes adRequest, its listener is re-pointed at
     * this instance, and the ad goes through the normal success path.
     */
    @Override
    protected boolean setCachedAdRequest(AdRequest request) {
        if (request instanceof HwNativeAdRequest) {
            HwNativeAdRequest newRequest = (HwNativeAdRequest) request;
            List<INativeAd> ads = newRequest.getAd();
            if (ads == null || ads.isEmpty()) {
                return false;
            }
            // Only the first ad is checked and used, matching the count of 1 asked for in
            // loadBiddingAd.
            INativeAd ad = ads.get(0);
            if (!isValid(ad)) {
                return false;
            }
            adRequest = newRequest;
            initAdListener(newRequest);
            loadAdSuccess(ad);
            return true;
        }
        return false;
    }

    @Override
    protected void loadBiddingAd(Activity activity, AdBidding adBidding, long startTime) {
        // Asks for a single ad sized to the screen width; the bidding flag is true only for
        // Bidding slots, and adSlot.TradeTimeout is passed through.
        adRequest = new HwNativeAdRequest(adCacheKey,
                adSlot.SlotId,
                1,
                ConfigManager.getScreenSize(activity).getWidth(),
                adSlot.BiddingType == AdBiddingType.Bidding,
                adSlot.TradeTimeout,
                true,
                true);
        // The listener is attached before loadAd, so any result the request delivers finds this
        // instance's handler.
        initAdListener((HwNativeAdRequest) adRequest);
        ((HwNativeAdRequest) adRequest).loadAd();
    }

    private void initAdListener(HwNativeAdRequest request) {
        request.setOnAdListener(new OnHwNativeAdListener() {
            @Override
            public void onError(int errorCode) {
                // Both callbacks hop onto the load thread before touching this object's state.
                runOnLoadThread(new Runnable() {
                    @Override
                    public void run() {
                        // The numeric code is turned into a message by HuaWeiAd.getErrorMsg, and
                        // the pair is always reported as a load failure.
                        String errorMsg = HuaWeiAd.getErrorMsg(errorCode);
                        callLoadAdFail(errorCode, errorMsg);
                        //渲染调用之后才去回调渲染失败
                        if (isRenderCalled.get()) {
                            callAdShowError(errorCode, errorMsg);
                        }
                    }
                });
            }

            @Override
            public void onLoad(List<INativeAd> ads) {
                runOnLoadThread(new Runnable() {
                    @Override
                    public void run() {
                        // A success callback with a null or empty list is turned into a load
                        // failure with code 494.
                        if (ads == null || ads.isEmpty()) {
                            callLoadAdFail(494, "\u5e7f\u544a\u8bf7\u6c42\u6210\u529f\uff0c\u4f46\u8fd4\u56de\u7ed3\u679c\u662f\u7a7a");
                        } else {
                            loadAdSuccess(ads.get(0));
                        }
                    }
                });
            }
        });
    }

    /**
     * Takes the single ad and fills both the rendering fields and the inherited reporting fields,
     * then reports success. For template ads, only the inherited fields such as adRequestId, app
     * package, name, corporation, title and material URL are set.
     */
    private void loadAdSuccess(INativeAd ad) {
        this.ad = ad;
        //创意类型99为模板广告
        isTemplate = ad.getCreativeType() == 99;
        // Icon and images are read even for templates, because they are also used further down to
        // choose adMaterialUrl.
        ImageInfo icon = ad.getIcon();
        List<ImageInfo> images = ad.getImageInfos();
        if (!isTemplate) {
            isVideo = ad.isVideoAd();
            if (icon != null) {
                this.icon = new AdImage(icon.getUrl(), icon.getWidth(), icon.getHeight());
            }
            if (images != null && !images.isEmpty()) {
                // A new list is built on each success, with every ImageInfo copied into an AdImage
                // that keeps its width and height for later size math.
                this.images = new ArrayList<>();
                for (int i = 0; i < images.size(); i++) {
                    ImageInfo imageInfo = images.get(i);
                    this.images.add(new AdImage(imageInfo.getUrl(), imageInfo.getWidth(), imageInfo.getHeight()));
                }
            }
        }
        adRequestId = ad.getUniqueId();
        com.huawei.openalliance.ad.inter.data.AppInfo appInfo = ad.getAppInfo();
        if (appInfo != null) {
            if (!isTemplate) {
                this.appInfo = new AppInfo();
                this.appInfo.name = appInfo.getAppName();
                this.appInfo.version = appInfo.getVersionName();
                this.appInfo.publisher = appInfo.getDeveloperName();
                this.appInfo.functionUrl = appInfo.getAppDetailUrl();
                this.appInfo.permissionUrl = appInfo.getPermissionUrl();
                this.appInfo.privacyUrl = appInfo.getPrivacyLink();
                // With no creative icon, a non-blank app icon URL is used with a nominal 512x512
                // size, so the icon preload can still compute an aspect ratio (here 1:1).
                if (this.icon == null && !Validation.isBlank(appInfo.getIconUrl())) {
                    this.icon = new AdImage(appInfo.getIconUrl(), 512, 512);
                }
                name = appInfo.getAppName();
            }
            // These three are set for template ads too, since they feed reporting rather than
            // rendering.
            appPackage = appInfo.getPackageName();
            appName = appInfo.getAppName();
            adCorporation = appInfo.getDeveloperName();
        }
        adTitle = ad.getTitle();
        // Fallback chain for the title: ad title, then app name, then description. For example, a
        // blank title with app name "X" yields "X".
        if (Validation.isBlank(adTitle)) {
            adTitle = appName;
            if (Validation.isBlank(adTitle)) {
                adTitle = ad.getDescription();
            }
        }
        // Material URL: the video download URL when video info exists, else the first image URL,
        // else the icon URL; with none of these, adMaterialUrl is not assigned here.
        VideoInfo videoInfo = ad.getVideoInfo();
        if (videoInfo == null) {
            if (images != null && !images.isEmpty()) {
                adMaterialUrl = images.get(0).getUrl();
            } else if (icon != null) {
                adMaterialUrl = icon.getUrl();
            }
        } else {
            adMaterialUrl = videoInfo.getVideoDownloadUrl();
        }
        // Common slots never report a price. Bidding slots report one only when the bidding info
        // has a positive price, scaled by 100 and truncated, so 1.236 becomes 123. A null or
        // non-positive price falls back to the priceless success call; the null check comes first,
        // so unboxing never meets null.
        if (adSlot.BiddingType == AdBiddingType.Common) {
            callLoadAdSuccess();
        } else {
            BiddingInfo biddingInfo = ad.getBiddingInfo();
            if (biddingInfo == null) {
                callLoadAdSuccess();
            } else {
                Float price = biddingInfo.getPrice();
                if (price == null || price <= 0) {
                    callLoadAdSuccess();
                } else {
                    callLoadAdSuccess((int) (price * 100));
                }
            }
        }
    }

    @Override
    public void onNetworkAvailable() {
        // Template ads never set adView, so for them this does nothing.
        if (adView != null) {
            adView.onNetworkAvailable();
        }
    }

    @Override
    public void preloadImages(Activity activity) {
        // getAndSet consumes the flag on the calling thread, so at most one preload runs per
        // clearPreloadedImages cycle. The flag is consumed even when the config check below later
        // stops the preload, and no retry happens until clearPreloadedImages sets it again.
        if (isTemplate || !isUnPreload.getAndSet(false)) {
            return;
        }
        ThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                // The remote setting is read inside the pool task, so it is checked at the moment
                // of preloading rather than at load time.
                if (OperatorInfo.getInstance().getAdBiddingApi().CanPreloadImage != 1) {
                    //配置不允许预加载图片
                    return;
                }
                if (AdSlotType.Express.name().equals(adBiddingSlot.SlotType)) {
                    //预加载大图
                    if (!isVideo) {
                        // The field is copied to a local so the loop works on one list even if
                        // loadAdSuccess replaces this.images meanwhile.
                        List<AdImage> preloadImages = images;
                        if (preloadImages != null) {
                            // At most three images are preloaded, even when the ad carries more.
                            int imagesSize = Math.min(preloadImages.size(), 3);
                            if (imagesSize > 0) {
                                if (imagesSize > 1) {
                                    // Width per image is the total width minus one padding per
                                    // image, divided evenly. For example, total 1000, padding 10
                                    // and 3 images give (1000 - 30) / 3 = 323, and a 600x400 image
                                    // is then requested at 323x(400*323/600) = 323x215 using
                                    // integer division.
                                    int itemWidth = (LargeImagesAdView.getImageTotalWidth(activity) - LargeImagesAdView.getImageItemPadding(activity) * imagesSize) / imagesSize;
                                    AdImage image;
                                    for (int i = 0; i < imagesSize; i++) {
                                        image = preloadImages.get(i);
                                        // Images without a known positive size are preloaded at
                                        // their natural size, which also avoids a division by
                                        // zero.
                                        if (image.width > 0 && image.height > 0) {
                                            image.preloadImage(activity, itemWidth, image.height * itemWidth / image.width);
                                        } else {
                                            image.preloadImage(activity);
                                        }
                                    }
                                } else {
                                    // A single image takes the full width from LargeImageAdView
                                    // with its height scaled to match, and is preloaded with the
                                    // colour-brightness options from the same helper for that size
                                    // and appInfo.
                                    int itemWidth = LargeImageAdView.getImageWidth(activity);
                                    AdImage image = preloadImages.get(0);
                                    if (image.width > 0 && image.height > 0) {
                                        int itemHeight = image.height * itemWidth / image.width;
                                        image.preloadImage(activity, itemWidth, itemHeight, LargeImageAdView.getColorBrightnessOptions(activity, itemWidth, itemHeight, appInfo));
                                    } else {
                                        image.preloadImage(activity, LargeImageAdView.getColorBrightnessOptions(activity, itemWidth, null, appInfo));
                                    }
                                }
                            }
                        }
                    }
                    //预加载icon图标
                    if (!Validation.isBlank(name) && icon != null) {
                        if (icon.width > 0 && icon.height > 0) {
                            int h = LargeImageAdView.getIconHeight(activity);
                            icon.preloadImage(activity, LargeImageAdView.getIconRequestOptions(), icon.width * h / icon.height, h);
                        } else {
                            icon.preloadImage(activity, LargeImageAdView.getIconRequestOptions());
                        }
                    }
                } else if (AdSlotType.ExpressSmall.name().equals(adBiddingSlot.SlotType)) {
                    //预加载小图
                    if (!isVideo) {
                        List<AdImage> preloadImages = images;
                        if (preloadImages != null) {
                            int imagesSize = Math.min(preloadImages.size(), 3);
                            if (imagesSize > 1) {
                                int itemWidth = (SmallImagesAdView.getImageTotalWidth(activity) - SmallImagesAdView.getImageItemPadding(activity) * imagesSize) / imagesSize;
                                AdImage image;
                                for (int i = 0; i < imagesSize; i++) {
                                    image = preloadImages.get(i);
                                    if (image.width > 0 && image.height > 0) {
                                        image.preloadImage(activity, itemWidth, image.height * itemWidth / image.width);
                                    } else {
                                        image.preloadImage(activity);
                                    }
                                }
                            } else if (imagesSize == 1) {
                                AdImage image = preloadImages.get(0);
                                if (image.width > 0 && image.height > 0) {
                                    int h = SmallImageAdView.getImageHieght(activity);
                                    image.preloadImage(activity, image.width * h / image.height, h);
                                } else {
                                    image.preloadImage(activity);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void clearPreloadedImages() {
        if (isTemplate) {
            return;
        }
        if (icon != null) {
            icon.clearImage();
        }
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                images.get(i).clearImage();
            }
        }
        isUnPreload.set(true);
    }

    @Override
    public void render(Activity activity) {
        // super.render runs first, before the null check, whatever the ad state.
        super.render(activity);
        if (ad == null) {
            callAdRenderFail(494, "\u6e32\u67d3\u5931\u8d25\uff0c\u5e7f\u544a\u4e3a\u7a7a");
        } else {
            // Autoplay is set to network mode 1 through the SDK's VideoConfiguration before the
            // view registers the ad.
            ad.setVideoConfiguration(new VideoConfiguration.Builder()
                    .setStartMuted(true)//视频静音
                    .setAutoPlayNetwork(1)
                    .build());
            NativeView nativeView = new NativeView(activity);
            nativeView.setOnNativeAdStatusChangedListener(new PPSNativeView.OnNativeAdStatusChangedListener() {
                @Override
                public void onStatusChanged() {
                    // Each status-change callback from the native view is reported as an exposure.
                    callAdExpose();
                }
            });
            nativeView.setOnNativeAdClickListener(new PPSNativeView.OnNativeAdClickListener() {
                @Override
                public void onClick(View view) {
                    callAdClick();
                }
            });
            AdView adView;
            NativeVideoView videoView = null;
            boolean isAppAd = false;
            // Template path: the ad view draws itself. Dislike, failure to show the feedback UI
            // and the close button all end in callAdClose, and register gets no custom click
            // views.
            if (isTemplate) {
                nativeView.setAdFeedbackListener(new AdFeedbackListener() {
                    @Override
                    public void onAdDisliked() {
                        callAdClose();
                    }

                    @Override
                    public void onAdLiked() {
                    }

                    @Override
                    public void onAdFeedbackShowFailed() {
                        //进行兜底消失
                        callAdClose();
                    }
                });
                nativeView.setAdCloseBtnClickListener(new AdCloseBtnClickListener() {
                    @Override
                    public void onCloseBtnClick() {
                        callAdClose();
                    }
                });
                nativeView.register(ad);
            } else {
                // Non-template path: the SDK's own dislike is replaced by custom handling, and the
                // choice view is placed at position 4.
                nativeView.setIsCustomDislikeThisAdEnabled(true);
                nativeView.setChoiceViewPosition(4);
                String desc = ad.getDescription();
                // The text shown prefers the description over the title, which is the reverse of
                // the adTitle fallback in loadAdSuccess.
                String title = Validation.isBlank(desc) ? ad.getTitle() : desc;
                int creativeType = ad.getCreativeType();
                //这些创意类型为应用下载类广告
                isAppAd = creativeType == 101
                        || creativeType == 102
                        || creativeType == 103
                        || creativeType == 106
                        || creativeType == 107
                        || creativeType == 108;
                PromoteInfo promoteInfo = ad.getPromoteInfo();
                // Button text comes from the promote info name. When that is missing or blank,
                // app-download ads get the download string and others get the details string.
                String promoteBtnText = promoteInfo == null ? null : promoteInfo.getName();
                if (Validation.isBlank(promoteBtnText)) {
                    promoteBtnText = isAppAd
                            ? MainApplication.getResString(R.string.click_download)
                            : MainApplication.getResString(R.string.go_detail);
                }
                // The vendor logo is passed in light and dark variants, each at 36x36.
                AdImageRes adImageRes = new AdImageRes(R.drawable.ad_huawei_logo, R.drawable.ad_huawei_logo_black, 36, 36);
                if (ad.isVideoAd()) {
                    VideoInfo videoInfo = ad.getVideoInfo();
                    // With video info present, ratio stays 1 and aspectRatio comes from the video;
                    // without it, both are 0. The pair is passed unchanged to the video layout.
                    float ratio = 1.0F;
                    float aspectRatio = 0;
                    if (videoInfo == null) {
                        ratio = 0;
                    } else {
                        aspectRatio = videoInfo.getVideoRatio();
                    }
                    // Only the ExpressSmall slot type gets the small layout, which takes one
                    // description line (the title, or the app name when the title is blank); any
                    // other slot type gets the large layout with icon, name and title.
                    if (AdSlotType.ExpressSmall.name().equals(adBiddingSlot.SlotType)) {
                        String adDesc = Validation.isBlank(title) ? name : title;
                        adView = new SmallVideoAdView(activity, aspectRatio, ratio, adDesc, promoteBtnText, adImageRes, appInfo);
                    } else {
                        adView = new LargeVideoAdView(activity, aspectRatio, ratio, icon, name, title, promoteBtnText, adImageRes, appInfo);
                    }
                    videoView = new NativeVideoView(activity);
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
                        public void onControlPanelShow(boolean b, int i) {
                        }

                        @Override
                        public void onControlPanelHide(boolean b, int i) {
                        }

                        @Override
                        public void onVideoMute(boolean b) {
                        }
                    });
                    // The container is emptied before the new video view is added at full size, so
                    // repeated render calls do not stack players.
                    adView.videoContainer.removeAllViews();
                    adView.videoContainer.addView(videoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    // Stored so pause, resume and destroy can drive the player.
                    this.videoView = videoView;
                    ImageView previewImage = videoView.getPreviewImageView();
                    // The first image, when there is one, is loaded with Glide into the player's
                    // preview image.
                    if (previewImage != null && images != null && !images.isEmpty()) {
                        Glide.with(activity).load(images.get(0).imageUrl).into(previewImage);
                    }
                } else {
                    // Layout choice by image count: none gives a single-image view with a null
                    // image, more than one gives the multi-image view with the whole list, and
                    // exactly one gives the single-image view.
                    if (images == null || images.isEmpty()) {
                        if (AdSlotType.ExpressSmall.name().equals(adBiddingSlot.SlotType)) {
                            String adDesc = Validation.isBlank(title) ? name : title;
                            adView = new SmallImageAdView(activity, null, adDesc, promoteBtnText, adImageRes, appInfo);
                        } else {
                            adView = new LargeImageAdView(activity, null, icon, name, title, promoteBtnText, adImageRes, appInfo);
                        }
                    } else if (images.size() > 1) {
                        if (AdSlotType.ExpressSmall.name().equals(adBiddingSlot.SlotType)) {
                            String adDesc = Validation.isBlank(title) ? name : title;
                            adView = new SmallImagesAdView(activity, images, adDesc, promoteBtnText, adImageRes, appInfo);
                        } else {
                            adView = new LargeImagesAdView(activity, images, icon, name, title, promoteBtnText, adImageRes, appInfo);
                        }
                    } else {
                        if (AdSlotType.ExpressSmall.name().equals(adBiddingSlot.SlotType)) {
                            String adDesc = Validation.isBlank(title) ? name : title;
                            adView = new SmallImageAdView(activity, images.get(0), adDesc, promoteBtnText, adImageRes, appInfo);
                        } else {
                            adView = new LargeImageAdView(activity, images.get(0), icon, name, title, promoteBtnText, adImageRes, appInfo);
                        }
                    }
                }
                // The custom layout fills the native view's width and wraps its own height.
                nativeView.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // The whole native view and every creative view become click targets, and the
                // close view alone reports a close.
                adView.clickViews.add(nativeView);
                adView.closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callAdClose();
                    }
                });
                adView.clickViews.addAll(adView.creativeViews);
                // Registration includes the video view only when one was created, so image ads
                // register without a player.
                if (videoView == null) {
                    nativeView.register(ad, adView.clickViews);
                } else {
                    nativeView.register(ad, adView.clickViews, videoView);
                }
                // For app-download creatives, the layout's creative view can be swapped for the
                // SDK download button. If the swap fails nothing changes; if the swap succeeds but
                // registering the button fails, the swap is undone so the original creative stays.
                if (isAppAd && adView.canReplaceCreativeView()) {
                    //替换成华为下载按钮
                    AppDownloadButton downloadButton = (AppDownloadButton) LayoutInflater.from(activity).inflate(R.layout.view_huawei_download, null);
                    downloadButton.setAllowedNonWifiNetwork(true);
                    downloadButton.setShowPermissionDialog(AppManager.getInstance().isAlwayShield());
                    downloadButton.setAppDownloadButtonStyle(new HwAppDownloadStyle(activity));
                    if (adView.replaceCreativeView(downloadButton)) {
                        if (nativeView.register(downloadButton)) {
                            downloadButton.refreshStatus();
                        } else {
                            adView.cancelReplaceCreativeView();
                        }
                    }
                }
                // Stored only on the custom path, which is why onNetworkAvailable does nothing for
                // templates.
                this.adView = adView;
            }
            // Render success is reported on both paths, handing over the native view as the view
            // to show.
            callAdRenderSuccess(nativeView);
        }
    }

    @Override
    public boolean isValid() {
        // Valid only while the base state holds, a request exists and is itself valid, and the
        // held ad is non-null, valid and not expired.
        return super.isValid()
                && adRequest != null
                && adRequest.isValid()
                && isValid(ad);
    }

    private boolean isValid(INativeAd ad) {
        return ad != null && ad.isValid() && !ad.isExpired();
    }

    @Override
    public void notifyWinBidding(AdBidding adBidding) {
        // A win is reported to the SDK only for Bidding slots that hold an ad. isReport is set
        // before sending, and the report listener ignores both the result and any failure.
        if (adSlot.BiddingType == AdBiddingType.Bidding && ad != null) {
            adLoadInfo.isReport = true;
            ad.sendBiddingSuccess(
                    HuaWeiAd.getBiddingWinMap(adBidding),
                    new ReportUrlListener() {
                        @Override
                        public void reportSuccess() {
                        }

                        @Override
                        public void reportFailed(String reason, int reportStatus) {
                        }
                    });
        }
    }

    @Override
    protected boolean notifyLossBidding() {
        // Unlike the win path, a loss is sent for any bidding type. It returns false only when no
        // ad was loaded, and sends the highest competing bid and the loss type.
        if (ad == null) {
            return false;
        } else {
            adLoadInfo.isReport = true;
            ad.sendBiddingFailed(
                    HuaWeiAd.getBiddingLossMap(highestBidding, biddingLossType),
                    new ReportUrlListener() {
                        @Override
                        public void reportSuccess() {
                        }

                        @Override
                        public void reportFailed(String reason, int reportStatus) {
                        }
                    });
            return true;
        }
    }

    @Override
    public void resume() {
        super.resume();
        // Playback resumes only for a valid video ad whose last reported event was a start, so a
        // video that was paused, stopped or finished stays that way.
        if (isValid && isVideo && isPlaying && videoView != null) {
            videoView.resumeView();
        }
    }

    @Override
    public void pause() {
        super.pause();
        // Pausing does not check isPlaying, so any live video view is paused.
        if (isValid && isVideo && videoView != null) {
            videoView.pauseView();
        }
    }

    @Override
    public void destroy() {
        // Cleared first so that later pause and resume calls skip the player.
        isValid = false;
        if (videoView != null) {
            videoView.destroyView();
            videoView = null;
        }
        adView = null;
        // Also re-arms isUnPreload, so this object could preload again after destroy.
        clearPreloadedImages();
        if (adRequest != null) {
            adRequest.destroy();
        }
    }
}
