/*
 * Wraps the root view in a RewardHolderBaseHorizontalByMin built from the ad, for every layout
 * type, and picks one of two immersive portrait layouts. Only the download flag in the layout type
 * changes the layout; large and normal sizes map to the same resource.
 */
package com.hihonor.adsdk.reward.opt;

import android.content.Context;
import android.view.View;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.common.video.OnVideoPlayListener;
import com.hihonor.adsdk.reward.R;

/**
 * 奖励广告沉浸式竖排样式11或12的类型加载管理类
 **/
public class ImmersivePortrait11Or12PlainView extends BaseRewardViewFactory<PlayerViewHolder> {

    /**
     * ImmersivePortrait11Or12PlainView
     *
     * @param ad               BaseAd
     * @param onVideoPlayListener OnVideoPlayListener
     */
    public ImmersivePortrait11Or12PlainView(BaseAd ad,
        OnVideoPlayListener onVideoPlayListener) {
        super(ad, onVideoPlayListener);
    }

    /**
     * The holder takes the ad rather than the playback listener, so the listener goes no further
     * than the super constructor in this class.
     */
    @Override
    protected PlayerViewHolder createView(View root, Context context) {
        return new RewardHolderBaseHorizontalByMin(root, context, ad);
    }

    @Override
    public int getLayoutResId() {
        switch (getLayoutType()) {
            case LAYOUT_LARGE:
            case LAYOUT_NORMAL:
                return R.layout.honor_ads_reward_immersive_portrait_11_or_12;
            // Download types and unrecognised values both land on the download layout.
            case LAYOUT_LARGE_DOWNLOAD:
            case LAYOUT_NORMAL_DOWNLOAD:
            default:
                return R.layout.honor_ads_reward_immersive_portrait_11_or_12_download;
        }
    }
}
