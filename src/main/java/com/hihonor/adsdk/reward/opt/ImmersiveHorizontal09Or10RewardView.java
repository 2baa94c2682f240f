/*
 * Chooses an immersive horizontal layout and a holder from the ad's layout type. getLayoutResId
 * splits on whether the type is a download variant, while createView splits on size, so the two
 * choices combine independently. For example, LAYOUT_LARGE_DOWNLOAD yields an
 * ImmersiveHorizontalRewardView over the download layout, and LAYOUT_NORMAL yields a VideoHolder
 * over the plain layout.
 */
package com.hihonor.adsdk.reward.opt;

import android.content.Context;
import android.view.View;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.common.video.OnVideoPlayListener;
import com.hihonor.adsdk.reward.R;

/**
 * 奖励广告沉浸式横排样式09或10的类型加载管理类
 **/
public class ImmersiveHorizontal09Or10RewardView extends BaseRewardViewFactory<PlayerViewHolder> {

    /**
     * ImmersiveHorizontal09Or10RewardView
     *
     * @param ad               BaseAd
     * @param onVideoPlayListener OnVideoPlayListener
     */
    public ImmersiveHorizontal09Or10RewardView(BaseAd ad,
        OnVideoPlayListener onVideoPlayListener) {
        super(ad, onVideoPlayListener);
    }

    @Override
    protected PlayerViewHolder createView(View root, Context context) {
        // Normal sizes get a VideoHolder built with the playback listener. Large sizes and unknown
        // types get an ImmersiveHorizontalRewardView built from the ad, so the listener is not
        // handed to that holder here.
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
                return R.layout.honor_ads_reward_immersive_horizontal_09_or_10;
            // Download types, and any unrecognised layout type, resolve to the download layout.
            case LAYOUT_NORMAL_DOWNLOAD:
            case LAYOUT_LARGE_DOWNLOAD:
            default:
                return R.layout.honor_ads_reward_immersive_horizontal_09_or_10_download;
        }
    }
}
