/*
 * Selects an immersive horizontal layout by the download part of the layout type, and a holder by
 * its size part. Because the two switches key on different halves of the type, they pair freely.
 * For example, LAYOUT_NORMAL_DOWNLOAD gives a VideoHolder over the download layout, and
 * LAYOUT_LARGE gives an ImmersiveHorizontalRewardView over the plain layout.
 */
package com.hihonor.adsdk.reward.opt;

import android.content.Context;
import android.view.View;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.common.video.OnVideoPlayListener;
import com.hihonor.adsdk.reward.R;

/**
 * 奖励广告沉浸式横排样式15或16的类型加载管理类
 **/
public class ImmersiveHorizontal15Or16RewardView extends BaseRewardViewFactory<PlayerViewHolder> {

    /**
     * ImmersiveHorizontal15Or16RewardView
     *
     * @param ad               BaseAd
     * @param onVideoPlayListener OnVideoPlayListener
     */
    public ImmersiveHorizontal15Or16RewardView(BaseAd ad,
        OnVideoPlayListener onVideoPlayListener) {
        super(ad, onVideoPlayListener);
    }

    @Override
    protected PlayerViewHolder createView(View root, Context context) {
        // Normal sizes are driven by the playback listener through VideoHolder. Large sizes and
        // unrecognised types build an ImmersiveHorizontalRewardView from the ad instead.
        switch (getLayoutType()) {
            case LAYOUT_NORMAL:
            case LAYOUT_NORMAL_DOWNLOAD:
                return new VideoHolder(root, context, listener);
            case LAYOUT_LARGE:
            case LAYOUT_LARGE_DOWNLOAD:
            default:
                ImmersiveHorizontalRewardView view = new ImmersiveHorizontalRewardView(root, context, ad);
                return view;
        }
    }

    @Override
    public int getLayoutResId() {
        switch (getLayoutType()) {
            case LAYOUT_NORMAL:
            case LAYOUT_LARGE:
                return R.layout.honor_ads_reward_immersive_horizontal_15_or_16;
            // Unknown layout types share the download layout with the two download constants.
            case LAYOUT_NORMAL_DOWNLOAD:
            case LAYOUT_LARGE_DOWNLOAD:
            default:
                return R.layout.honor_ads_reward_immersive_horizontal_15_or_16_download;
        }
    }
}
