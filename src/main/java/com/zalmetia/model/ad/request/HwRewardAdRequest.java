/*
 * Loads one Huawei reward video for a slot and tracks the caching flags inherited from
 * RewardAdRequest. loadAd sets the system location and, when bidding, bid options on a
 * RewardAdLoader, then starts it. The callbacks either keep the first ad of this slot's list,
 * stamp loadedTime and mark it cached, or clear validity, mark it not cached and report an error.
 * Every outcome calls setCached, so isCaching ends false either way, and isValid also asks the
 * stored ad whether it is still valid, unexpired and not yet shown.
 */
package com.zalmetia.model.ad.request;

import android.location.Location;
import android.os.SystemClock;

import com.huawei.hms.ads.BiddingParam;
import com.huawei.hms.ads.RequestOptions;
import com.huawei.openalliance.ad.inter.RewardAdLoader;
import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;
import com.zalmetia.MainApplication;
import com.zalmetia.model.OperatorInfo;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 华为激励视频广告请求
 */
public class HwRewardAdRequest extends RewardAdRequest {
    //是否竞价
    private final boolean isBidding;
    //竞价超时时间
    private final Integer tradeTimeout;
    //广告
    private IRewardAd ad;
    //广告加载监听
    private OnHwRewardAdListener onAdListener;

    /**
     * tradeTimeout applies only when isBidding is true and the value is above zero.
     */
    public HwRewardAdRequest(String slotId, String tagId, boolean isBidding, Integer tradeTimeout) {
        super(slotId, tagId);
        this.isBidding = isBidding;
        this.tradeTimeout = tradeTimeout;
    }

    /**
     * 加载广告
     */
    public void loadAd() {
        //创建加载信息
        RewardAdLoader rewardAdLoader = new RewardAdLoader(MainApplication.getApplication(), new String[]{this.slotId});
        //设置请求位置信息
        Location systemLocation = OperatorInfo.getInstance().getSystemLocation();
        // Location is optional; without one the request carries none.
        if (systemLocation != null) {
            rewardAdLoader.setLocation(systemLocation);
        }
        if (this.isBidding) {
            RequestOptions.Builder builder = new RequestOptions.Builder()
                    .addBiddingParamMap(this.slotId, new BiddingParam())
                    .setCur(Collections.singletonList("CNY"));
            // For example, tradeTimeout 500 sets TMax to 500; null or 0 leaves TMax unset.
            if (this.tradeTimeout != null && this.tradeTimeout > 0) {
                builder.setTMax(this.tradeTimeout);
            }
            rewardAdLoader.setRequestOptions(builder.build());
        }
        //广告加载监听器，负责监听广告的加载失败事件与加载成功事件
        rewardAdLoader.setListener(new RewardAdListener() {
            //广告加载失败回调接口。
            @Override
            public void onAdFailed(int errorCode) {
                isValid = false;
                // setCached(false) also ends the caching phase, so anyone checking the flags can
                // tell a failure from a load still in progress.
                setCached(false);
                if (onAdListener != null) {
                    onAdListener.onError(errorCode);
                }
            }

            //广告加载成功回调接口。
            @Override
            public void onAdsLoaded(Map<String, List<IRewardAd>> map) {
                // A null or empty map is reported with the fixed code 3, the same code used when
                // this slot has no ads.
                if (map == null || map.isEmpty()) {
                    isValid = false;
                    setCached(false);
                    if (onAdListener != null) {
                        onAdListener.onError(3);
                    }
                    return;
                }
                List<IRewardAd> adsList = map.get(slotId);
                // Checked on its own because the map can be non-empty yet hold nothing for this
                // slot.
                if (adsList == null || adsList.isEmpty()) {
                    isValid = false;
                    setCached(false);
                    if (onAdListener != null) {
                        onAdListener.onError(3);
                    }
                    return;
                }
                loadedTime = SystemClock.elapsedRealtime();
                // Only the first ad is kept, even if more are returned.
                ad = adsList.get(0);
                // Marked cached only after ad is assigned, so code reacting to isCached finds the
                // ad in place.
                setCached(true);
                if (onAdListener != null) {
                    onAdListener.onLoad(ad);
                }
            }
        });
        //loadAds加载广告
        rewardAdLoader.loadAds(4, false);
    }

    /**
     * 获取华为激励视频广告
     *
     * @return 华为激励视频广告对象
     */
    public IRewardAd getAd() {
        return ad;
    }

    /**
     * 广告是否可用
     */
    @Override
    public boolean isValid() {
        // An ad that has been shown once, or has expired, makes the request unusable even though
        // it stays stored.
        return super.isValid() && (ad != null && ad.isValid() && !ad.isExpired() && !ad.hasShown());
    }

    /**
     * 设置广告加载监听器
     *
     * @param listener 广告加载监听器
     */
    public void setOnAdListener(OnHwRewardAdListener listener) {
        this.onAdListener = listener;
    }

    /**
     * 可否缓存
     *
     * @return true: 可以事先缓存
     */
    @Override
    public boolean canGlobalCached() {
        // Always eligible for the global cache; usability is judged by isValid.
        return true;
    }

    /**
     * 销毁广告
     */
    @Override
    public void destroy() {
    }
}
