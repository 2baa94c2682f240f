/*
 * Adapts an Honor picture-text native ad to the app's native bidding model. A bid gets its ad in
 * one of two ways: setCachedAdRequest reuses a preloaded request, or loadBiddingAd starts a new
 * one. Both paths attach the same load listener, and a successful load goes through loadAdSuccess,
 * which copies the ad's texts, images, app details and price into inherited fields before
 * reporting success. registerView later wraps the app's AdView in an SDK root view, mounts any
 * video, tags the clickable views and registers them with the SDK. The ad and adVideo fields are
 * shared by rendering, the pause and resume lifecycle, validity checks and win/loss reporting, so
 * rendering works only after a load has set ad.
 */
package com.zalmetia.model.ad.bidding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.adsdk.base.api.AdVideo;
import com.hihonor.adsdk.base.api.CustomVideo;
import com.hihonor.adsdk.base.api.feed.PictureTextAdLoadListener;
import com.hihonor.adsdk.base.api.feed.PictureTextExpressAd;
import com.hihonor.adsdk.base.callback.AdListener;
import com.hihonor.adsdk.base.widget.base.open.ViewTagType;
import com.hihonor.adsdk.base.widget.download.HnDownloadButton;
import com.hihonor.adsdk.common.video.OnVideoPlayListener;
import com.hihonor.adsdk.picturetextad.PictureTextAdRootView;
import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.model.ad.api.AdBiddingSlot;
import com.zalmetia.model.ad.api.AdBiddingType;
import com.zalmetia.model.ad.api.AdSlot;
import com.zalmetia.model.ad.api.HonorAd;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.model.ad.render.AdView;
import com.zalmetia.model.ad.request.AdRequest;
import com.zalmetia.model.ad.request.HonorNativeAdRequest;
import com.zalmetia.validation.Validation;

import java.util.ArrayList;
import java.util.List;

public class HonorNativeAdBidding extends NativeAdBidding {
    /**
     * The loaded SDK ad, which stays null until loadAdSuccess runs; registerView, isValid and both
     * bidding notifications check it.
     */
    private PictureTextExpressAd ad;
    /**
     * Set only when registerView mounts a video view; resume and pause act on it, and destroy
     * clears it.
     */
    private AdVideo adVideo;
    /**
     * Written by the video play callbacks; resume restarts the video only while this is true.
     */
    private boolean isPlaying = false;

    public HonorNativeAdBidding(BiddingAdCachedManager adCachedManager, AdBiddingSlot adBiddingSlot, AdSlot adSlot) {
        // Honor logo resources in a light and a dark variant, both 36 by 36.
        super(adCachedManager, adBiddingSlot, adSlot, new AdImageRes(R.drawable.ad_honor_logo, R.drawable.ad_honor_logo_black, 36, 36));
    }

    /**
     * Reuses a preloaded request only if it is an Honor native request whose first ad has not
     * expired. In that case this bidding takes the request, points its listener here and runs the
     * normal success path, so a cached ad reaches callers the same way as a fresh load. It returns
     * false for another request type, a null or empty list, or an expired first ad.
     */
    @Override
    protected boolean setCachedAdRequest(AdRequest adRequest) {
        if (adRequest instanceof HonorNativeAdRequest) {
            HonorNativeAdRequest request = (HonorNativeAdRequest) adRequest;
            List<PictureTextExpressAd> data = request.getAd();
            if (data == null || data.isEmpty()) {
                return false;
            }
            PictureTextExpressAd pictureTextExpressAd = data.get(0);
            if (isValid(pictureTextExpressAd)) {
                // The request is stored before the listener is attached so that isValid and
                // destroy act on the request that now feeds this bidding.
                this.adRequest = request;
                initAdListener(request);
                loadAdSuccess(pictureTextExpressAd);
                return true;
            }
        }
        return false;
    }

    @Override
    protected void loadBiddingAd(Activity activity, AdBidding baseAdBidding, long timeout) {
        HonorNativeAdRequest request = new HonorNativeAdRequest(adCacheKey, adSlot.SlotId, 1);
        this.adRequest = request;
        // The listener is attached before loadAd is called, so the request has somewhere to
        // deliver its result.
        initAdListener(request);
        request.loadAd();
    }

    /**
     * Both callbacks post their work through runOnLoadThread instead of acting on the thread the
     * SDK calls them on.
     */
    private void initAdListener(HonorNativeAdRequest request) {
        request.setOnAdListener(new PictureTextAdLoadListener() {
            @Override
            public void onFailed(String errCode, String errMsg) {
                runOnLoadThread(() -> {
                    // HonorAd.getErrorInfo maps the SDK's string code and message to the numeric
                    // code that the bidding callbacks take.
                    ErrorInfo errorInfo = HonorAd.getErrorInfo(errCode, errMsg);
                    callLoadAdFail(errorInfo.code, errorInfo.msg);
                    // If rendering was already requested while the ad was still loading, the
                    // failure is also sent as a show error, so the render caller hears about it
                    // too.
                    if (isRenderCalled.get()) {
                        callAdShowError(errorInfo.code, errorInfo.msg);
                    }
                });
            }

            @Override
            public void onAdLoaded(List<PictureTextExpressAd> list) {
                runOnLoadThread(() -> {
                    // A null or empty list is treated as a load failure with code 30005, not as a
                    // success.
                    if (list == null || list.isEmpty()) {
                        callLoadAdFail(30005, "广告请求成功，但返回结果是空");
                    } else {
                        loadAdSuccess(list.get(0));
                    }
                });
            }
        });
    }

    private void loadAdSuccess(PictureTextExpressAd successAd) {
        this.ad = successAd;
        this.title = successAd.getTitle();
        this.name = successAd.getAppName();
        // A blank app name falls back to the brand.
        if (Validation.isBlank(this.name)) {
            this.name = successAd.getBrand();
        }
        // A promotion purpose of 0 marks an app promotion, which decides the default button text,
        // whether appInfo is filled and whether registerView adds a download button.
        this.isApp = successAd.getPromotionPurpose() == 0;
        // With a blank logo the icon is not assigned, so it keeps whatever value it already had.
        if (!Validation.isBlank(successAd.getLogo())) {
            this.icon = new AdImage(successAd.getLogo(), 200, 200);
        }
        this.isVideo = successAd.hasVideo();
        this.videoWidth = successAd.getVideoWidth();
        this.videoHeight = successAd.getVideoHeight();
        List<String> imageList = successAd.getImages();
        // With no image list, the cover becomes mainImage and is sized by the video dimensions.
        // Otherwise every image goes into images, sized by the image dimensions, and mainImage is
        // left unchanged.
        if (imageList == null || imageList.isEmpty()) {
            this.mainImage = new AdImage(successAd.getCoverUrl(), successAd.getVideoWidth(), successAd.getVideoHeight());
        } else {
            this.images = new ArrayList<>();
            for (int i = 0; i < imageList.size(); i++) {
                this.images.add(new AdImage(imageList.get(i), successAd.getImgWidth(), successAd.getImgHeight()));
            }
        }
        this.creativeText = successAd.getButtonText();
        // A blank button text is replaced with a localized default: the download label for app
        // ads, the details label for others.
        if (Validation.isBlank(creativeText)) {
            if (isApp) {
                this.creativeText = MainApplication.getResString(R.string.click_download);
            } else {
                this.creativeText = MainApplication.getResString(R.string.go_detail);
            }
        }
        if (this.isApp) {
            this.appInfo = new AppInfo();
            this.appInfo.name = successAd.getAppName();
            this.appInfo.version = successAd.getAppVersion();
            this.appInfo.publisher = successAd.getDeveloperName();
            this.appInfo.functionUrl = successAd.getIntroUrl();
            this.appInfo.permissionUrl = successAd.getPermissionsUrl();
            this.appInfo.privacyUrl = successAd.getPrivacyAgreementUrl();
        }
        this.adRequestId = successAd.getRequestId();
        this.appPackage = successAd.getAppPackage();
        this.appName = successAd.getAppName();
        this.adTitle = this.title;
        // adTitle falls back to name, which may itself be the brand. For example, a blank title
        // and blank app name with brand "X" give adTitle "X".
        if (Validation.isBlank(this.adTitle)) {
            this.adTitle = this.name;
        }
        this.adCorporation = successAd.getDeveloperName();
        // Maps the SDK subtype to a material type. Codes 4, 5 and 10 all give HorizontalImage, 6
        // gives ThreeImage, and any unlisted code gives Other.
        switch (successAd.getSubType()) {
            case 4:
            case 5:
                this.biddingMaterialType = BiddingMaterialType.HorizontalImage;
                break;
            case 10:
                this.biddingMaterialType = BiddingMaterialType.HorizontalImage;
                break;
            case 6:
                this.biddingMaterialType = BiddingMaterialType.ThreeImage;
                break;
            case 11:
                this.biddingMaterialType = BiddingMaterialType.HorizontalVideo;
                break;
            case 12:
                this.biddingMaterialType = BiddingMaterialType.VerticalVideo;
                break;
            default:
                this.biddingMaterialType = BiddingMaterialType.Other;
        }
        // The material URL is chosen in this order: the custom video's URL if there is one,
        // otherwise the first image, otherwise the cover, otherwise the logo.
        CustomVideo customVideo = successAd.getCustomVideo();
        if (customVideo == null) {
            if (imageList != null && !imageList.isEmpty()) {
                this.adMaterialUrl = imageList.get(0);
            } else {
                this.adMaterialUrl = successAd.getCoverUrl();
                if (Validation.isBlank(adMaterialUrl)) {
                    this.adMaterialUrl = successAd.getLogo();
                }
            }
        } else {
            this.adMaterialUrl = customVideo.getVideoUrl();
        }
        // Common slots report success without a price. Every other bidding type passes the SDK's
        // eCPM cast to int.
        if (adSlot.BiddingType == AdBiddingType.Common) {
            callLoadAdSuccess();
        } else {
            callLoadAdSuccess((int) successAd.getEcpm());
        }
    }

    /**
     * Calls the base first, then fails the render if no ad has loaded. Otherwise it wires SDK
     * events, builds the root view around adView and reports that root view as the rendered
     * result.
     */
    @Override
    public void registerView(Activity activity, AdView adView) {
        super.registerView(activity, adView);
        if (ad == null) {
            callAdRenderFail();
            return;
        }
        // Bridges SDK impression, impression-failure and click events to the bidding callbacks.
        // The SDK close event is left empty because closing is handled by adView.closeView further
        // down.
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

            @Override
            public void onAdClosed() {
            }
        });
        // The root view holds adView at full width and wrap-content height. It is also added to
        // clickViews, so taps anywhere on it count as clicks.
        PictureTextAdRootView pictureTextAdRootView = new PictureTextAdRootView(activity);
        pictureTextAdRootView.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        adView.clickViews.add(pictureTextAdRootView);
        // A video is mounted only for video ads, and only when the AdView has a video container
        // and the SDK supplies both a video and its view. Otherwise the layout keeps its static
        // content.
        if (this.isVideo && adView.videoContainer != null) {
            AdVideo video = ad.getAdVideo();
            if (video != null) {
                View videoView = video.getVideoView();
                if (videoView != null) {
                    video.setVideoListener(new OnVideoPlayListener() {
                        @Override
                        public void onVideoError(int i, String s) {
                            isPlaying = true;
                        }

                        @Override
                        public void onVideoStart() {
                            isPlaying = true;
                        }

                        @Override
                        public void onVideoResume() {
                            isPlaying = true;
                        }

                        @Override
                        public void onVideoPause() {
                            isPlaying = false;
                        }

                        @Override
                        public void onVideoEnd() {
                            isPlaying = true;
                        }
                    });
                    video.setMuted(true);
                    // The container is cleared first so that registering again does not stack a
                    // second video view.
                    adView.videoContainer.removeAllViews();
                    adView.videoContainer.addView(videoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    ViewTagType.VIDEO.setViewTag(videoView);
                    adView.clickViews.add(videoView);
                    // adVideo is kept only when the video was actually mounted, so pause and
                    // resume do nothing for image-only renders.
                    this.adVideo = video;
                }
            }
        }
        // The SDK download button replaces the creative view only for app ads. The ad is bound to
        // the button only if AdView accepts the replacement.
        if (this.isApp && adView.canReplaceCreativeView()) {
            HnDownloadButton hnDownloadButton = (HnDownloadButton) LayoutInflater.from(activity).inflate(R.layout.view_honor_download, null);
            if (adView.replaceCreativeView(hnDownloadButton)) {
                hnDownloadButton.setBaseAd(this.ad);
            }
        }
        adView.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callAdClose();
            }
        });
        // Each click view is tagged TITLE if it is the description view and DEFAULT otherwise.
        // Creative views are tagged BUTTON and added to clickViews only after this loop, so they
        // do not receive DEFAULT.
        for (View view : adView.clickViews) {
            if (view == adView.descView) {
                ViewTagType.TITLE.setViewTag(adView.descView);
            } else {
                ViewTagType.DEFAULT.setViewTag(view);
            }
        }
        for (View view : adView.creativeViews) {
            ViewTagType.BUTTON.setViewTag(view);
        }
        adView.clickViews.addAll(adView.creativeViews);
        // Views are registered and the ad is bound before success is reported, so the caller gets
        // a fully interactive view.
        pictureTextAdRootView.registerViewForInteraction(adView.clickViews);
        pictureTextAdRootView.setAd(this.ad);
        callAdRenderSuccess(pictureTextAdRootView);
    }

    // The expiration time is given in seconds.
    private boolean isValid(PictureTextExpressAd pictureTextExpressAd) {
        // Compares the current epoch time in seconds against the expiration; a null ad counts as
        // invalid. The comparison is strict: with now at 1000 and expiration 1000, the ad is
        // already invalid.
        return pictureTextExpressAd != null && System.currentTimeMillis() / 1000 < pictureTextExpressAd.getExpirationTime();
    }

    /**
     * Requires base validity, a valid request and an unexpired ad, all at once.
     */
    @Override
    public boolean isValid() {
        return super.isValid()
                && adRequest != null
                && adRequest.isValid()
                && isValid(this.ad);
    }

    /**
     * Reports a win only for Bidding-type slots that have a loaded ad. It marks the load as
     * reported and sends this bid's eCPM together with the highest bidding.
     */
    @Override
    public void notifyWinBidding(AdBidding highestBidding) {
        if (adSlot.BiddingType == AdBiddingType.Bidding && ad != null) {
            adLoadInfo.isReport = true;
            HonorAd.sendWinBidding(this.ad, ecpm, highestBidding);
        }
    }

    /**
     * Returns false when no ad was loaded, meaning nothing was sent. Otherwise it reports the loss
     * using the inherited highest bidding and loss type.
     */
    @Override
    protected boolean notifyLossBidding() {
        if (this.ad == null) {
            return false;
        }
        adLoadInfo.isReport = true;
        HonorAd.sendLossBidding(this.ad, highestBidding, biddingLossType);
        return true;
    }

    @Override
    public void resume() {
        super.resume();
        // Restarts the video only if the play callbacks last left isPlaying true, in addition to
        // the inherited isValid flag being set.
        if (isValid && isPlaying && this.adVideo != null) {
            this.adVideo.resume();
        }
    }

    @Override
    public void pause() {
        super.pause();
        // Unlike resume, this pauses whenever the flag is set and a video exists, whether or not
        // it was playing.
        if (isValid && this.adVideo != null) {
            this.adVideo.pause();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Releases the video reference and then the request; the ad field itself is kept.
        this.adVideo = null;
        if (adRequest != null) {
            adRequest.destroy();
        }
    }
}
