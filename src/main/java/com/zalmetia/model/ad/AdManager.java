/*
 * Base for ad managers: it holds the current bidding manager and forwards resume and pause to it
 * only while an ad is showing. It also keeps the ad-init listener handed to MainApplication.
 * Setting or clearing the bidding manager destroys the previous one first, so at most one stays
 * referenced.
 */
package com.zalmetia.model.ad;

import com.zalmetia.MainApplication;
import com.zalmetia.listener.OnActionListener;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.ad.bidding.AdBiddingManager;

/**
 * 广告管理器
 */
public class AdManager {

    private OnActionListener onAdInitListener;

    protected final OperatorInfo operatorInfo = OperatorInfo.getInstance();
    protected AdBiddingManager adBiddingManager;
    protected boolean isShowed = false;

    protected void resume() {
        if (isShowed && adBiddingManager != null) {
            adBiddingManager.resume();
        }
    }

    protected void pause() {
        if (isShowed && adBiddingManager != null) {
            adBiddingManager.pause();
        }
    }

    /**
     * The previous listener is removed through removeOnAdInitListener before the new one is passed
     * to MainApplication.initAd, so repeated loads don't leave old listeners behind.
     */
    protected void initAd(OnActionListener onAdInitListener) {
        clearOnAdInitListener();
        this.onAdInitListener = onAdInitListener;
        MainApplication.initAd(onAdInitListener);
    }

    public void clearOnAdInitListener() {
        if (this.onAdInitListener != null) {
            MainApplication.removeOnAdInitListener(this.onAdInitListener);
            this.onAdInitListener = null;
        }
    }

    protected void updateView(boolean isShowed) {
        this.isShowed = isShowed;
    }

    public void clear() {
        clearOnAdInitListener();
        destroyAdBiddingManager();
    }

    protected void setAdBiddingManager(AdBiddingManager adBiddingManager) {
        destroyAdBiddingManager();
        this.adBiddingManager = adBiddingManager;
    }

    protected void destroyAdBiddingManager() {
        if (adBiddingManager != null) {
            adBiddingManager.destroy();
            adBiddingManager = null;
        }
    }
}
