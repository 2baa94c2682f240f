/*
 * Chooses the layout resource and view holder for a horizontal style 1 reward ad, both keyed off
 * the layout type from the base factory's getLayoutType. Normal layout types use the horizontal
 * _01 layouts with NormalRewardViewHolderAlt. Large layout types use the portrait style 1 layouts
 * with an ImmersiveHorizontalRewardView.
 */
package com.hihonor.adsdk.reward.opt;

import android.content.Context;
import android.view.View;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.common.video.OnVideoPlayListener;
import com.hihonor.adsdk.reward.R;

/**
 * 横版样式1布局构造
 *
 */
public class HorizontalStyle1RewardFactory extends BaseRewardViewFactory<PlayerViewHolder> {

    public HorizontalStyle1RewardFactory(BaseAd ad, OnVideoPlayListener listener) {
        super(ad, listener);
    }

    @Override
    protected PlayerViewHolder createViewHolder(View view, Context context) {
        // The two normal variants share one holder. Every other layout type, including both large
        // ones, gets the immersive holder.
        switch (getLayoutType()) {
            case LAYOUT_NORMAL_DOWNLOAD:
            case LAYOUT_NORMAL:
                return new NormalRewardViewHolderAlt(view, context, listener);
            default:
                return new ImmersiveHorizontalRewardView(view, context, listener);
        }
    }

    @Override
    public int getLayoutId() {
        switch (getLayoutType()) {
            case LAYOUT_NORMAL:
                return R.layout.honor_ads_reward_horizontal_1280_720_01;
            case LAYOUT_NORMAL_DOWNLOAD:
                return R.layout.honor_ads_reward_horizontal_1280_720_01_download;
            case LAYOUT_LARGE:
                return R.layout.honor_ads_reward_portrait_style1;
            case LAYOUT_LARGE_DOWNLOAD:
            // An unrecognised layout type falls through with the large download case, so a layout
            // id is always returned.
            default:
                return R.layout.honor_ads_reward_portrait_style1_download;
        }
    }
}
