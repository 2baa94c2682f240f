package com.zalmetia.model.ad.request;

import com.huawei.openalliance.ad.inter.PPSSplashAd;

/**
 * 华为开屏广告监听器
 */
public interface OnHwSplashAdListener {

    /**
     * 广告渲染成功
     *
     * @param pSplashAd 广告
     */
    void onLoad(PPSSplashAd pSplashAd);

    /**
     * 广告展示
     */
    void onShow();

    /**
     * 广告关闭时的回调
     */
    void onClose();

    /**
     * 广告渲染失败
     *
     * @param i        错误码
     * @param pSplashAd 广告
     */
    void onError(int i, PPSSplashAd pSplashAd);

    /**
     * 广告加载完成，但展示失败
     *
     * @param i 错误码
     */
    void onShowError(int i);

}
