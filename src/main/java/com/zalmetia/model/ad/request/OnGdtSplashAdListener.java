package com.zalmetia.model.ad.request;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.comm.util.AdError;

/**
 * 广点通开屏广告监听器
 */
public interface OnGdtSplashAdListener {

    /**
     * 广告渲染成功
     */
    void onLoad(SplashAD splashAd);

    /**
     * 显示
     */
    void onShow();

    /**
     * 显示曝光
     */
    void onExpose();

    /**
     * 点击广告的回调
     */
    void onClick();

    /**
     * 广告请求失败
     */
    void onError(AdError adError, SplashAD splashAd);

    /**
     * 广告关闭时的回调
     */
    void onClose();

}
