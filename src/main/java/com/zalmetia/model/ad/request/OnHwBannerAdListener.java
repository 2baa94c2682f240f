package com.zalmetia.model.ad.request;

import com.huawei.openalliance.ad.views.PPSBannerView;

/**
 * 华为横幅广告监听器
 */
public interface OnHwBannerAdListener {

    /**
     * 广告渲染成功
     *
     * @param view banner广告
     */
    void onLoad(PPSBannerView view);

    /**
     * 广告渲染失败
     *
     * @param i        错误码
     * @param adSlotId banner广告
     */
    void onError(int i, PPSBannerView adSlotId);

    /**
     * 广告关闭时的回调
     */
    void onClose();

}
