/*
 * Adapts one Sigmob unified native ad into the shared native-ad model. The ad comes either from an
 * already-cached request or from a fresh load. Both paths attach the same load listener, and a
 * result goes through loadAdSuccess, which copies title, images, app details and price into
 * inherited fields before reporting success. registerView binds the stored ad to the caller's
 * views, routes exposure, click, close and error events to the base callbacks, and binds video
 * playback where it applies. Win and loss bid notices are sent through the native ad manager taken
 * from the request.
 */
package com.zalmetia.model.ad.bidding;

import android.app.Activity;
import android.view.View;

import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.model.ad.api.AdBiddingSlot;
import com.zalmetia.model.ad.api.AdBiddingType;
import com.zalmetia.model.ad.api.AdSlot;
import com.zalmetia.model.ad.api.SigmobAd;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.model.ad.render.AdView;
import com.zalmetia.model.ad.render.SplashAdView;
import com.zalmetia.model.ad.request.AdRequest;
import com.zalmetia.model.ad.request.SigmobNativeAdRequest;
import com.zalmetia.validation.Validation;
import com.sigmob.sdk.base.models.SigImage;
import com.sigmob.sdk.base.models.WindAdMetaData;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.natives.AdAppInfo;
import com.sigmob.windad.natives.NativeADEventListener;
import com.sigmob.windad.natives.WindNativeAdData;
import com.sigmob.windad.natives.WindNativeUnifiedAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Sigmob信息流广告竞价实现类
 *
 */
public class SigmobNativeAdBidding extends NativeAdBidding {
    /**
     * Taken from the request, and read back again in each load callback; win and loss notices are
     * sent through it, so both need it non-null.
     */
    private WindNativeUnifiedAd nativeAdManager;
    private WindNativeAdData ad;
    /**
     * Set on video start and resume, cleared on completion. onVideoPause leaves it set, so a video
     * paused by pause() is restarted by resume().
     */
    private boolean isPlaying = false; // 视频广告是否正在播放

    public SigmobNativeAdBidding(BiddingAdCachedManager biddingAdCachedManager, AdBiddingSlot adBiddingSlot, AdSlot adSlot) {
        super(biddingAdCachedManager, adBiddingSlot, adSlot, new AdImageRes(R.drawable.ad_sigmob_logo, R.drawable.ad_sigmob_logo_black, 40, 36));
    }

    @Override
    protected boolean setCachedAdRequest(AdRequest adRequest) {
        // Only a Sigmob native request holding at least one ad is adopted; otherwise no field
        // changes and false is returned.
        if (adRequest instanceof SigmobNativeAdRequest) {
            SigmobNativeAdRequest sigmobNativeAdRequest = (SigmobNativeAdRequest) adRequest;
            List<WindNativeAdData> adList = sigmobNativeAdRequest.getAd();
            if (adList != null && !adList.isEmpty()) {
                // Only the first ad is used, and any further ads in the list are ignored.
                WindNativeAdData ad = adList.get(0);
                this.adRequest = sigmobNativeAdRequest;
                nativeAdManager = sigmobNativeAdRequest.getNativeAdManager();
                // The listener is attached here too, so an adopted request is wired the same way
                // as one created in loadBiddingAd.
                initAdListener(sigmobNativeAdRequest);
                loadAdSuccess(ad);
                return true;
            }
        }
        return false;
    }

    @Override
    protected void loadBiddingAd(Activity activity, final AdBidding parentAdBidding, long timeout) {
        SigmobNativeAdRequest sigmobNativeAdRequest = new SigmobNativeAdRequest(adCacheKey, adSlot.SlotId, 1);
        this.adRequest = sigmobNativeAdRequest;
        // The listener is set before loadAd is called.
        initAdListener(sigmobNativeAdRequest);
        // This manager is replaced by the one read back from the request when a load callback
        // runs.
        nativeAdManager = sigmobNativeAdRequest.loadAd();
    }

    private void initAdListener(SigmobNativeAdRequest sigmobNativeAdRequest) {
        sigmobNativeAdRequest.setOnAdListener(new WindNativeUnifiedAd.WindNativeAdLoadListener() {
            @Override
            public void onAdLoad(List<WindNativeAdData> adList, String placementId) {
                // SDK callbacks are moved onto the load thread before any shared field is touched.
                runOnLoadThread(new Runnable() {
                    @Override
                    public void run() {
                        nativeAdManager = sigmobNativeAdRequest.getNativeAdManager();
                        if (adList == null || adList.isEmpty()) {
                            // A success with a null or empty list is reported as a load failure.
                            callLoadAdFail(200000, "广告请求成功，但返回结果是空");
                        } else {
                            loadAdSuccess(adList.get(0));
                        }
                    }
                });
            }

            @Override
            public void onAdError(WindAdError windAdError, String placementId) {
                runOnLoadThread(new Runnable() {
                    @Override
                    public void run() {
                        nativeAdManager = sigmobNativeAdRequest.getNativeAdManager();
                        if (windAdError == null) {
                            callLoadAdFail(200000, "未知错误");
                            // If rendering was already requested, the waiting caller also gets a
                            // show error with the same code and message.
                            if (isRenderCalled.get()) {
                                callAdShowError(200000, "未知错误");
                            }
                        } else {
                            callLoadAdFail(windAdError.getErrorCode(), windAdError.getMessage());
                            if (isRenderCalled.get()) {
                                callAdShowError(windAdError.getErrorCode(), windAdError.getMessage());
                            }
                        }

                    }
                });
            }
        });
    }

    private void loadAdSuccess(WindNativeAdData ad) {
        this.ad = ad;
        title = ad.getTitle();
        desc = ad.getDesc();
        // The ad counts as an app when its interaction type is 1 and as a video when its pattern
        // type is 1; isApp later chooses the fallback button text.
        isApp = ad.getInteractionType() == 1;
        isVideo = ad.getAdPatternType() == 1;
        videoWidth = ad.getVideoWidth();
        videoHeight = ad.getVideoHeight();
        // A blank icon URL, or the one fixed URL listed here, leaves icon unset; otherwise the
        // icon is declared as 200 by 200 whatever its real size.
        if (!Validation.isBlank(ad.getIconUrl())
                && !"https://n.sigmob.cn/rv/19/5f244000/3714c7a2c8b390443e0ec94d37404486.png".equals(ad.getIconUrl())) {
            // 过滤Sigmob默认图标
            icon = new AdImage(ad.getIconUrl(), 200, 200);
        }
        List<SigImage> imageList = ad.getImageList();
        // The image list takes priority. The video cover becomes the main image only when there
        // are no images, and it is sized by the video's width and height.
        if (imageList != null && !imageList.isEmpty()) {
            images = new ArrayList<>();
            for (int i = 0; i < imageList.size(); i++) {
                SigImage sigmobImage = imageList.get(i);
                images.add(new AdImage(sigmobImage.getImageUrl(), sigmobImage.getWidth(), sigmobImage.getHeight()));
            }
        } else if (!Validation.isBlank(ad.getVideoCoverImageUrl())) {
            mainImage = new AdImage(ad.getVideoCoverImageUrl(), ad.getVideoWidth(), ad.getVideoHeight());
        }
        creativeText = ad.getCTAText();
        // With no call-to-action text, app ads fall back to a download label and other ads to a
        // details label.
        if (Validation.isBlank(creativeText)) {
            if (isApp) {
                creativeText = MainApplication.getResString(R.string.click_download);
            } else {
                creativeText = MainApplication.getResString(R.string.go_detail);
            }
        }
        AdAppInfo adAppInfo = ad.getAdAppInfo();
        if (adAppInfo != null) {
            appInfo = new AppInfo();
            appInfo.name = adAppInfo.getAppName();
            appInfo.version = adAppInfo.getVersionName();
            appInfo.publisher = adAppInfo.getAuthorName();
            appInfo.functionUrl = adAppInfo.getDescriptionUrl();
            appInfo.permissionUrl = adAppInfo.getPermissionsUrl();
            appInfo.privacyUrl = adAppInfo.getPrivacyAgreement();
            // name, appName and adCorporation are filled only when app info exists, so an ad
            // without it leaves name as it was.
            name = adAppInfo.getAppName();
            appName = adAppInfo.getAppName();
            adCorporation = adAppInfo.getAuthorName();
        }
        WindAdMetaData windAdMetaData = ad.getWindAdMetaData();
        if (windAdMetaData != null) {
            adRequestId = windAdMetaData.getAdId();
        }
        // 标题依次取 title、name、desc 中第一个非空值
        adTitle = title;
        // For example, a blank title with a name of "Game" gives "Game"; if both are blank, desc
        // is used even if it is blank too.
        if (Validation.isBlank(adTitle)) {
            adTitle = name;
            if (Validation.isBlank(adTitle)) {
                adTitle = desc;
            }
        }

        // The material URL is the first image, else the raw icon URL, else the video cover. The
        // icon fallback does not apply the filter used for icon above.
        List<SigImage> adList = ad.getImageList();
        if (adList != null && !adList.isEmpty()) {
            adMaterialUrl = adList.get(0).getImageUrl();
        } else {
            adMaterialUrl = ad.getIconUrl();
            if (Validation.isBlank(adMaterialUrl)) {
                adMaterialUrl = ad.getVideoCoverImageUrl();
            }
        }
        // Common slots report success without a price, while bidding slots pass the SDK's eCPM.
        if (adSlot.BiddingType == AdBiddingType.Common) {
            callLoadAdSuccess();
        } else {
            callLoadAdSuccess(ad.getEcpm());
        }
    }

    @Override
    public void registerView(final Activity activity, final AdView adView) {
        super.registerView(activity, adView);
        // With no loaded ad, rendering fails at once and nothing is bound.
        if (ad == null) {
            callAdRenderFail();
            return;
        }
        // Splash views handle close through their own close view; other views pass closeView to
        // the SDK.
        boolean isSplash = adView instanceof SplashAdView;
        ad.setDislikeInteractionCallback(activity, new WindNativeAdData.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int position, String s, boolean b) {
                // Picking any dislike reason closes the ad; showing or cancelling the dislike
                // dialog does nothing.
                callAdClose();
            }

            @Override
            public void onCancel() {

            }
        });
        if (isSplash) {
            adView.closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callAdClose();
                }
            });
        }
        // The SDK gets the click and creative views, and the close view only for non-splash
        // layouts. Its exposure, click and error events map to the base callbacks, and detail show
        // or dismiss is ignored.
        ad.bindViewForInteraction(adView,
                adView.clickViews, adView.creativeViews,
                isSplash ? null : adView.closeView, new NativeADEventListener() {
                    @Override
                    public void onAdExposed() {
                        callAdExpose();
                    }

                    @Override
                    public void onAdClicked() {
                        callAdClick();
                    }

                    @Override
                    public void onAdDetailShow() {

                    }

                    @Override
                    public void onAdDetailDismiss() {

                    }

                    @Override
                    public void onAdError(WindAdError windAdError) {
                        if (windAdError == null) {
                            callAdShowError(ErrorCode.ERROR_UNKNOW, "未知错误");
                        } else {
                            callAdShowError(windAdError.getErrorCode(), windAdError.getMessage());
                        }
                    }
                });
        // Video is bound only for non-splash video ads that have a container; a splash video ad
        // gets no media view here.
        if (isVideo && !isSplash && adView.videoContainer != null) {
            // 绑定视频前清空容器
            adView.videoContainer.removeAllViews();
            ad.bindMediaViewWithoutAppInfo(adView.videoContainer, new WindNativeAdData.NativeADMediaListener() {
                @Override
                public void onVideoLoad() {

                }

                @Override
                public void onVideoError(WindAdError windAdError) {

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
            });
        }
        // Render success is reported right after binding, before any exposure event arrives.
        callAdRenderSuccess(adView);
    }

    @Override
    public boolean isValid() {
        // Also needs a live request and a loaded ad on top of the base checks.
        return super.isValid() && adRequest != null && adRequest.isValid() && ad != null;
    }

    @Override
    public void notifyWinBidding(AdBidding bestAdBidding) {
        // Win notices go out only for Bidding-type slots; the map is built from this bidder and
        // the best bidder.
        if (adSlot.BiddingType == AdBiddingType.Bidding && nativeAdManager != null) {
            adLoadInfo.isReport = true;
            nativeAdManager.sendWinNotificationWithInfo(SigmobAd.getBiddingWinMap(this, bestAdBidding));
        }
    }

    @Override
    protected boolean notifyLossBidding() {
        // False means no loss notice was sent because no manager was obtained; otherwise the
        // notice carries the highest bid and loss type.
        if (nativeAdManager == null) {
            return false;
        } else {
            adLoadInfo.isReport = true;
            nativeAdManager.sendLossNotificationWithInfo(SigmobAd.getBiddingLossMap(highestBidding, biddingLossType));
            return true;
        }
    }

    @Override
    public void resume() {
        super.resume();
        // Reads the inherited isValid field. The video resumes only if playback had started and
        // render was requested; pause below does not require isPlaying.
        if (isValid) {
            if (isVideo && isPlaying && ad != null && isRenderCalled.get()) {
                ad.resumeVideo();
            }
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (isValid) {
            if (isVideo && ad != null && isRenderCalled.get()) {
                ad.pauseVideo();
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // The request, whether adopted from the cache or created here, is destroyed along with
        // this bidder.
        if (adRequest != null) {
            adRequest.destroy();
        }
    }

}
