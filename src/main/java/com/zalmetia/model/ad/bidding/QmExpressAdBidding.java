/*
 * Wraps one QuMeng express ad as a bidder in an ad auction. The ad comes from a cached
 * QmExpressAdRequest passed to setCachedAdRequest, or from a fresh request built in loadBiddingAd.
 * Both paths end in loadAdSuccess, which stores the IMultiAdObject in ad, fills the reporting
 * fields and reports success with or without an eCPM. render later binds that same object into a
 * new FrameLayout, and the win and loss notices and destroy act on it too. Each step after loading
 * checks ad for null before using it.
 */
package com.zalmetia.model.ad.bidding;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.qumeng.advlib.core.AdRequestParam;
import com.qumeng.advlib.core.AppInformation;
import com.qumeng.advlib.core.IMultiAdObject;
import com.zalmetia.R;
import com.zalmetia.model.ad.api.AdBiddingSlot;
import com.zalmetia.model.ad.api.AdBiddingType;
import com.zalmetia.model.ad.api.AdSlot;
import com.zalmetia.model.ad.api.AdSlotType;
import com.zalmetia.model.ad.api.QuMengAd;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.model.ad.request.AdRequest;
import com.zalmetia.model.ad.request.QmExpressAdRequest;
import com.zalmetia.validation.Validation;

import java.util.List;

public class QmExpressAdBidding extends ExpressAdBidding {
    /**
     * Guards destroy so that ad.destroy runs at most once per instance.
     */
    private boolean canDestroy = true;

    public QmExpressAdBidding(BiddingAdCachedManager biddingAdCachedManager,
                              AdBiddingSlot adBiddingSlot, AdSlot adSlot) {
        super(biddingAdCachedManager, adBiddingSlot, adSlot);
    }

    /**
     * Null until loadAdSuccess stores the loaded object; render, isValid, the bidding notices and
     * destroy all check it.
     */
    private IMultiAdObject ad;

    @Override
    protected boolean setCachedAdRequest(AdRequest adRequest) {
        // Called by the base class for BiddingType 2 cache entries; a foreign-typed entry or one
        // without a valid ad is refused.
        if (adRequest instanceof QmExpressAdRequest) {
            QmExpressAdRequest qmExpressAdRequest = (QmExpressAdRequest) adRequest;
            IMultiAdObject ad = qmExpressAdRequest.getAd();
            // A null ad, or one the SDK no longer reports as valid, is refused, and the method
            // falls through to return false.
            if (isValid(ad)) {
                this.adRequest = qmExpressAdRequest;
                // The ad has already loaded, so only later failures are handled here, and they
                // count as show errors rather than load failures.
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
                // Returning true skips the network request. The cached ad counts as
                // the load result.
                return true;
            }
        }
        return false;
    }

    @Override
    protected void loadBiddingAd(Activity activity, AdBidding highestBidding, long highestBiddingECPM) {
        // Flagged before the request goes out, so it is set even if the request later fails.
        adLoadInfo.isRequest = true;
        QmExpressAdRequest qmExpressAdRequest = new QmExpressAdRequest(adCacheKey, activity, adSlot.SlotId,
                1);
        // Stored in the shared adRequest field before loadAd starts, so the base class holds the
        // request while the callbacks are pending.
        adRequest = qmExpressAdRequest;
        qmExpressAdRequest.setOnAdListener(new AdRequestParam.ADLoadListener() {
            @Override
            public void onAdFailed(String s) {
                QuMengAd.AdError adError = QuMengAd.getAdError(s);
                callLoadAdFail(adError.err_code, adError.err_msg);
                // A failure that arrives after the ad already counted as loaded is also raised as
                // a show error, so display listeners hear of it.
                if (adLoadInfo.isLoad) {
                    callAdShowError(adError.err_code, adError.err_msg);
                }
            }

            @Override
            public void onADLoaded(IMultiAdObject iMultiAdObject) {
                // A success callback with no object becomes load failure code 1, so loadAdSuccess
                // never dereferences null.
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
        // Stored first because render, isValid, destroy and the bidding notices all read this
        // field later.
        ad = iMultiAdObject;
        adRequestId = iMultiAdObject.getRequestId();
        adTitle = iMultiAdObject.getTitle();
        // Title falls back to description, then app name; for example, a blank title with
        // description "Fast game" gives adTitle "Fast game".
        if (Validation.isBlank(adTitle)) {
            adTitle = iMultiAdObject.getDesc();
            if (Validation.isBlank(adTitle)) {
                adTitle = iMultiAdObject.getAppName();
            }
        }
        AppInformation appInformation = ad.getAppInformation();
        if (appInformation != null) {
            adCorporation = appInformation.getDevelopers();
        }
        // Material URL preference is the video URL, then the first image URL, then the app logo
        // URL.
        adMaterialUrl = iMultiAdObject.getVideoUrl();
        if (Validation.isBlank(adMaterialUrl)) {
            List<String> imageUrls = iMultiAdObject.getImageUrls();
            if (imageUrls == null || imageUrls.size() == 0) {
                adMaterialUrl = iMultiAdObject.getAppLogoUrl();
            } else {
                adMaterialUrl = imageUrls.get(0);
            }
        }
        biddingMaterialType = QuMengAd.getAdMaterialType(iMultiAdObject.getMaterialType());
        // Only true bidding slots pass the SDK's eCPM; other slots report success without a price.
        if (adSlot.BiddingType == AdBiddingType.Bidding) {
            callLoadAdSuccess(iMultiAdObject.getECPM());
        } else {
            callLoadAdSuccess();
        }
    }

    @Override
    public void render(Activity activity) {
        super.render(activity);
        // With no loaded object there is nothing to bind, so rendering fails with RENDER_FAIL and
        // no view is produced.
        if (ad == null) {
            // 广告渲染出错
            callAdRenderFail(ErrorCode.RENDER_FAIL, "渲染失败");
            return;
        }
        ad.setADStateListener(new IMultiAdObject.ADStateListener() {
            @Override
            public void onAdEvent(int i, Bundle bundle) {
                // 2: ad closed
                if (i == 2) {
                    callAdClose();
                }
            }
        });
        FrameLayout layout = new FrameLayout(activity);
        // Only Express slots get horizontal padding of the padding8 size on the left and right;
        // top and bottom stay 0.
        if (AdSlotType.Express.name().equals(adBiddingSlot.SlotType)) {
            //添加间距
            int padding = activity.getResources().getDimensionPixelSize(R.dimen.padding8);
            layout.setPadding(padding, 0, padding, 0);
        }
        // The SDK draws the ad into layout; its failures, exposures and clicks are forwarded to
        // the base-class callbacks.
        ad.bindView(layout, new IMultiAdObject.ADEventListener() {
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
        // Success is reported as soon as binding returns, before any exposure event.
        callAdRenderSuccess(layout);
    }

    private boolean isValid(IMultiAdObject ad) {
        if (ad == null) {
            return false;
        }
        return ad.isValid();
    }

    @Override
    public boolean isValid() {
        // Requires both the base-class check and a non-null ad that the SDK still reports as
        // valid.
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
        // Win reports are sent only for Bidding slots; other slots return without reporting.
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
        // Returns whether a loss report was sent, and it is sent only when an ad was loaded.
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
        // canDestroy is cleared before ad.destroy, so repeat calls do nothing, and isValid is also
        // cleared.
        if (canDestroy && ad != null) {
            canDestroy = false;
            isValid = false;
            ad.destroy();
        }
    }
}
