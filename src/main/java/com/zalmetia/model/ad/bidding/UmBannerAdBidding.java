/*
 * Turns a UMeng union native ad into a banner entry in the bidding flow. loadBiddingAd starts a
 * new UmBannerAdRequest, and setCachedAdRequest takes over a cached request that already holds an
 * ad; both attach the same listener and end in loadAdSuccess. loadAdSuccess copies the ad's text,
 * images, app details and price into inherited fields and reports the load. registerView then
 * wraps the supplied AdView in an SDK layout, binds clicks, video and events, and reports render
 * success. The ad and adRequest fields are read by every later step: validity, win and loss
 * reports, video pause and resume, and destroy.
 */
package com.zalmetia.model.ad.bidding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.model.ad.api.AdBiddingSlot;
import com.zalmetia.model.ad.api.AdBiddingType;
import com.zalmetia.model.ad.api.AdSlot;
import com.zalmetia.model.ad.api.UMengAd;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.model.ad.render.AdView;
import com.zalmetia.model.ad.request.AdRequest;
import com.zalmetia.model.ad.request.UmBannerAdRequest;
import com.zalmetia.validation.Validation;
import com.umeng.union.UMNativeAD;
import com.umeng.union.api.UMUnionApi;
import com.umeng.union.widget.UMNativeLayout;
import com.umeng.union.widget.UMVideoView;

import java.util.ArrayList;
import java.util.List;

public class UmBannerAdBidding extends NativeAdBidding {
    /**
     * The loaded SDK ad. It stays null until loadAdSuccess runs, so each method that talks to the
     * SDK checks it first.
     */
    private UMNativeAD ad;
    /**
     * Set by pause, so that resume restarts only a video that was playing at the moment of
     * pausing.
     */
    private boolean isPlaying = false;

    public UmBannerAdBidding(BiddingAdCachedManager bidCache, AdBiddingSlot biddingSlot, AdSlot adSlot) {
        // Hands the SDK logo drawables, a light and a dark variant, to the base class through
        // AdImageRes.
        super(bidCache, biddingSlot, adSlot, new AdImageRes(R.drawable.ad_umeng_logo, R.drawable.ad_umeng_logo_black, 33, 36));
    }

    @Override
    protected boolean setCachedAdRequest(AdRequest adRequest) {
        if(adRequest instanceof UmBannerAdRequest) {
            UmBannerAdRequest sgRequest = (UmBannerAdRequest) adRequest;
            UMNativeAD ad = sgRequest.getAd();
            if(ad != null) {
                this.adRequest = sgRequest;
                initAdListener(sgRequest);
                loadAdSuccess(ad);
                return true;
            }
        }
        return false;
    }

    @Override
    protected void loadBiddingAd(Activity activity, AdBidding adBidding, long maxTime) {
        UmBannerAdRequest adRequest = new UmBannerAdRequest(adCacheKey, adSlot.SlotId);
        this.adRequest = adRequest;
        initAdListener(adRequest);

        adRequest.loadAd();
    }

    /**
     * The two load callbacks are passed through runOnLoadThread, while the two render callbacks
     * run directly on the thread that calls them.
     */
    private void initAdListener(UmBannerAdRequest request) {
        request.setOnAdListener(new UMUnionApi.AdRenderListener<UMNativeAD>() {
            @Override
            public void onFailure(UMUnionApi.AdType type, String errorMsg) {
                runOnLoadThread(new Runnable() {
                    @Override
                    public void run() {
                        // The SDK message is converted to a code and text. If rendering has
                        // already been requested, the failure is also reported as a show error.
                        UMengAd.AdError ade = UMengAd.getAdError(errorMsg);
                        callLoadAdFail(ade.code, ade.msg);
                        if(isRenderCalled.get()) {
                            callAdShowError(ade.code, ade.msg);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(UMUnionApi.AdType type, UMNativeAD ad) {
                runOnLoadThread(new Runnable() {
                    @Override
                    public void run() {
                        // A success callback that carries no ad counts as a load failure, with
                        // code 1009 and a message saying that the result was empty.
                        if(ad == null) {
                            callLoadAdFail(1009, "广告请求成功，但返回结果是空");
                        } else {
                            loadAdSuccess(ad);
                        }
                    }
                });
            }

            @Override
            public void onRenderFailure(UMUnionApi.AdType type, String errorMsg) {
                // A render failure marks this bidding invalid. For Bidding slots it also records
                // AD_DATA_ERROR as the loss reason that notifyLossBidding later sends.
                isValid = false;
                if(adSlot.BiddingType == AdBiddingType.Bidding) {
                    setBiddingLossType(BiddingLossType.AD_DATA_ERROR);
                }
                if(isRenderCalled.get()) {
                    UMengAd.AdError ade = UMengAd.getAdError(errorMsg);
                    callAdShowError(ade.code, ade.msg);
                }
            }

            @Override
            public void onRenderSuccess(UMUnionApi.AdType type, UMNativeAD ad) {
            }
        });
    }

    private void loadAdSuccess(UMNativeAD ad) {
        this.ad = ad;
        this.title = ad.getTitle();
        this.desc = ad.getContent();
        this.isApp = ad.isDownloadApp();
        this.isVideo = ad.isVideo();
        this.videoWidth = ad.getVideoWidth();
        this.videoHeight = ad.getVideoHeight();
        // The icon and main image are built only from non-blank URLs; otherwise the fields keep
        // their previous values.
        if (!Validation.isBlank(ad.getIconUrl())) {
            this.icon = new AdImage(ad.getIconUrl(), ad.getIconWidth(), ad.getIconHeight());
        }
        if (!Validation.isBlank(ad.getImageUrl())) {
            this.mainImage = new AdImage(ad.getImageUrl(), ad.getImageWidth(), ad.getImageHeight());
        }
        // The call-to-action text depends on whether the ad downloads an app.
        if (isApp) {
            creativeText = MainApplication.getResString(R.string.click_download);
        } else {
            creativeText = MainApplication.getResString(R.string.go_detail);
        }
        UMUnionApi.DownloadAppInfo ai = ad.getAppInfo();
        // App details, and the name, package and developer fields, are filled only when the ad
        // carries download info.
        if(ai != null) {
            appInfo = new AppInfo();
            appInfo.name = ai.getAppName();
            appInfo.version = ai.getVersion();
            appInfo.publisher = ai.getDeveloper();
            appInfo.functionString = ai.getAppDescription();
            appInfo.permissionUrl = ai.getPermissionUrl();
            appInfo.privacyUrl = ai.getPrivacyUrl();

            this.name = ai.getAppName();
            this.appPackage = ai.getPackageName();
            this.appName = ai.getAppName();
            this.adCorporation = ai.getDeveloper();
        }
        // The title falls back from the ad title to the app name to the description. For example,
        // a blank title with app name "X" gives "X".
        this.adTitle = title;
        if(Validation.isBlank(adTitle)) {
            adTitle = name;
            if(Validation.isBlank(adTitle)) {
                adTitle = desc;
            }
        }

        // The material URL prefers the image, then the video, then the icon. A video ad with no
        // image therefore reports its video URL.
        adMaterialUrl = ad.getImageUrl();
        if(Validation.isBlank(adMaterialUrl)) {
            adMaterialUrl = ad.getVideoUrl();
            if(Validation.isBlank(adMaterialUrl)) {
                adMaterialUrl = ad.getIconUrl();
            }
        }

        // Common slots report success without a price. Every other bidding type passes the SDK's
        // eCPM to the auction.
        if(adSlot.BiddingType == AdBiddingType.Common) {
            callLoadAdSuccess();
        }else {
            callLoadAdSuccess(ad.getECPM());
        }
    }

    @Override
    public void registerView(Activity activity, AdView adView) {
        super.registerView(activity, adView);
        // With no loaded ad, only a render failure is reported and nothing is bound.
        if(ad == null) {
            callAdRenderFail();
        } else {
            // The AdView goes inside an SDK UMNativeLayout at full width and wrapped height. The
            // layout itself is added as a click target.
            UMNativeLayout nativeLayout = new UMNativeLayout(activity);
            nativeLayout.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            adView.clickViews.add(nativeLayout);

            // Video is bound only for a video ad whose AdView has a container. The container is
            // emptied first, so the SDK player is its only child, and the player also becomes
            // clickable.
            if (isVideo && adView.videoContainer != null) {
                UMVideoView umVideoView = new UMVideoView(activity);
                adView.videoContainer.removeAllViews();
                adView.videoContainer.addView(umVideoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ad.bindVideoView(umVideoView);
                adView.clickViews.add(umVideoView);
                ad.setVideoAutoplay(true);
            }
            // SDK errors, exposures and clicks are forwarded to the base callbacks.
            ad.setAdEventListener(new UMUnionApi.AdEventListener() {
                @Override
                public void onError(int code, String msg) {
                    callAdShowError(code, msg);
                }

                @Override
                public void onExposed() {
                    callAdExpose();
                }

                @Override
                public void onClicked(View view) {
                    callAdClick();
                }
            });
            adView.closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callAdClose();
                }
            });

            // Click views and creative views are combined into one list for bindView. Render
            // success is reported only after binding, with nativeLayout as the view to display.
            List<View> clickViewList = new ArrayList<>();
            clickViewList.addAll(adView.clickViews);
            clickViewList.addAll(adView.creativeViews);
            ad.bindView(activity, nativeLayout, clickViewList);
            callAdRenderSuccess(nativeLayout);
        }
    }

    @Override
    public boolean isValid() {
        // Valid only when the base check passes, a request exists and reports itself valid, and an
        // ad has been loaded.
        return super.isValid() && adRequest != null && adRequest.isValid() && ad != null;
    }

    @Override
    public void notifyWinBidding(AdBidding bidding) {
        // Wins are reported only for Bidding slots with a loaded ad, and adLoadInfo.isReport is
        // marked before sending.
        if(adSlot.BiddingType == AdBiddingType.Bidding && ad != null) {
            adLoadInfo.isReport = true;
            UMengAd.sendWinBidding(ad, bidding);
        }
    }

    @Override
    protected boolean notifyLossBidding() {
        // Returns false and sends nothing when no ad was loaded. Otherwise it sends the highest
        // bid and the recorded loss reason; it does not check the bidding type.
        if(ad == null) {
            return false;
        }
        adLoadInfo.isReport = true;
        UMengAd.sendLossBidding(ad, highestBidding, biddingLossType);
        return true;
    }

    @Override
    public void resume() {
        super.resume();
        // Restarts the SDK video player only if pause found it playing, the bidding is still valid
        // and rendering was requested.
        if(isValid && isPlaying) {
            if(ad != null && isRenderCalled.get()) {
                UMUnionApi.VideoPlayer vp = ad.getVideoPlayer();
                if (vp != null) {
                    vp.start();
                }
            }
        }
    }

    @Override
    public void pause() {
        super.pause();
        if(isValid) {
            if (ad != null && isRenderCalled.get()) {
                UMUnionApi.VideoPlayer vp = ad.getVideoPlayer();
                if (vp != null) {
                    // Records the player's state before pausing it, so resume does not start a
                    // video that was stopped.
                    isPlaying = vp.isPlaying();
                    if (isPlaying) {
                        vp.pause();
                    }
                }
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Base cleanup runs first, then the request is destroyed.
        if(adRequest != null) {
            adRequest.destroy();
        }
    }
}
