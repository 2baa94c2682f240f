package com.zalmetia.model.ad.request;

import com.huawei.openalliance.ad.inter.data.IRewardAd;

/**
 * HwRewardAdRequest passes the first ad for the slot to onLoad, or error code 3 when none came
 * back.
 */
public interface OnHwRewardAdListener {

    /**
     * 广告渲染成功
     *
     * @param rewardAd 广告
     */
    void onLoad(IRewardAd rewardAd);

    /**
     * 广告渲染失败
     *
     * @param i 错误码
     */
    void onError(int i);

}
