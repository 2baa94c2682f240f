/*
 * Wraps a Huawei reward ad as a bidding participant. A fresh load and a cached HwRewardAdRequest
 * both attach the same listener and end in loadAdSuccess. That method copies app details, reports
 * success with or without a price and then sends the cache notice. directShowAd later plays the
 * stored ad and forwards its events as expose, click, reward, show error and close, and the win
 * and loss methods send the bidding result through the stored ad.
 */
package com.zalmetia.model.ad.bidding;

import android.app.Activity;

import com.huawei.hms.ads.BiddingInfo;
import com.huawei.hms.ads.ReportUrlListener;
import com.huawei.hms.ads.VideoConfiguration;
import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.listeners.INonwifiActionListener;
import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;
import com.zalmetia.model.ad.api.AdBiddingSlot;
import com.zalmetia.model.ad.api.AdBiddingType;
import com.zalmetia.model.ad.api.AdSlot;
import com.zalmetia.model.ad.api.HuaWeiAd;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.model.ad.request.AdRequest;
import com.zalmetia.model.ad.request.HwRewardAdRequest;
import com.zalmetia.model.ad.request.OnHwRewardAdListener;

public class HwRewardAdBidding extends RewardAdBidding {
    /**
     * Null until a load succeeds; showing, validity and bidding reports all depend on it.
     */
    private IRewardAd ad;

    public HwRewardAdBidding(BiddingAdCachedManager cachedManager, AdBiddingSlot biddingSlot, AdSlot adSlot) {
        super(cachedManager, biddingSlot, adSlot);
    }

    @Override
    protected boolean setCachedAdRequest(AdRequest adRequest) {
        if (adRequest instanceof HwRewardAdRequest) {
            HwRewardAdRequest nativeAdRequest = (HwRewardAdRequest) adRequest;
            IRewardAd ad = nativeAdRequest.getAd();
            if (ad != null) {
                this.adRequest = nativeAdRequest;
                this.initAdListener(nativeAdRequest);
                this.loadAdSuccess(ad);
                return true;
            }
        }
        return false;
    }

    @Override
    protected void loadBiddingAd(Activity activity, AdBidding preAd, long startTime) {
        HwRewardAdRequest adRequest;
        // The bidding flag is true only for Bidding slots. The request and its listener are stored
        // before loadAd, so callbacks arriving during the load have a target.
        adRequest = new HwRewardAdRequest(this.adCacheKey, this.adSlot.SlotId, this.adSlot.BiddingType == AdBiddingType.Bidding, this.adSlot.TradeTimeout);
        this.adRequest = adRequest;
        this.initAdListener(adRequest);
        adRequest.loadAd();
    }

    private void initAdListener(HwRewardAdRequest adRequest) {
        adRequest.setOnAdListener(new OnHwRewardAdListener() {
            @Override
            public void onError(int code) {
                runOnLoadThread(new Runnable() {
                    @Override
                    public void run() {
                        String error = HuaWeiAd.getErrorMsg(code);
                        callLoadAdFail(code, error);
                        // If showing was already requested, the load failure is also reported as a
                        // show error.
                        if (isShowCalled.get()) {
                            callAdShowError(code, error);
                        }
                    }
                });
            }

            @Override
            public void onLoad(final IRewardAd ad) {
                runOnLoadThread(new Runnable() {
                    @Override
                    public void run() {
                        loadAdSuccess(ad);
                    }
                });
            }
        });
    }

    /**
     * The app name serves as both app name and ad title, and the developer name fills the
     * corporation field.
     */
    private void loadAdSuccess(IRewardAd ad) {
        this.ad = ad;

        com.huawei.openalliance.ad.inter.data.AppInfo appInfo = ad.getAppInfo();
        if (appInfo != null) {
            appPackage = appInfo.getPackageName();
            appName = appInfo.getAppName();
            adTitle = appInfo.getAppName();
            adCorporation = appInfo.getDeveloperName();
        }

        // A positive price is multiplied by 100 and truncated, e.g. 0.5 becomes 50; otherwise
        // success is reported without a price.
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
        // The cache notice always follows the success report, on both the fresh path and the
        // cached path.
        callAdCache(true);
    }

    @Override
    protected boolean directShowAd(Activity activity) {
        if (ad == null) {
            callAdShowError(494, "展示失败，广告为空");
            return false;
        }
        // Mobile-data prompts are turned off, and the non-Wi-Fi listener answers true for both
        // video play and app download.
        ad.setMobileDataAlertSwitch(false);
        ad.setVideoConfiguration(new VideoConfiguration.Builder().setAutoPlayNetwork(1).build());
        ad.setNonwifiActionListener(new INonwifiActionListener() {
            @Override
            public boolean onVideoPlay(long l) {
                return true;
            }

            @Override
            public boolean onAppDownload(com.huawei.openalliance.ad.inter.data.AppInfo appInfo, long l) {
                return true;
            }
        });
        ad.show(activity, new IRewardAdStatusListener() {
            @Override
            public void onAdShown() {
                callAdExpose();
            }

            @Override
            public void onAdClicked() {
                callAdClick();
            }

            // The reward is granted on onRewarded; onAdCompleted is not forwarded.
            @Override
            public void onRewarded() {
                callAdReward(true);
            }

            @Override
            public void onAdError(int code, int extra) {
                callAdShowError(code, HuaWeiAd.getErrorMsg(code));
            }

            @Override
            public void onAdCompleted() {

            }

            @Override
            public void onAdClosed() {
                callAdClose();
            }
        });
        return true;
    }

    @Override
    public boolean isValid() {
        // Requires base validity, a live request and a loaded ad.
        return super.isValid() && adRequest != null && adRequest.isValid() && ad != null;
    }

    @Override
    public void notifyWinBidding(AdBidding lossAd) {
        // Only Bidding slots with a loaded ad report a win, and isReport records that one was
        // sent.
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
        // Returns false when there is no ad; otherwise it sends the loss built from the highest
        // bid and loss type, and returns true.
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
    public void destroy() {
        // Releases the request if one was created or adopted.
        if (adRequest != null) {
            adRequest.destroy();
        }
    }
}
