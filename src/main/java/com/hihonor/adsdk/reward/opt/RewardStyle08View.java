/*
 * Maps each of the four layout types to its own layout, using horizontal resources for normal
 * sizes and portrait resources for large sizes, and always wraps the root in a VideoHolder. The
 * class keeps its own reference to the playback listener for createView.
 */
package com.hihonor.adsdk.reward.opt;

import android.content.Context;
import android.view.View;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.common.video.OnVideoPlayListener;
import com.hihonor.adsdk.reward.R;

/**
 * 奖励广告样式8的类型加载管理类
 **/
public class RewardStyle08View extends BaseRewardViewFactory<PlayerViewHolder> {
    /**
     * Same listener that is passed to super; only createView reads it.
     */
    private final OnVideoPlayListener videoPlayListener;

    public RewardStyle08View(BaseAd ad, OnVideoPlayListener onVideoPlayListener) {
        super(ad, onVideoPlayListener);
        this.videoPlayListener = onVideoPlayListener;
    }

    @Override
    protected PlayerViewHolder createView(View root, Context context) {
        return new VideoHolder(root, context, videoPlayListener);
    }

    @Override
    public int getLayoutResId() {
        switch (getLayoutType()) {
            case LAYOUT_NORMAL:
                return R.layout.honor_ads_reward_horizontal_720_1280_08;
            case LAYOUT_NORMAL_DOWNLOAD:
                return R.layout.honor_ads_reward_horizontal_720_1280_08_download;
            case LAYOUT_LARGE:
                return R.layout.honor_ads_reward_portrait_style2;
            // Unrecognised layout types share the large download layout.
            case LAYOUT_LARGE_DOWNLOAD:
            default:
                return R.layout.honor_ads_reward_portrait_style2_download;
        }
    }
}
