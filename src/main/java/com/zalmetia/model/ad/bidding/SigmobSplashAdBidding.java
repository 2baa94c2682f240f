/*
 * Runs a Sigmob splash ad as one bidder in a bidding round. It adopts a cached request that
 * already holds an ad, or it starts a load whose timeout comes from getTimeout in SplashAdBidding.
 * One listener turns SDK callbacks into the base class's load, show, expose, click and close
 * events, and the ad field is the state read by show, isValid and the win/loss reports. Load
 * results go through runOnLoadThread. Because show() first sets isShowCalled, a load error that
 * arrives after a show request is also reported as a show error.
 */
package com.zalmetia.model.ad.bidding;

import android.app.Activity;
import android.view.ViewGroup;

import com.zalmetia.model.ad.api.AdBiddingSlot;
import com.zalmetia.model.ad.api.AdBiddingType;
import com.zalmetia.model.ad.api.AdSlot;
import com.zalmetia.model.ad.api.SigmobAd;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.model.ad.request.AdRequest;
import com.zalmetia.model.ad.request.OnSigmobSplashAdListener;
import com.zalmetia.model.ad.request.SigmobSplashAdRequest;
import com.sigmob.sdk.base.models.WindAdMetaData;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.WindAdError;

public class SigmobSplashAdBidding extends SplashAdBidding {
    /**
     * Null until a load starts, or until a cached request is adopted. It is also overwritten by
     * the ad carried in a load error.
     */
    private WindSplashAD ad;

    public SigmobSplashAdBidding(BiddingAdCachedManager biddingAdCachedManager, AdBiddingSlot adBiddingSlot, AdSlot adSlot) {
        super(biddingAdCachedManager, adBiddingSlot, adSlot);
        // Declares this source's creative as vertical video for the bidding logic in the base
        // classes.
        this.biddingMaterialType = BiddingMaterialType.VerticalVideo;
    }

    /**
     * Adopts the cached request only if it is a SigmobSplashAdRequest holding a non-null ad. It
     * then re-attaches the listener and reports load success immediately; unlike the rewarded
     * bidder, there is no cache step to replay.
     */
    @Override
    protected boolean setCachedAdRequest(AdRequest adRequest) {
        if (adRequest instanceof SigmobSplashAdRequest) {
            SigmobSplashAdRequest sigmobSplashAdRequest = (SigmobSplashAdRequest) adRequest;
            WindSplashAD ad = sigmobSplashAdRequest.getAd();
            if (ad != null) {
                this.adRequest = sigmobSplashAdRequest;
                initAdListener(sigmobSplashAdRequest);
                loadAdSuccess(ad);
                return true;
            }
        }
        return false;
    }

    @Override
    protected void loadBiddingAd(Activity activity, AdBidding splashAdBidding, long startTime) {
        // The timeout is derived from startTime. For a Common slot with decreasing timeouts
        // enabled, a bidder that starts late in the round gets the time remaining, floored as
        // getTimeout describes.
        SigmobSplashAdRequest adRequest = new SigmobSplashAdRequest(adCacheKey, adSlot.SlotId, getTimeout(startTime));
        this.adRequest = adRequest;
        initAdListener(adRequest);
        ad = adRequest.loadAd();
    }

    private void initAdListener(SigmobSplashAdRequest sigmobSplashAdRequest) {
        sigmobSplashAdRequest.setOnAdListener(new OnSigmobSplashAdListener() {
            @Override
            public void onError(WindAdError windAdError, WindSplashAD splashAD) {
                runOnLoadThread(new Runnable() {
                    @Override
                    public void run() {
                        ad = splashAD;
                        int errorCode;
                        String errorMsg;
                        // A missing SDK error falls back to code 200000 and a fixed message, so
                        // the failure and loss paths always have a code to work with.
                        if (windAdError == null) {
                            errorCode = 200000;
                            errorMsg = "\u672a\u77e5\u9519\u8bef";
                        } else {
                            errorCode = windAdError.getErrorCode();
                            errorMsg = windAdError.getMessage();
                        }
                        if (adSlot.BiddingType == AdBiddingType.Bidding) {
                            // The loss reason is mapped from the SDK error code rather than fixed,
                            // so different failures can be reported as different loss types.
                            setBiddingLossType(SigmobAd.getBiddingLossReason(errorCode));
                        }
                        callLoadAdFail(errorCode, errorMsg);
                        if (isShowCalled.get()) {
                            callAdShowError(errorCode, errorMsg);
                        }
                    }
                });
            }

            @Override
            public void onLoad(WindSplashAD splashAD) {
                runOnLoadThread(new Runnable() {
                    @Override
                    public void run() {
                        loadAdSuccess(splashAD);
                    }
                });
            }

            @Override
            public void onShowError(WindAdError error) {
                if (error == null) {
                    callAdShowError(ErrorCode.ERROR_UNKNOW, "\u672a\u77e5\u9519\u8bef");
                } else {
                    callAdShowError(error.getErrorCode(), error.getMessage());
                }
            }

            @Override
            public void onExpose() {
                callAdExpose();
            }

            @Override
            public void onClick() {
                callAdClick();
            }

            @Override
            public void onClose() {
                callAdClose();
            }
        });
    }

    /**
     * With no metadata the request id keeps its previous value. Common slots report success
     * without a price, and bidding slots report the eCPM read from the stored ad.
     */
    private void loadAdSuccess(WindSplashAD windSplashAD) {
        ad = windSplashAD;
        WindAdMetaData windAdMetaData = windSplashAD.getWindAdMetaData();
        if (windAdMetaData != null) adRequestId = windAdMetaData.getAdId();
        if (adSlot.BiddingType == AdBiddingType.Common) {
            callLoadAdSuccess();
        } else {
            callLoadAdSuccess(ad.getEcpm());
        }
    }

    @Override
    public boolean show(ViewGroup splashContainer) {
        // super.show runs before the null check, so isShowCalled is set even when the ad is
        // missing; a load error arriving later then also raises a show error.
        super.show(splashContainer);
        if (ad == null) {
            callAdShowError(200000, "\u5c55\u793a\u5931\u8d25\uff0c\u5e7f\u544a\u4e3a\u7a7a");
            return false;
        }
        // Existing children are removed so the container holds only the ad's view.
        splashContainer.removeAllViews();
        ad.show(splashContainer);
        return true;
    }

    @Override
    public boolean isValid() {
        return super.isValid() && adRequest != null && adRequest.isValid() && ad != null;
    }

    @Override
    public void notifyWinBidding(AdBidding highestBidding) {
        // Only real-time bidding slots holding an ad send a win notice; isReport is marked before
        // the SDK call.
        if (adSlot.BiddingType != AdBiddingType.Bidding || ad == null) return;
        adLoadInfo.isReport = true;
        ad.sendWinNotificationWithInfo(SigmobAd.getBiddingWinMap(this, highestBidding));
    }

    @Override
    protected boolean notifyLossBidding() {
        // Returns false when no ad exists to notify. Otherwise it reports the stored
        // highestBidding and the recorded loss reason, whatever the slot's bidding type.
        if (ad == null) return false;
        adLoadInfo.isReport = true;
        ad.sendLossNotificationWithInfo(SigmobAd.getBiddingLossMap(this.highestBidding, biddingLossType));
        return true;
    }

    @Override
    public void destroy() {
        if (adRequest != null) {
            adRequest.destroy();
        }
    }
}
