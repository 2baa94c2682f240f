package com.zalmetia.model.ad.request;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.comm.util.AdError;

import java.util.Map;

/**
 * 广点通激励视频广告监听器
 */
public interface OnGdtRewardAdListener {

    /**
     * 广告渲染成功
     */
    void onLoad(RewardVideoAD rewardVideoAD);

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
    void onError(AdError adError, RewardVideoAD rewardVideoAD);

    /**
     * 广告奖励回调
     */
    void onReward(Map<String, Object> map);

    /**
     * 广告视频缓存结束
     */
    void onVideoCached();

    /**
     * 视频播放结束回调
     */
    void onVideoComplete();

    /**
     * 广告关闭时的回调
     */
    void onClose();

}
