/*
 * Chooses the layout resource and view holder for a horizontal reward ad, both keyed off the
 * layout type from the base factory's getLayoutType. Normal layout types use the horizontal _07
 * layouts with a VideoHolder. Large layout types use the portrait style 2 layouts with an
 * ImmersiveHorizontalRewardView.
 */
package com.hihonor.adsdk.reward.opt;

import android.content.Context;
import android.view.View;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.common.video.OnVideoPlayListener;
import com.hihonor.adsdk.reward.R;

/**
 * 横版V7版本布局构造视图
 *
 */
public class HorizontalStyle07RewardFactory extends BaseRewardViewFactory<PlayerViewHolder> {

    public HorizontalStyle07RewardFactory(BaseAd ad, OnVideoPlayListener listener) {
        super(ad, listener);
    }

    @Override
    protected PlayerViewHolder createViewHolder(View view, Context context) {
        // Both normal variants, with or without download, share one holder. Every other layout
        // type, including both large ones, gets the immersive holder.
        switch (getLayoutType()) {
            case LAYOUT_NORMAL_DOWNLOAD:
            case LAYOUT_NORMAL:
                return new VideoHolder(view, context, listener);
            default:
                return new ImmersiveHorizontalRewardView(view, context, listener);
        }
    }

    @Override
    public int getLayoutId() {
        switch (getLayoutType()) {
            case LAYOUT_NORMAL:
                return R.layout.honor_ads_reward_horizontal_1280_720_07;
            case LAYOUT_NORMAL_DOWNLOAD:
                return R.layout.honor_ads_reward_horizontal_1280_720_07_download;
            case LAYOUT_LARGE:
                return R.layout.honor_ads_reward_portrait_style2;
            case LAYOUT_LARGE_DOWNLOAD:
            // An unrecognised layout type falls through with the large download case, so the
            // method always returns a layout id.
            default:
                return R.layout.honor_ads_reward_portrait_style2_download;
        }
    }
}
