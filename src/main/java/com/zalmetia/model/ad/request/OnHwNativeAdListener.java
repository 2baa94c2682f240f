package com.zalmetia.model.ad.request;

import com.huawei.openalliance.ad.inter.data.INativeAd;

import java.util.List;

/**
 * 华为信息流广告监听器
 */
public interface OnHwNativeAdListener {

    /**
     * 广告渲染成功
     *
     * @param ads 广告数据
     */
    void onLoad(List<INativeAd> ads);

    /**
     * 广告渲染失败
     *
     * @param code 错误码
     */
    void onError(int code);

}
