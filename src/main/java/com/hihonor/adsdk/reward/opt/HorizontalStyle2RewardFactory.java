/*
 * Builds horizontal style 2 reward views. The view holder is the same for every layout type, and
 * only the layout resource varies with the type.
 */
package com.hihonor.adsdk.reward.opt;

import android.content.Context;
import android.view.View;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.common.video.OnVideoPlayListener;
import com.hihonor.adsdk.reward.R;

/**
 * 横版样式2布局构造
 *
 */
public class HorizontalStyle2RewardFactory extends BaseRewardViewFactory<PlayerViewHolder> {

    public HorizontalStyle2RewardFactory(BaseAd ad, OnVideoPlayListener listener) {
        super(ad, listener);
    }

    @Override
    protected PlayerViewHolder createViewHolder(View view, Context context) {
        // The holder does not depend on getLayoutType, so large layouts are also bound to
        // RewardHolderHorizontal.
        return new RewardHolderHorizontal(view, context, listener);
    }

    @Override
    public int getLayoutId() {
        switch (getLayoutType()) {
            case LAYOUT_NORMAL:
                return R.layout.honor_ads_reward_horizontal_720_1280_02;
            case LAYOUT_NORMAL_DOWNLOAD:
                return R.layout.honor_ads_reward_horizontal_720_1280_02_download;
            case LAYOUT_LARGE:
                return R.layout.honor_ads_reward_portrait_style1;
            // Covers LAYOUT_LARGE_DOWNLOAD and any unrecognised type, both mapping to the portrait
            // style 1 download layout.
            default:
                return R.layout.honor_ads_reward_portrait_style1_download;
        }
    }
}
