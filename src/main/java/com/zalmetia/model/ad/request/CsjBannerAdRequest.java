/*
 * Loads one banner express ad through the TTAdSdk native loader and keeps it for reuse. The image
 * and express view are sized to the screen width at a 32:5 ratio. loadAd tags the slot with the
 * current operator's user id when there is one, then forwards an error or the loaded ad to the
 * listener. Set the listener before loadAd, or the outcome is not passed on. Afterwards isValid
 * checks the flag, the stored ad and an hour-long age limit, and destroy releases the ad.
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
 * Banner 广告
 */
public class CsjBannerAdRequest extends AdRequest {

    /**
     * Guards destroy so that the ad's own destroy runs at most once.
     */
    private boolean canDestroy = true;
    private TTNativeExpressAd ad;
    private OnCsjBannerAdListener onAdListener;

    public CsjBannerAdRequest(String cacheKey, String slotId) {
        super(cacheKey, slotId);
    }

    public void loadAd(Context context) {
        TTAdNative ttan = TTAdSdk.getAdManager().createAdNative(context);
        // With no native loader, nothing is requested. The request is marked invalid and reported
        // with the not-initialised code.
        if (ttan == null) {
            isValid = false;
            if (onAdListener != null) {
                onAdListener.onError(ErrorCode.ADN_UN_INIT, "广告平台未初始化");
            }
            return;
        }
        // 使用屏幕宽度
        int imageWidth = ConfigManager.getScreenSize(context).getWidth();
        // The pixel width sizes the image and the dp width sizes the express view. For example,
        // 1080 px gives an image height of 1080*5/32 = 168 by integer division, while 360 dp gives
        // a float height of 56.25 dp.
        int expressWidth = ConfigManager.getScreenDpSize(context).getWidth();
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(slotId)
                .setAdCount(1) // 请求条数
                .setIsAutoPlay(true) // 是否自动播放
                .setSupportDeepLink(true) // 是否支持 DeepLink
                .setImageAcceptedSize(imageWidth, imageWidth * 5 / 32) // 图片尺寸
                // 模板广告需要设置期望个性化模板广告的大小，单位 dp，代表广告渲染时的期望大小
                // 代码位宽高比 宽:高=32:5
                // 注意！ 这里传入的单位是dp!
                .setExpressViewAcceptedSize(expressWidth, expressWidth * 5f / 32f);
        Operator operator = OperatorInfo.getInstance().getOperator();
        if (operator != null) {
            builder.setUserID(operator.UserId);
        }
        ttan.loadBannerExpressAd(builder.build(), new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                isValid = false;
                if (onAdListener != null) {
                    onAdListener.onError(code, message);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> adList) {
                // A successful callback that brings no ads is turned into error 20001, so the
                // request stays invalid.
                if (adList == null || adList.isEmpty()) {
                    isValid = false;
                    if (onAdListener != null) {
                        onAdListener.onError(20001, "广告请求成功，但返回结果是空");
                    }
                    return;
                }
                // The load time comes from elapsedRealtime, the same clock isValid compares
                // against, so changes to the wall clock do not move the expiry.
                loadedTime = SystemClock.elapsedRealtime();
                // Only the first ad is kept, which matches the request count of 1.
                TTNativeExpressAd ad = adList.get(0);
                CsjBannerAdRequest.this.ad = ad;
                if (onAdListener != null) {
                    onAdListener.onLoad(ad);
                }
            }
        });
    }

    public TTNativeExpressAd getAd() {
        return ad;
    }

    /**
     * The limit is 60*60*1000 = 3,600,000 ms. An ad loaded at elapsed time 1,000 ms stops being
     * valid from 3,601,000 ms.
     */
    @Override
    public boolean isValid() {
        // 1.Banner广告预加载请求返回成功
        // 2.广告对象不为空
        // 3.从请求成功的时间开始，未过期 1h
        return super.isValid() && ad != null && SystemClock.elapsedRealtime() - loadedTime < 60 * 60 * 1000;
    }

    /**
     * Does nothing until a load has stored an ad. After that it clears the flag and releases the
     * ad.
     */
    public void destroy() {
        if (canDestroy && ad != null) {
            canDestroy = false;
            isValid = false;
            ad.destroy();
        }
    }

    public void setOnAdListener(OnCsjBannerAdListener onAdListener) {
        this.onAdListener = onAdListener;
    }

    @Override
    public boolean canGlobalCached() {
        return true;
    }
}
