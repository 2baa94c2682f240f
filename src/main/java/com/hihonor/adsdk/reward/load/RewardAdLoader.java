/*
 * Turns a reward ad response into a RewardExpressAd and delivers it to the load listener on the
 * main thread. onLoadResponse takes the ad picked from the response and starts a video preload for
 * non-aggregated ads of sub type 13. It then builds either the aggregated third-party result or a
 * RewardExpressAdImpl carrying the slot's reward name and amount. Finally it notifies the
 * listener, passes the ad id, bid mode and auto-open flag to onAdsLoaded, ends the load and saves
 * the response.
 */
package com.hihonor.adsdk.reward.load;

import com.hihonor.adsdk.aggregation.access.AggAdHelper;
import com.hihonor.adsdk.base.AdSlot;
import com.hihonor.adsdk.base.BaseAdLoader;
import com.hihonor.adsdk.base.api.BaseAdImpl;
import com.hihonor.adsdk.base.api.reward.RewardAdLoadListener;
import com.hihonor.adsdk.base.api.reward.RewardExpressAd;
import com.hihonor.adsdk.base.bean.BaseAdInfo;
import com.hihonor.adsdk.base.bean.BaseAdInfoResp;
import com.hihonor.adsdk.base.bean.Video;
import com.hihonor.adsdk.common.log.Logger;
import com.hihonor.adsdk.common.thread.TaskExecutor2;
import com.hihonor.adsdk.reward.RewardExpressAdImpl;

import java.util.ArrayList;
import java.util.List;

public class RewardAdLoader extends BaseAdLoader<RewardAdLoadListener> {

    private static final String TAG = "RewardAdLoadImpl";

    @Override
    protected void onLoadResponse(int code, String msg, BaseAdInfoResp resp) {

        // An absent or empty list returns at once, without notifying the listener, calling
        // onLoadEnd or saving the response.
        if (resp == null || resp.getList() == null || resp.getList().size() < 1) {
            return;
        }
        List<BaseAdInfo> baseAdInfoList = resp.getList();

        BaseAdInfo adInfo = pickAdInfo(baseAdInfoList, resp);
        BaseAdImpl baseAd = new BaseAdImpl(adInfo);
        //统一实现视频预缓存
        if (!adInfo.isThridAggAd()
            && baseAd.getSubType() == 13) {
            Video video = baseAd.getVideo();
            if (video != null) {
                String videoUrl = video.getVideoUrl();
                preloadVideo(videoUrl);
            }
        }
        ArrayList<String> adIdList = new ArrayList<>();
        // Reward name and amount stay at empty text and 0 when no ad slot is set.
        String userName = "";
        double quantity = 0d;
        AdSlot slot = this.adSlot;
        if (slot != null) {
            userName = slot.getRewardName();
            quantity = this.adSlot.getRewardAmount();
        }
        RewardExpressAd rewardExpressAd;
        // When the aggregation result is valid, the ad object is taken from that result instead of
        // being built from adInfo, and the slot's reward name and amount are not applied to it.
        if (adInfo.isValidAggResult()) {
            // 若中了三方广告
            rewardExpressAd = AggAdHelper.getFirstAdInfoResult(adInfo, RewardExpressAd.class);
        } else {
            rewardExpressAd = new RewardExpressAdImpl(null, adInfo, quantity, userName, getRequestConfig());
        }
        notifyLoadSuccess(rewardExpressAd);
        adIdList.add(adInfo.getAdId());
        ArrayList<Integer> bidModeList = new ArrayList<>();
        bidModeList.add(adInfo.getMediaBidMode());
        ArrayList<Boolean> asyncList = new ArrayList<>();
        asyncList.add(adInfo.isAutoOpen());
        onAdsLoaded(resp,
            adIdList,
            bidModeList,
            asyncList);
        onLoadEnd();
        saveResponse(resp);
    }

    /**
     * Posts to the main thread and clears listener after the first call, so a listener gets at
     * most one success callback. If listener is already null, nothing is delivered.
     */
    private void notifyLoadSuccess(RewardExpressAd rewardExpressAd) {
        TaskExecutor2.postOnMain(() -> {
            if (listener != null) {
                listener.onLoadSuccess(rewardExpressAd);
                listener = null;
            }
        });
    }

    @Override
    protected int getAdType() {
        return 1;
    }

    @Override
    protected int getLoaderType() {
        return 4;
    }

    /**
     * Pre-caching is switched off for this loader, and the log line always prints false.
     */
    @Override
    protected boolean isSupportPreCache() {
        Logger.info(TAG,"isSupportPreCache: " + false);
        return false;
    }
}
