package com.zalmetia.model.ad.request;

import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

/**
 * 广点通banner广告监听器
 */
public interface OnGdtBannerAdListener {

    /**
     * 广告渲染成功
     */
    void onLoad(UnifiedBannerView adView);

    /**
     * 显示
     */
    void onExpose();

    /**
     * 关闭广告时的回调
     */
    void onClose();

    /**
     * 点击广告的回调
     */
    void onClick();

    /**
     * 广告请求失败
     */
    void onError(AdError error, UnifiedBannerView adView);

    /**
     * 广告点击离开应用时的回调
     */
    void onLeftApplication();

}
