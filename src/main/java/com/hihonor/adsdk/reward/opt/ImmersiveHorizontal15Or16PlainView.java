/*
 * Wraps the root view in a VideoHolder tied to the playback listener, whatever the layout type,
 * and picks between two immersive horizontal layouts. The choice depends only on whether the
 * layout type is a download variant; size plays no part.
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
public class ImmersiveHorizontal15Or16PlainView extends BaseRewardViewFactory<PlayerViewHolder> {

    /**
     * ImmersiveHorizontal15Or16PlainView
     *
     * @param ad               BaseAd
     * @param onVideoPlayListener OnVideoPlayListener
     */
    public ImmersiveHorizontal15Or16PlainView(BaseAd ad,
        OnVideoPlayListener onVideoPlayListener) {
        super(ad, onVideoPlayListener);
    }

    /**
     * The layout type is not consulted here, so every size and download variant shares this
     * holder.
     */
    @Override
    protected PlayerViewHolder createView(View root, Context context) {
        return new VideoHolder(root, context, listener);
    }

    @Override
    public int getLayoutResId() {
        switch (getLayoutType()) {
            case LAYOUT_NORMAL:
            case LAYOUT_LARGE:
                return R.layout.honor_ads_reward_immersive_horizontal_15_or_16;
            // The download types and any value outside the known constants use the download
            // layout.
            case LAYOUT_NORMAL_DOWNLOAD:
            case LAYOUT_LARGE_DOWNLOAD:
            default:
                return R.layout.honor_ads_reward_immersive_horizontal_15_or_16_download;
        }
    }
}
