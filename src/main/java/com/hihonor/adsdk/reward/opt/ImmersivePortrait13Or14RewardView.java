/*
 * Chooses an immersive portrait holder from the global RewardConfig download switch and a layout
 * from the ad's layout type. Because these inputs are independent, a DownloadRewardViewHolder can
 * sit over the non-download layout, or a RewardHolderFullScreen over the download layout. An
 * example of the latter is downloads disabled with LAYOUT_LARGE_DOWNLOAD.
 */
package com.hihonor.adsdk.reward.opt;

import android.content.Context;
import android.view.View;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.common.video.OnVideoPlayListener;
import com.hihonor.adsdk.reward.RewardConfig;
import com.hihonor.adsdk.reward.R;

/**
 * 奖励广告沉浸式竖排样式13或14的类型加载管理类
 **/
public class ImmersivePortrait13Or14RewardView extends BaseRewardViewFactory<PlayerViewHolder> {

    /**
     * ImmersivePortrait13Or14RewardView
     *
     * @param ad               BaseAd
     * @param onVideoPlayListener OnVideoPlayListener
     */
    public ImmersivePortrait13Or14RewardView(BaseAd ad,
        OnVideoPlayListener onVideoPlayListener) {
        super(ad, onVideoPlayListener);
    }

    @Override
    protected PlayerViewHolder createView(View root, Context context) {
        // Evaluated on each call, so a change to the config flag affects holders created
        // afterwards; both holders receive the ad.
        if (RewardConfig.isDownloadEnabled()) {
            return new DownloadRewardViewHolder(root, context, ad);
        } else {
            return new RewardHolderFullScreen(root, context, ad);
        }
    }

    @Override
    public int getLayoutResId() {
        switch (getLayoutType()) {
            case LAYOUT_LARGE:
            case LAYOUT_NORMAL:
                return R.layout.honor_ads_reward_immersive_portrait_13_or_14;
            // Here unknown layout types default to the download layout, whereas the 11-or-12
            // reward class defaults to the plain one.
            case LAYOUT_LARGE_DOWNLOAD:
            case LAYOUT_NORMAL_DOWNLOAD:
            default:
                return R.layout.honor_ads_reward_immersive_portrait_13_or_14_download;
        }
    }
}
