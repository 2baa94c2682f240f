/*
 * Builds portrait style 2 reward views. The layout follows the layout type, while the holder
 * follows a global RewardConfig switch.
 */
package com.hihonor.adsdk.reward.opt;

import android.content.Context;
import android.view.View;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.common.video.OnVideoPlayListener;
import com.hihonor.adsdk.reward.R;
import com.hihonor.adsdk.reward.RewardConfig;

/**
 * 竖版样式2布局构造
 *
 */
public class PortraitStyle2RewardFactory extends BaseRewardViewFactory<PlayerViewHolder> {

    public PortraitStyle2RewardFactory(BaseAd ad, OnVideoPlayListener listener) {
        super(ad, listener);
    }

    @Override
    protected PlayerViewHolder createViewHolder(View view, Context context) {
        // The holder depends on the RewardConfig flag and not on the layout type, so the two
        // choices are made independently of each other.
        if (RewardConfig.useDownloadHolder()) {
            return new DownloadRewardViewHolder(view, context, listener);
        } else {
            return new RewardHolderFullScreen(view, context, listener);
        }
    }

    @Override
    public int getLayoutId() {
        // Download layout types pick the download variant. Everything else, including unknown
        // values, uses the plain portrait style 2 layout.
        switch (getLayoutType()) {
            case LAYOUT_NORMAL_DOWNLOAD:
            case LAYOUT_LARGE_DOWNLOAD:
                return R.layout.honor_ads_reward_portrait_style2_download;
            case LAYOUT_LARGE:
            case LAYOUT_NORMAL:
            default:
                return R.layout.honor_ads_reward_portrait_style2;
        }
    }
}
