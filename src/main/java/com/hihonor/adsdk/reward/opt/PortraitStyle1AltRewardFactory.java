/*
 * Always builds a RewardHolderBaseHorizontalByMin and chooses only between the portrait style 1
 * layout and its download variant.
 */
package com.hihonor.adsdk.reward.opt;

import android.content.Context;
import android.view.View;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.common.video.OnVideoPlayListener;
import com.hihonor.adsdk.reward.R;

public class PortraitStyle1AltRewardFactory extends BaseRewardViewFactory<PlayerViewHolder> {

    public PortraitStyle1AltRewardFactory(BaseAd ad, OnVideoPlayListener listener) {
        super(ad, listener);
    }

    @Override
    protected PlayerViewHolder createViewHolder(View view, Context context) {
        return new RewardHolderBaseHorizontalByMin(view, context, listener);
    }

    @Override
    public int getLayoutId() {
        // Only the two download layout types select the download variant. Normal, large and any
        // other value share the plain layout.
        switch (getLayoutType()) {
            case LAYOUT_NORMAL_DOWNLOAD:
            case LAYOUT_LARGE_DOWNLOAD:
                return R.layout.honor_ads_reward_portrait_style1_download;
            case LAYOUT_LARGE:
            case LAYOUT_NORMAL:
            default:
                return R.layout.honor_ads_reward_portrait_style1;
        }
    }

}
