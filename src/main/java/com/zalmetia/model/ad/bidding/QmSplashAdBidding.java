/*
 * Wraps a QuMeng splash ad as a bidder. loadBiddingAd builds an AdRequestParam sized to the real
 * screen, adding the operator location when one is known. The load callback stores the ad and
 * copies its request id, title, developer, material URL and material type into inherited fields,
 * then reports success. Cached requests are always refused, so each load goes through
 * loadBiddingAd. show renders the ad into a caller-supplied ViewGroup, and win, loss and destroy
 * act only while an ad is held, with destroy running once.
 */
package com.zalmetia.model.ad.bidding;

import android.app.Activity;
import android.util.Size;
import android.view.ViewGroup;

import com.qumeng.advlib.api.AiClkAdManager;
import com.qumeng.advlib.core.AdRequestParam;
import com.qumeng.advlib.core.AppInformation;
import com.qumeng.advlib.core.IMultiAdObject;
import com.qumeng.advlib.core.IMultiAdRequest;
import com.qumeng.advlib.core.QLocation;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.location.Location;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.ad.api.AdBiddingSlot;
import com.zalmetia.model.ad.api.AdBiddingType;
import com.zalmetia.model.ad.api.AdSlot;
import com.zalmetia.model.ad.api.QuMengAd;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.model.ad.request.AdRequest;
import com.zalmetia.validation.Validation;

import java.util.List;

public class QmSplashAdBidding extends SplashAdBidding {
    /**
     * Assigned by onADLoaded before its null check, so a null result overwrites any ad held
     * before.
     */
    private IMultiAdObject ad;
    /**
     * Cleared on the first effective destroy so the ad is released only once.
     */
    private boolean canDestroy = true;

    public QmSplashAdBidding(BiddingAdCachedManager biddingAdCachedManager, AdBiddingSlot adSlot, AdSlot adSlote) {
        super(biddingAdCachedManager, adSlot, adSlote);
    }

    @Override
    protected boolean setCachedAdRequest(AdRequest adRequest) {
        // Always refuses the cached request, so this bidder never adopts a cached entry.
        return false;
    }

    @Override
    protected void loadBiddingAd(Activity activity, AdBidding biddingAd, long adLoadingTimeoutTime) {
        IMultiAdRequest adRequest = AiClkAdManager.getInstance().createAdRequest();
        // When the SDK manager returns no request object, the load fails with ADN_UN_INIT and
        // returns before isRequest is set, so no request is counted.
        if (adRequest == null) {
            callLoadAdFail(ErrorCode.ADN_UN_INIT, "广告平台未初始化");
            return;
        }
        adLoadInfo.isRequest = true;
        // The expected picture size is the full physical screen; for example, a 1080x2400 display
        // asks for 1080x2400 material.
        Size realSize = ConfigManager.getScreenRealSize(activity);
        AdRequestParam.Builder builder = new AdRequestParam.Builder();
        builder.adslotID(adSlot.SlotId)
                .adType(6)//広告位タイプ(6:splash)
                .expectedPicSize(realSize.getWidth(), realSize.getHeight())
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject iMultiAdObject) {
                        ad = iMultiAdObject;
                        // Like the reward bidder, this callback checks iMultiAdObject for null
                        // before using it.
                        if (iMultiAdObject == null) {
                            callLoadAdFail(1, "加载失败，广告为空");
                            return;
                        }
                        adRequestId = iMultiAdObject.getRequestId();
                        adTitle = iMultiAdObject.getTitle();
                        if (Validation.isBlank(adTitle)) {
                            adTitle = iMultiAdObject.getDesc();
                            if (Validation.isBlank(adTitle)) {
                                adTitle = iMultiAdObject.getAppName();
                            }
                        }
                        AppInformation appInformation = iMultiAdObject.getAppInformation();
                        if (appInformation != null) {
                            adCorporation = appInformation.getDevelopers();
                        }
                        // Same fallback as the title: video URL, then the first image, then the
                        // app logo when the image list is null or empty.
                        adMaterialUrl = iMultiAdObject.getVideoUrl();
                        if (Validation.isBlank(adMaterialUrl)) {
                            List<String> imageUrls = iMultiAdObject.getImageUrls();
                            if (imageUrls == null || imageUrls.size() == 0) {
                                adMaterialUrl = iMultiAdObject.getAppLogoUrl();
                            } else {
                                adMaterialUrl = imageUrls.get(0);
                            }
                        }
                        // QuMengAd converts the SDK material type into the framework's type before
                        // success is reported.
                        biddingMaterialType = QuMengAd.getAdMaterialType(iMultiAdObject.getMaterialType());
                        if (adSlot.BiddingType == AdBiddingType.Bidding) {
                            // Only Bidding slots report a price; other slot types report success
                            // without eCPM.
                            callLoadAdSuccess(ad.getECPM());
                        } else {
                            callLoadAdSuccess();
                        }
                    }

                    @Override
                    public void onAdFailed(String errorMsg) {
                        QuMengAd.AdError error = QuMengAd.getAdError(errorMsg);
                        callLoadAdFail(error.err_code, error.err_msg);
                        // Once adLoadInfo.isLoad is true, the failure is also reported as a show
                        // error.
                        if (adLoadInfo.isLoad) {
                            callAdShowError(error.err_code, error.err_msg);
                        }
                    }
                });
        // Coordinates are attached only when operator info has a location; otherwise the request
        // is sent without one.
        Location location = OperatorInfo.getInstance().getXyLocation();
        if (location != null) {
            QLocation qLocation = new QLocation(
                    location.latitude,
                    location.longitude,
                    0);
            builder.setQLocation(qLocation);
        }
        AdRequestParam qAdRequest = builder.build();
        // Sends the request; its result arrives only through the listener built above.
        adRequest.invokeADV(qAdRequest);
    }

    @Override
    public boolean show(ViewGroup viewGroup) {
        // Without a loaded ad, nothing is drawn and a show error is reported.
        if (ad == null) {
            callAdShowError(1, "展示失败，广告为空");
            return false;
        }
        // Empties the container first so the splash view is its only child.
        viewGroup.removeAllViews();
        ad.showSplashView(viewGroup, new IMultiAdObject.SplashEventListener() {

            @Override
            public void onObShow() {
                callAdExpose();
            }

            @Override
            public void onObClicked() {
                callAdClick();
            }

            // Skip and time-over both end in callAdClose, so either way of ending the splash reads
            // as a close.
            @Override
            public void onObSkip() {
                callAdClose();
            }

            @Override
            public void onObTimeOver() {
                callAdClose();
            }
        });
        return true;
    }

    @Override
    public boolean isValid() {
        // Valid only while the base state is valid and the SDK still reports the held ad as valid.
        return super.isValid() && ad != null && ad.isValid();
    }


    @Override
    public void notifyWinBidding(AdBidding bidding) {
        // A win is reported only for Bidding slots that hold an ad; isReport is set first.
        if (adSlot.BiddingType == AdBiddingType.Bidding && ad != null) {
            adLoadInfo.isReport = true;
            QuMengAd.sendWinBidding(ad, ecpm, bidding);
        }
    }

    @Override
    protected boolean notifyLossBidding() {
        // Returns false when no ad exists, so the caller knows no loss was sent.
        if (ad == null) {
            return false;
        }
        adLoadInfo.isReport = true;
        QuMengAd.sendLossBidding(ad, highestBidding, biddingLossType);
        return true;
    }

    @Override
    public void notifyHighestBiddingExpose() {
    }

    @Override
    public void notifyHighestBiddingClick() {
    }

    @Override
    public void destroy() {
        // Clears canDestroy and the inherited isValid flag before releasing the ad, so repeated
        // calls do nothing.
        if (canDestroy && ad != null) {
            canDestroy = false;
            isValid = false;
            ad.destroy();
        }
    }
}
