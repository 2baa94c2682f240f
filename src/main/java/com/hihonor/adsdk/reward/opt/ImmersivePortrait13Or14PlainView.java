/*
 * Always wraps the root view in a RewardHolderBaseHorizontalByMin built from the ad, and chooses
 * one of two immersive portrait layouts. The layout depends only on whether the layout type is a
 * download variant, so LAYOUT_LARGE and LAYOUT_NORMAL share a resource.
 */
package com.hihonor.adsdk.reward.opt;

import android.content.Context;
import android.view.View;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.common.video.OnVideoPlayListener;
import com.hihonor.adsdk.reward.R;

/**
 * 奖励广告沉浸式竖排样式13或14的类型加载管理类
 **/
public class ImmersivePortrait13Or14PlainView extends BaseRewardViewFactory<PlayerViewHolder> {

    /**
     * ImmersivePortrait13Or14PlainView
     *
     * @param ad               BaseAd
     * @param onVideoPlayListener OnVideoPlayListener
     */
    public ImmersivePortrait13Or14PlainView(BaseAd ad,
        OnVideoPlayListener onVideoPlayListener) {
        super(ad, onVideoPlayListener);
    }

    /**
     * No layout-type check happens here; the same holder class serves all four types.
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
                return R.layout.honor_ads_reward_immersive_portrait_13_or_14;
            // Any type outside the four known constants resolves to the download layout.
            case LAYOUT_LARGE_DOWNLOAD:
            case LAYOUT_NORMAL_DOWNLOAD:
            default:
                return R.layout.honor_ads_reward_immersive_portrait_13_or_14_download;
        }
    }
}
