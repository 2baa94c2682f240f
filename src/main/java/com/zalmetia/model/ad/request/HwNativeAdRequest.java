/*
 * Builds and runs one Huawei native ad request for a slot. loadAd configures a NativeAdLoader from
 * the constructor settings, the current operator's gender and the system location, adds bidding
 * options when asked, and starts the load. The listener callbacks store the loaded list in ad,
 * stamp loadedTime and pass the result or an error code to the registered OnHwNativeAdListener.
 * isValid needs both the inherited check and a stored list, so a request counts as usable only
 * after a successful load.
 */
package com.zalmetia.model.ad.request;

import android.location.Location;
import android.os.SystemClock;

import com.huawei.hms.ads.BiddingParam;
import com.huawei.hms.ads.RequestOptions;
import com.huawei.openalliance.ad.inter.NativeAdLoader;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;
import com.zalmetia.MainApplication;
import com.zalmetia.model.Operator;
import com.zalmetia.model.OperatorInfo;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 华为原生广告请求
 */
public class HwNativeAdRequest extends AdRequest {
    //广告是否在子线程返回
    private final boolean isFromThread;
    //获取广告数量
    private final int adCount;
    //广告素材宽
    private final int adWidth;
    //是否支持模板广告
    private final boolean isTemplate;
    //是否竞价
    private final boolean isBidding;
    //竞价超时时间
    private final Integer tradeTimeout;

    /**
     * Null until a load delivers a map with an entry for this slot; failure callbacks leave it
     * unchanged.
     */
    private List<INativeAd> ad;

    /**
     * Read when each callback fires, not when loadAd runs, so a listener set after loadAd still
     * gets later results; with none set, callbacks only update state.
     */
    private OnHwNativeAdListener onAdListener;


    /**
     * tradeTimeout is used only when isBidding is true and the value is above zero; adWidth is
     * used only when positive.
     */
    public HwNativeAdRequest(String slotId, String tagId, int adCount, int adWidth, boolean isBidding, Integer tradeTimeout, boolean template, boolean isFromThread) {
        super(slotId, tagId);
        this.adCount = adCount;
        this.adWidth = adWidth;
        this.isBidding = isBidding;
        this.tradeTimeout = tradeTimeout;
        this.isTemplate = template;
        this.isFromThread = isFromThread;
    }

    /**
     * 加载广告
     */
    public void loadAd() {
        //loader负责广告的请求和广告数据的获取，每次广告请求需要创建一个loader对象。加载广告
        NativeAdLoader loader = new NativeAdLoader(MainApplication.getApplication(), new String[]{slotId});
        //设置返回的广告条数
        loader.setMaxAdNumbers(adCount);
        boolean isFromThread = this.isFromThread;
        loader.setAdsReturnedFromThread(isFromThread);
        //开启视频直出功能
        loader.enableDirectReturnVideoAd(true);
        //设置广告素材宽度
        if (this.adWidth > 0) {
            // Only a positive width is passed; 0 or a negative value keeps the loader's own width.
            loader.setAdWidth(this.adWidth);
        }
        OperatorInfo operatorInfo = OperatorInfo.getInstance();
        //设置广告请求时的用户性别信息
        Operator operator = operatorInfo.getOperator();
        if (operator != null) {
            int gender;
            // Gender is sent only when an operator exists: a null Gender becomes 0, a value of 1
            // stays 1, and any other value, such as 0 or 2, becomes 2.
            if (operator.Gender == null) {
                gender = 0;
            } else {
                gender = operator.Gender == 1 ? 1 : 2;
            }
            loader.setGender(gender);
        }
        Location systemLocation = operatorInfo.getSystemLocation();
        // Location is optional; without one the request carries none.
        if (systemLocation != null) {
            loader.setLocation(systemLocation);
        }
        loader.setSupportTptAd(this.isTemplate);
        if (isBidding) {
            RequestOptions.Builder builder = new RequestOptions.Builder()
                    .addBiddingParamMap(slotId, new BiddingParam())
                    .setCur(Collections.singletonList("CNY"));
            // For example, tradeTimeout 300 sets TMax to 300, while null or 0 leaves TMax unset;
            // the bidding entry is keyed by this slot and the currency list holds only CNY.
            if (tradeTimeout != null && tradeTimeout > 0) {
                builder.setTMax(tradeTimeout);
            }
            loader.setRequestOptions(builder.build());
        }
        //广告加载监听器，负责监听广告的加载失败事件与加载成功事件
        loader.setListener(new NativeAdListener() {
            //广告加载失败回调接口。
            @Override
            public void onAdFailed(int errorCode) {
                // Clears the inherited flag, so isValid fails even if an earlier load stored ads.
                isValid = false;
                if (onAdListener != null) {
                    onAdListener.onError(errorCode);
                }
            }

            @Override
            public void onAdsLoaded(Map<String, List<INativeAd>> adsMap) {
                // A missing or empty map is reported with the fixed code 3 instead of a code from
                // the loader.
                if (adsMap == null || adsMap.isEmpty()) {
                    isValid = false;
                    if (onAdListener != null) {
                        onAdListener.onError(3);
                    }
                    return;
                }
                // Only this slot's entry is kept; other keys in the map are ignored, and a missing
                // entry leaves ad null.
                List<INativeAd> adsList = adsMap.get(slotId);
                // loadedTime is stamped before ad is stored and before the listener is told.
                loadedTime = SystemClock.elapsedRealtime();
                ad = adsList;
                if (onAdListener != null) {
                    onAdListener.onLoad(adsList);
                }
            }
        });
        //loadAds加载广告
        loader.loadAds(4, false);
    }

    /**
     * 获取广告
     */
    public List<INativeAd> getAd() {
        return ad;
    }

    /**
     * 广告是否可用
     */
    @Override
    public boolean isValid() {
        // False before any successful load and when the map held no entry for this slot.
        return super.isValid() && ad != null;
    }

    /**
     * 设置广告加载监听器
     */
    public void setOnAdListener(OnHwNativeAdListener listener) {
        this.onAdListener = listener;
    }

    /**
     * 可否缓存
     */
    @Override
    public boolean canGlobalCached() {
        // Always eligible for the global cache; whether it is usable is checked separately through
        // isValid.
        return true;
    }

    /**
     * 销毁广告
     */
    @Override
    public void destroy() {
    }
}
