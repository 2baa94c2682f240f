/*
 * Loads adCount express feed ads through the TTAdSdk native loader at full screen width with
 * adaptive height, and stores the returned list. Each callback goes straight to an optional
 * listener of the SDK's own type, so set the listener before loadAd. isValid requires the flag, a
 * non-empty list and an age under one hour. destroy releases every ad in the list, once.
 */
package com.zalmetia.model.ad.request;

import android.content.Context;
import android.os.SystemClock;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.model.Operator;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.ad.bidding.ErrorCode;

import java.util.List;

/**
 * 模板信息流广告
 */
public class CsjExpressAdRequest extends AdRequest {

    private boolean canDestroy = true;
    private List<TTNativeExpressAd> ad;
    private TTAdNative.NativeExpressAdListener onAdListener;
    /**
     * The number of ads asked for in one load, passed unchanged to setAdCount.
     */
    private final int adCount;

    public CsjExpressAdRequest(String cacheKey, String slotId, int adCount) {
        super(cacheKey, slotId);
        this.adCount = adCount;
    }

    public void loadAd(Context context) {
        TTAdNative ttan = TTAdSdk.getAdManager().createAdNative(context);
        if (ttan == null) {
            isValid = false;
            if (onAdListener != null) {
                onAdListener.onError(ErrorCode.ADN_UN_INIT, "广告平台未初始化");
            }
            return;
        }
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(slotId)
                .setAdCount(adCount) // 请求条数
                .setIsAutoPlay(true) // 是否自动播放
                .setSupportDeepLink(true) // 是否支持 DeepLink
                .setImageAcceptedSize(ConfigManager.getScreenSize(context).getWidth(), 0) // 图片尺寸
                // expressViewWidth代码位宽度，单位dp，expressViewHeight为0代表高度自适应
                .setExpressViewAcceptedSize(ConfigManager.getScreenDpSize(context).getWidth(), 0);
        Operator operator = OperatorInfo.getInstance().getOperator();
        if (operator != null) {
            builder.setUserID(operator.UserId);
        }
        ttan.loadNativeExpressAd(builder.build(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String s) {
                isValid = false;
                if (onAdListener != null) {
                    onAdListener.onError(code, s);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // The list is stored as given, even if it is empty. isValid then returns false,
                // but destroy still runs on a non-null empty list and clears canDestroy.
                loadedTime = SystemClock.elapsedRealtime();
                ad = ads;
                if (onAdListener != null) {
                    onAdListener.onNativeExpressAdLoad(ads);
                }
            }
        });
    }

    public List<TTNativeExpressAd> getAd() {
        return ad;
    }

    /**
     * Uses the same elapsedRealtime age limit as the banner request: a list loaded at 0 ms is
     * invalid from 3,600,000 ms.
     */
    @Override
    public boolean isValid() {
        // 1.模板信息流广告预加载请求返回成功
        // 2.广告对象列表不为空
        // 3.从请求成功的时间开始，未过期 1h
        if (super.isValid() && ad != null && !ad.isEmpty()
                && SystemClock.elapsedRealtime() - loadedTime < 60 * 60 * 1000) {
            return true;
        }
        return false;
    }

    public void destroy() {
        if (canDestroy && ad != null) {
            canDestroy = false;
            isValid = false;
            // The loop's local variable shadows the field, which is why the list is read through
            // this.ad.
            for (int i = 0; i < ad.size(); i++) {
                TTNativeExpressAd ad = this.ad.get(i);
                ad.destroy();
            }
        }
    }

    public void setOnAdListener(TTAdNative.NativeExpressAdListener onAdListener) {
        this.onAdListener = onAdListener;
    }

    @Override
    public boolean canGlobalCached() {
        return true;
    }
}
