/*
 * Loads a splash ad through the TTAdSdk native loader, sized to the screen in pixels and dp, and
 * passes the caller's timeout to loadSplashAd. Load and render outcomes go to an optional splash
 * listener set before loadAd. A load failure or a render failure clears the validity flag; a
 * successful load stores the ad and its time. isValid applies the same one-hour age limit as the
 * banner request. destroy has an empty body, so it does not release the stored ad.
 */
package com.zalmetia.model.ad.request;

import android.content.Context;
import android.os.SystemClock;
import android.util.Size;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.model.Operator;
import com.zalmetia.model.OperatorInfo;

/**
 * 开屏广告
 */
public class CsjSplashAdRequest extends AdRequest {

    /**
     * Passed unchanged as the last argument of loadSplashAd, in whatever unit that call takes.
     */
    private final int timeout;
    private TTAdNative.CSJSplashAdListener onAdListener;
    private CSJSplashAd ad;

    public CsjSplashAdRequest(String cacheKey, String slotId, int timeout) {
        super(cacheKey, slotId);
        this.timeout = timeout;
    }

    public void loadAd(Context context) {
        TTAdNative ttan = TTAdSdk.getAdManager().createAdNative(context);
        if (ttan == null) {
            isValid = false;
            if (onAdListener != null) {
                // With no loader, the failure is reported through an inline CSJAdError with code
                // 11 and a not-initialised message, not through ErrorCode.ADN_UN_INIT.
                onAdListener.onSplashLoadFail(new CSJAdError() {
                    @Override
                    public int getCode() {
                        return 11;
                    }

                    @Override
                    public String getMsg() {
                        return "广告平台未初始化";
                    }
                });
            }
            return;
        }
        // Both sizes come from ConfigManager. Pixel width and height set the image size, and dp
        // width and height set the express view.
        Size realSize = ConfigManager.getScreenRealSize(context);
        Size realDpSize = ConfigManager.getScreenRealDpSize(context);
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(slotId)
                .setSupportDeepLink(true) // 是否支持 DeepLink
                .setImageAcceptedSize(realSize.getWidth(), realSize.getHeight()) // 图片尺寸
                // expressViewWidth代码位宽度，单位dp，expressViewHeight代码位高度，单位dp
                .setExpressViewAcceptedSize(realDpSize.getWidth(), realDpSize.getHeight());
        Operator operator = OperatorInfo.getInstance().getOperator();
        if (operator != null) {
            builder.setUserID(operator.UserId);
        }
        ttan.loadSplashAd(builder.build(), new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                if (onAdListener != null) {
                    onAdListener.onSplashRenderSuccess(csjSplashAd);
                }
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError adError) {
                // Clears the flag even after a successful load has stored the ad, so isValid
                // returns false from then on.
                isValid = false;
                if (onAdListener != null) {
                    onAdListener.onSplashRenderFail(csjSplashAd, adError);
                }
            }

            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                // 广告拉取成功
                loadedTime = SystemClock.elapsedRealtime();
                ad = csjSplashAd;
                if (onAdListener != null) {
                    onAdListener.onSplashLoadSuccess(csjSplashAd);
                }
            }

            @Override
            public void onSplashLoadFail(CSJAdError adError) {
                // 数据拉取失败，adError包含了出错的原因
                isValid = false;
                if (onAdListener != null) {
                    onAdListener.onSplashLoadFail(adError);
                }
            }
        }, timeout);
    }

    public CSJSplashAd getAd() {
        return ad;
    }

    /**
     * An ad loaded at elapsed time 5,000 ms counts as valid until just before 3,605,000 ms.
     */
    @Override
    public boolean isValid() {
        // 1.广告请求返回成功
        // 2.广告对象不为空
        // 3.从请求成功的时间开始，未过期 1h
        return super.isValid() && ad != null && SystemClock.elapsedRealtime() - loadedTime < 60 * 60 * 1000;
    }

    /**
     * The empty body leaves the flag and the stored ad unchanged.
     */
    @Override
    public void destroy() {

    }

    public void setOnAdListener(TTAdNative.CSJSplashAdListener onAdListener) {
        this.onAdListener = onAdListener;
    }

    @Override
    public boolean canGlobalCached() {
        return true;
    }
}
