package com.zalmetia.model.ad.request;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;

/**
 * sigmob 激励视频广告监听器
 */
public interface OnSigmobRewardAdListener {

    /**
     * 广告渲染成功
     *
     * @param rewardVideoAd 广告
     */
    void onLoad(WindRewardVideoAd rewardVideoAd);

    /**
     * 视频预下载成功
     */
    void onVideoCached();

    /**
     * 视频预下载失败
     *
     * @param adError 错误信息
     */
    void onVideoCacheFail(WindAdError adError);

    /**
     * 广告渲染失败
     *
     * @param rewardVideoAd 广告
     */
    void onError(WindRewardVideoAd rewardVideoAd);

    /**
     * 广告曝光
     */
    void onExpose();

    /**
     * 广告点击
     */
    void onClick();

    /**
     * 广告关闭
     */
    void onClose();

    /**
     * 奖励
     *
     * @param bool rewardInfo#isComplete:是否完整的观看了整个视频，跳过或者不完整的观看不提供给广告主进行激励兑换
     */
    void onReward(boolean bool);

    /**
     * 视频播放结束
     */
    void onVideoComplete();

    /**
     * 广告播放失败
     *
     * @param adError 错误信息
     */
    void onShowError(WindAdError adError);

}
