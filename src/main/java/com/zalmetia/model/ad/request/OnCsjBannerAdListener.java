package com.zalmetia.model.ad.request;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

/**
 * 穿山甲banner广告监听器
 */
public interface OnCsjBannerAdListener {
    /**
     * 广告渲染成功
     *
     * @param ad 广告对象
     */
    void onLoad(TTNativeExpressAd ad);

    /**
     * 广告渲染失败
     *
     * @param code    错误码
     * @param message 错误信息
     */
    void onError(int code, String message);
}
