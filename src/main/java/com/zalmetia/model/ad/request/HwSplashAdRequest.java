/*
 * Builds and starts a Huawei splash ad sized to the screen. loadAd fills an AdSlotParam with this
 * slot, the screen width and height, optional bid options, the operator's gender and the system
 * location. It then creates a PPSSplashAd, attaches a display listener and starts loading with a
 * separate load listener. Load results and display events both go to one OnHwSplashAdListener;
 * load failure also clears the inherited validity flag and success stamps loadedTime. The
 * PPSSplashAd is returned before loading finishes, and isValid treats it as usable only once
 * loaded and for under an hour.
 */
package com.zalmetia.model.ad.request;

import android.content.Context;
import android.location.Location;
import android.os.SystemClock;
import android.util.Size;

import com.huawei.hms.ads.BiddingParam;
import com.huawei.hms.ads.RequestOptions;
import com.huawei.hms.ads.splash.listener.SplashListener;
import com.huawei.hms.ads.splash.listener.SplashLoadListener;
import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;
import com.huawei.openalliance.ad.inter.PPSSplashAd;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.model.Operator;
import com.zalmetia.model.OperatorInfo;

import java.util.Collections;

/**
 * 华为开屏广告请求
 */
public class HwSplashAdRequest extends AdRequest {
    //是否竞价
    private final boolean isBidding;
    //竞价超时时间
    private final Integer tradeTimeout;

    /**
     * Replaced by each loadAd call; null until the first one.
     */
    private PPSSplashAd ad;

    /**
     * Read when each callback fires, so it may be set after loadAd.
     */
    private OnHwSplashAdListener onAdListener;

    public HwSplashAdRequest(String slotId, String tagId, boolean isBidding, Integer tradeTimeout) {
        super(slotId, tagId);
        this.isBidding = isBidding;
        this.tradeTimeout = tradeTimeout;
    }

    /**
     * 加载开屏广告
     */
    public PPSSplashAd loadAd(Context context) {
        // Width and height come from the screen size for the given context, so the slot matches
        // the screen.
        Size size = ConfigManager.getScreenSize(context);
        AdSlotParam.Builder builder = new AdSlotParam.Builder()
                .setAdIds(Collections.singletonList(this.slotId))
                .setDeviceType(4)
                //广告位宽度
                .setAdWidth(size.getWidth())
                //广告位高度
                .setAdHeight(size.getHeight())
                .setTest(false);
        if (this.isBidding) {
            RequestOptions.Builder builder1 = new RequestOptions.Builder()
                    .addBiddingParamMap(this.slotId, new BiddingParam())
                    .setCur(Collections.singletonList("CNY"));
            // For example, tradeTimeout 300 sets TMax to 300; null or 0 leaves TMax unset.
            if (this.tradeTimeout != null && this.tradeTimeout > 0) {
                builder1.setTMax(this.tradeTimeout);
            }
            builder.setRequestOptions(builder1.build());
        }
        OperatorInfo operatorInfo = OperatorInfo.getInstance();
        Operator operator = operatorInfo.getOperator();
        if (operator != null) {
            //用户性别
            int gender;
            // A null Gender becomes 0, a value of 1 stays 1, and any other value becomes 2;
            // nothing is sent when there is no operator.
            if (operator.Gender == null) {
                gender = 0;
            } else {
                gender = operator.Gender == 1 ? 1 : 2;
            }
            builder.setGender(gender);
        }
        Location systemLocation = operatorInfo.getSystemLocation();
        if (systemLocation != null) {
            //用户当前位置信息
            builder.setLocation(systemLocation);
        }
        // The slot params and the splash listener are attached to the new ad before loadAd runs,
        // so the load uses them and display events reach the listener.
        this.ad = new PPSSplashAd(context);
        //设置广告位参数
        this.ad.setAdSlotParam(builder.build());
        //设置音频焦点类型
        this.ad.setAudioFocusType(1);
        // Display-phase events: onAdError goes to onShowError, kept apart from load failures,
        // which go to onError.
        ad.setSplashListener(new SplashListener() {
            //开屏广告展示失败回调接口。
            @Override
            public void onAdError(int errorCode) {
                if (onAdListener != null) {
                    onAdListener.onShowError(errorCode);
                }
            }

            //开屏广告开始展示回调接口。
            @Override
            public void onAdShowStart() {
                if (onAdListener != null) {
                    onAdListener.onShow();
                }
            }

            //开屏广告被关闭时的回调接口。
            @Override
            public void onAdDismissed() {
                if (onAdListener != null) {
                    onAdListener.onClose();
                }
            }
        });

        //loadAd启动开屏广告的加载任务
        ad.loadAd(new SplashLoadListener() {
            //开屏广告加载失败回调接口
            @Override
            public void onAdFailed(int i) {
                // Only a load failure clears validity; show errors leave it as it is.
                isValid = false;
                if (onAdListener != null) {
                    onAdListener.onError(i, ad);
                }
            }

            //开屏广告加载成功回调接口
            @Override
            public void onAdLoaded() {
                // loadedTime starts the one-hour window checked in isValid.
                loadedTime = SystemClock.elapsedRealtime();
                if (onAdListener != null) {
                    onAdListener.onLoad(ad);
                }
            }

        });
        // Returned before any load callback, so callers hold the ad while it is still loading.
        return this.ad;
    }

    /**
     * 获取广告
     */
    public PPSSplashAd getAd() {
        return ad;
    }

    /**
     * 广告是否可用
     */
    @Override
    public boolean isValid() {
        // For example, an ad loaded at 10,000 ms of elapsed realtime stays valid until 3,610,000
        // ms, since 1000 * 60 * 60 is 3,600,000 ms, provided isLoaded is true.
        return super.isValid() && (ad != null && ad.isLoaded()
                && SystemClock.elapsedRealtime() - loadedTime < (1000 * 60 * 60));
    }

    /**
     * 设置广告加载监听器
     */
    public void setOnAdListener(OnHwSplashAdListener listener) {
        this.onAdListener = listener;
    }

    /**
     * 销毁广告
     */
    @Override
    public void destroy() {
    }
}
