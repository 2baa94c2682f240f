/*
 * Runs one ad slot's unified native ad from the com.qq.e SDK as a bidding participant, with layout
 * drawn by the app's own AdView. The ad arrives from a cached request, through setCachedAdRequest,
 * or from a fresh request in loadBiddingAd, and both paths end in loadAdSuccess. That method
 * copies title, images, button text, app details and a material URL into the fields of
 * NativeAdBidding, then reports the load with or without eCPM. registerView must come after a
 * successful load: it wraps the AdView in an SDK NativeAdContainer, wires event and close
 * listeners, binds clicks and, for video, a MediaView. The isPlaying flag, kept current by the
 * media callbacks, decides whether resume restarts the video.
 */
package com.zalmetia.model.ad.bidding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.CustomizeVideo;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADAppMiitInfo;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.model.ad.api.AdBiddingSlot;
import com.zalmetia.model.ad.api.AdBiddingType;
import com.zalmetia.model.ad.api.AdSlot;
import com.zalmetia.model.ad.api.GuangDianTongAd;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.model.ad.render.AdView;
import com.zalmetia.model.ad.render.SplashAdView;
import com.zalmetia.model.ad.request.AdRequest;
import com.zalmetia.model.ad.request.GdtNativeAdRequest;
import com.zalmetia.validation.Validation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GdtNativeAdBidding extends NativeAdBidding {
    private NativeUnifiedADData ad;
    /**
     * Set true on start or resume and false on complete or stop; a pause leaves it true, so after
     * pause() calls pauseVideo, resume() still knows to restart the video.
     */
    private boolean isPlaying = false;

    /**
     * Set by loadBiddingAd and re-read in both load callbacks; notifyLossBidding uses it when no
     * ad data was loaded.
     */
    private NativeUnifiedAD nativeAdManager;

    public GdtNativeAdBidding(BiddingAdCachedManager biddingAdCachedManager, AdBiddingSlot adBiddingSlot, AdSlot adSlot) {
        super(biddingAdCachedManager, adBiddingSlot, adSlot, new AdImageRes(R.drawable.ad_guangdiantong_logo,
                R.drawable.ad_guangdiantong_logo_black, 55, 36));
    }

    @Override
    protected boolean setCachedAdRequest(AdRequest cachedAdRequest) {
        // Takes a cached request only when it is a GdtNativeAdRequest whose first item is still
        // valid; the listener is moved to this instance before success is reported. Otherwise it
        // returns false and changes nothing.
        if (cachedAdRequest instanceof GdtNativeAdRequest) {
            final GdtNativeAdRequest gdtNativeAdRequest = (GdtNativeAdRequest) cachedAdRequest;
            List<NativeUnifiedADData> views = gdtNativeAdRequest.getAd();
            if (views != null && !views.isEmpty()) {
                final NativeUnifiedADData view = views.get(0);
                if (isValid(view)) {
                    this.adRequest = gdtNativeAdRequest;
                    initAdListener(gdtNativeAdRequest);
                    loadAdSuccess(view);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void loadBiddingAd(Activity activity, AdBidding highestBidding, long timeout) {
        // highestBidding and timeout are not used; the listener goes on before loadAd so the
        // request already has it when loading starts.
        final GdtNativeAdRequest gdtNativeAdRequest = new GdtNativeAdRequest(adCacheKey, adSlot.SlotId, 1);
        adRequest = gdtNativeAdRequest;
        initAdListener(gdtNativeAdRequest);
        nativeAdManager = gdtNativeAdRequest.loadAd();
    }

    private void initAdListener(final GdtNativeAdRequest gdtNativeAdRequest) {
        gdtNativeAdRequest.setOnAdListener(new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(final List<NativeUnifiedADData> list) {
                runOnLoadThread(new Runnable() {
                    @Override
                    public void run() {
                        // The manager is re-read because the cached-request path never sets it in
                        // loadBiddingAd.
                        nativeAdManager = gdtNativeAdRequest.getNativeAdManager();
                        if (list == null || list.isEmpty()) {
                            if (adSlot.BiddingType == AdBiddingType.Bidding) {
                                setBiddingLossType(BiddingLossType.NO_AD);
                            }
                            // An empty result counts as a failed load, with NO_AD as the loss
                            // reason for Bidding slots.
                            callLoadAdFail(102006, "广告请求成功，但返回结果是空");
                        } else {
                            loadAdSuccess(list.get(0));
                        }
                    }
                });
            }

            @Override
            public void onNoAD(final AdError adError) {
                runOnLoadThread(new Runnable() {
                    @Override
                    public void run() {
                        nativeAdManager = gdtNativeAdRequest.getNativeAdManager();
                        ErrorInfo errorInfo = GuangDianTongAd.getErrorInfo(adError);
                        if (adSlot.BiddingType == AdBiddingType.Bidding) {
                            setBiddingLossType(GuangDianTongAd.getBiddingLossReason(errorInfo.code));
                        }
                        callLoadAdFail(errorInfo.code, errorInfo.msg);
                        // If render was already requested, the caller is also told showing failed,
                        // since this ad will never be bound.
                        if (isRenderCalled.get()) {
                            callAdShowError(errorInfo.code, errorInfo.msg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Copies display data from the first ad item into the base fields and then reports the load;
     * ad is assigned first because the eCPM is read from it at the end.
     */
    private void loadAdSuccess(NativeUnifiedADData view) {
        this.ad = view;
        this.title = view.getTitle();
        this.desc = view.getDesc();
        this.isApp = view.isAppAd();
        // pattern type 2 is a video ad
        this.isVideo = view.getAdPatternType() == 2;
        // Video size is taken from the picture dimensions; the SDK item exposes no separate video
        // size here.
        this.videoWidth = view.getPictureWidth();
        this.videoHeight = view.getPictureHeight();
        if (!Validation.isBlank(view.getIconUrl())) {
            // The icon gets a fixed 512 by 512 size, while the main image uses the picture
            // dimensions.
            this.icon = new AdImage(view.getIconUrl(), 512, 512);
        }
        if (!Validation.isBlank(view.getImgUrl())) {
            this.mainImage = new AdImage(view.getImgUrl(), view.getPictureWidth(), view.getPictureHeight());
        }
        List<String> imgList = view.getImgList();
        if (imgList != null && !imgList.isEmpty()) {
            // images is replaced only when the SDK list is non-empty, and its entries carry no
            // size.
            this.images = new ArrayList<>();
            for (int i = 0; i < imgList.size(); i++) {
                this.images.add(new AdImage(imgList.get(i)));
            }
        }
        // Button text falls back to the CTA text and then to a local string, e.g. an app ad with
        // both blank shows click_download, and any other ad shows go_detail.
        this.creativeText = view.getButtonText();
        if (Validation.isBlank(creativeText)) {
            creativeText = view.getCTAText();
        }
        if (Validation.isBlank(creativeText)) {
            if (isApp) {
                creativeText = MainApplication.getResString(R.string.click_download);
            } else {
                creativeText = MainApplication.getResString(R.string.go_detail);
            }
        }
        // App details are filled only when the SDK supplies them, and the app name also feeds name
        // and appName, which the adTitle fallback below uses.
        NativeUnifiedADAppMiitInfo appMiitInfo = view.getAppMiitInfo();
        if (appMiitInfo != null) {
            this.appInfo = new AppInfo();
            this.appInfo.name = appMiitInfo.getAppName();
            this.appInfo.version = appMiitInfo.getVersionName();
            this.appInfo.publisher = appMiitInfo.getAuthorName();
            this.appInfo.functionUrl = appMiitInfo.getDescriptionUrl();
            this.appInfo.permissionUrl = appMiitInfo.getPermissionsUrl();
            this.appInfo.privacyUrl = appMiitInfo.getPrivacyAgreement();
            name = appMiitInfo.getAppName();
            appName = appMiitInfo.getAppName();
            adCorporation = appMiitInfo.getAuthorName();
        }
        Map<String, Object> extraInfo = view.getExtraInfo();
        if (extraInfo != null) {
            Object requestId = extraInfo.get("request_id");
            if (requestId != null) {
                this.adRequestId = requestId.toString();
            }
        }
        // adTitle tries title, then the app name, then the description, taking the first that is
        // not blank.
        adTitle = title;
        if (Validation.isBlank(adTitle)) {
            adTitle = name;
            if (Validation.isBlank(adTitle)) {
                adTitle = desc;
            }
        }

        // For video the material URL is the video URL; otherwise it is the main image, then the
        // first image in the list, then the icon.
        CustomizeVideo customizeVideo = view.getCustomizeVideo();
        if (customizeVideo == null) {
            this.adMaterialUrl = view.getImgUrl();
            if (Validation.isBlank(adMaterialUrl)) {
                List<String> list = view.getImgList();
                if (list == null || list.isEmpty()) {
                    adMaterialUrl = view.getIconUrl();
                } else {
                    adMaterialUrl = list.get(0);
                }
            }
        } else {
            this.adMaterialUrl = customizeVideo.getVideoUrl();
        }

        // Common slots report without a price; other types report the eCPM of the ad item.
        if (adSlot.BiddingType == AdBiddingType.Common) {
            callLoadAdSuccess();
        } else {
            callLoadAdSuccess(ad.getECPM());
        }
    }

    @Override
    public void registerView(Activity activity, AdView adView) {
        super.registerView(activity, adView);
        if (ad == null) {
            callAdRenderFail();
        } else {
            // A splash view fills its container and the container itself is not clickable; other
            // views wrap their content and add the whole container to the click targets.
            boolean isSplash = adView instanceof SplashAdView;
            NativeAdContainer adContainer = new NativeAdContainer(activity);
            if (isSplash) {
                adContainer.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                adContainer.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                adView.clickViews.add(adContainer);
            }
            ad.setNativeAdEventListener(new NativeADEventListener() {
                @Override
                public void onADError(AdError adError) {
                    // A null error still reaches the caller, as an unknown error, so a show
                    // failure is never dropped silently.
                    if (adError == null) {
                        callAdShowError(ErrorCode.ERROR_UNKNOW, "未知错误");
                    } else {
                        ErrorInfo errorInfo = GuangDianTongAd.getErrorInfo(adError);
                        callAdShowError(errorInfo.code, errorInfo.msg);
                    }
                }

                @Override
                public void onADExposed() {
                    callAdExpose();
                }

                @Override
                public void onADStatusChanged() {

                }

                @Override
                public void onADClicked() {
                    callAdClick();
                }
            });
            // Closing is driven by the AdView's own close button, because this listener set has no
            // close event.
            adView.closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callAdClose();
                }
            });
            // Binding happens after the listeners are set, so exposure and click events from the
            // bound views go through them.
            ad.bindAdToView(activity, adContainer, new FrameLayout.LayoutParams(0, 0), adView.clickViews, adView.creativeViews);
            // A MediaView is created only for video ads whose AdView has a video container, and
            // the container's old children are removed first so reused views do not stack players.
            if (this.isVideo && adView.videoContainer != null) {
                MediaView mediaView = new MediaView(activity);
                adView.videoContainer.removeAllViews();
                adView.videoContainer.addView(mediaView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Autoplay is always muted; splash views get user control but no progress bar or
                // detail page, and other views get the reverse.
                this.ad.bindMediaView(mediaView, new VideoOption.Builder().setAutoPlayMuted(true)
                        .setNeedProgressBar(!isSplash).setEnableUserControl(isSplash).setEnableDetailPage(!isSplash)
                        .setAutoPlayPolicy(1).build(), new NativeADMediaListener() {
                    @Override
                    public void onVideoInit() {

                    }

                    @Override
                    public void onVideoLoading() {

                    }

                    @Override
                    public void onVideoReady() {

                    }

                    @Override
                    public void onVideoLoaded(int i) {

                    }

                    @Override
                    public void onVideoStart() {
                        isPlaying = true;
                    }

                    @Override
                    public void onVideoPause() {

                    }

                    @Override
                    public void onVideoResume() {
                        isPlaying = true;
                    }

                    @Override
                    public void onVideoCompleted() {
                        isPlaying = false;
                    }

                    @Override
                    public void onVideoError(AdError adError) {

                    }

                    @Override
                    public void onVideoStop() {
                        isPlaying = false;
                    }

                    @Override
                    public void onVideoClicked() {

                    }
                });
            }
            // Success is reported with the SDK container, which now holds the AdView, so callers
            // must attach the container and not the bare AdView.
            callAdRenderSuccess(adContainer);
        }
    }

    private boolean isValid(NativeUnifiedADData ad) {
        return ad != null && ad.isValid();
    }

    @Override
    public boolean isValid() {
        // Valid only when the base check, the request and the stored ad item all pass.
        return super.isValid() && adRequest != null && adRequest.isValid() && isValid(ad);
    }

    @Override
    public void notifyWinBidding(AdBidding secondHighestBidding) {
        // Win is sent only for Bidding slots that loaded an item, and isReport is marked so the
        // result counts as reported.
        if ((adSlot.BiddingType == AdBiddingType.Bidding) && (ad != null)) {
            adLoadInfo.isReport = true;
            GuangDianTongAd.sendWinBidding(ad, ecpm, secondHighestBidding);
        }
    }

    @Override
    protected boolean notifyLossBidding() {
        NativeUnifiedADData ad = this.ad;
        if (ad == null) {
            if (this.nativeAdManager == null) {
                return false;
            } else {
                adLoadInfo.isReport = true;
                GuangDianTongAd.sendLossBidding(nativeAdManager, highestBidding, biddingLossType);
                return true;
            }
        } else {
            adLoadInfo.isReport = true;
            GuangDianTongAd.sendLossBidding(ad, highestBidding, biddingLossType);
            return true;
        }
    }

    @Override
    public void resume() {
        super.resume();
        if (isValid && isVideo && isPlaying) {
            if (ad != null && isRenderCalled.get()) {
                ad.resumeVideo();
            }
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (isValid && isVideo) {
            if (ad != null && isRenderCalled.get()) {
                ad.pauseVideo();
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (adRequest != null) {
            adRequest.destroy();
        }
    }
}
