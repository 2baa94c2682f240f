/*
 * Wraps a Huawei banner view in the bidding flow, filling it either from a cached request in
 * setCachedAdRequest or from a fresh load in loadBiddingAd. Both paths attach the same listener.
 * Its load and error callbacks run on the load thread and store the view in the shared ad field.
 * loadAdSuccess then reports success, with a price when one is available. render, isValid, resume
 * and pause all read that field, and destroy releases the view through the request.
 */
package com.zalmetia.model.ad.bidding;

import android.app.Activity;

import com.huawei.hms.ads.BiddingInfo;
import com.huawei.openalliance.ad.views.PPSBannerView;
import com.zalmetia.model.ad.api.AdBiddingSlot;
import com.zalmetia.model.ad.api.AdBiddingType;
import com.zalmetia.model.ad.api.AdSlot;
import com.zalmetia.model.ad.api.HuaWeiAd;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.model.ad.request.AdRequest;
import com.zalmetia.model.ad.request.HwBannerAdRequest;
import com.zalmetia.model.ad.request.OnHwBannerAdListener;

public class HwBannerAdBidding extends BannerAdBidding {

    /**
     * Set by loadAd's return value and overwritten by the callbacks. It stays null until a load
     * runs, and render reports failure if it is still null.
     */
    private PPSBannerView ad;

    public HwBannerAdBidding(BiddingAdCachedManager adCachedManager, AdBiddingSlot adBiddingSlot, AdSlot adSlot) {
        super(adCachedManager, adBiddingSlot, adSlot);
    }

    @Override
    protected boolean setCachedAdRequest(AdRequest adRequest) {
        // A request is adopted only when it is a Huawei banner request that already holds a view;
        // otherwise this returns false and no state changes.
        if (adRequest instanceof HwBannerAdRequest) {
            HwBannerAdRequest request = (HwBannerAdRequest) adRequest;
            PPSBannerView cachedAd = request.getAd();
            if (cachedAd != null) {
                this.adRequest = request;
                // The listener is attached before success is reported, so later close events from
                // the cached view still reach this bidding.
                initAdListener(request);
                loadAdSuccess(cachedAd);
                return true;
            }
        }

        return false;
    }

    @Override
    protected void loadBiddingAd(Activity activity, AdBidding bidding, long tradeTimeout) {
        // Bidding mode is requested only for Bidding slots, and the request is keyed by
        // adCacheKey.
        HwBannerAdRequest request = new HwBannerAdRequest(adCacheKey, adSlot.SlotId, adSlot.BiddingType == AdBiddingType.Bidding, adSlot.TradeTimeout);
        adRequest = request;
        initAdListener(request);
        // This holds whatever loadAd returns right away; the load or error callback replaces it
        // later.
        ad = request.loadAd();
    }


    private void initAdListener(HwBannerAdRequest request) {
        request.setOnAdListener(new OnHwBannerAdListener() {
            @Override
            public void onError(int errorCode, PPSBannerView ad) {
                // Errors are handled on the load thread, like onLoad, so the field write and the
                // callbacks happen there.
                runOnLoadThread(new Runnable() {
                    @Override
                    public void run() {
                        HwBannerAdBidding.this.ad = ad;

                        if (adSlot.BiddingType == AdBiddingType.Bidding) {
                            //竞价失败
                            setBiddingLossType(HuaWeiAd.getBiddingLossReason(errorCode));
                        }
                        // Error codes are mapped to messages through HuaWeiAd.
                        String errorMsg = HuaWeiAd.getErrorMsg(errorCode);
                        callLoadAdFail(errorCode, errorMsg);
                        //判断时候要显示
                        if (isRenderCalled.get()) {
                            callAdShowError(errorCode, errorMsg);
                        }
                    }
                });
            }

            @Override
            public void onLoad(PPSBannerView ad) {
                runOnLoadThread(new Runnable() {
                    @Override
                    public void run() {
                        loadAdSuccess(ad);
                    }
                });

            }


            @Override
            public void onClose() {
                // Unlike load and error, close is forwarded on the caller's thread.
                callAdClose();
            }
        });
    }

    /**
     * Common slots, a missing BiddingInfo, or a null or non-positive price all report plain
     * success. Otherwise the price is multiplied by 100 and truncated, so 1.234 becomes 123.
     */
    private void loadAdSuccess(PPSBannerView ad) {
        this.ad = ad;
        if (adSlot.BiddingType == AdBiddingType.Common) {
            //非竞价广告
            callLoadAdSuccess();
        } else {
            BiddingInfo info = ad.getBiddingInfo();
            if (info == null) {
                //没有返回竞价信息
                callLoadAdSuccess();
            } else {
                Float eCPM = info.getPrice();

                if (eCPM == null || eCPM <= 0) {
                    //未返回价格信息
                    callLoadAdSuccess();
                } else {
                    callLoadAdSuccess((int)(eCPM * 100));
                }
            }
        }
    }

    @Override
    protected boolean notifyLossBidding() {
        return false;
    }

    @Override
    public void render(Activity activity) {
        super.render(activity);
        PPSBannerView ad = this.ad;
        if (ad == null) {
            // Code 494 is reported when no view is held.
            callAdRenderFail(494, "渲染失败，广告为空");
        } else {
            callAdRenderSuccess(ad);
        }
    }

    @Override
    public void notifyWinBidding(AdBidding bidding) {
        //不需要调用
    }

    @Override
    public boolean isValid() {
        // True only when the base class is valid, a request exists and is valid, and a view is
        // held.
        return super.isValid() && adRequest != null && adRequest.isValid() && ad != null;
    }

    @Override
    public void resume() {
        super.resume();
        // The view is resumed only after render was requested and while isValid is set; pause uses
        // the same guard.
        if (isValid && ad != null && isRenderCalled.get()) {
            ad.resume();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (isValid && ad != null && isRenderCalled.get()) {
            ad.pause();
        }
    }

    @Override
    public void destroy() {
        // Only the request is destroyed; the ad field is left as it is.
        if (adRequest != null) {
            adRequest.destroy();
        }
    }
}
