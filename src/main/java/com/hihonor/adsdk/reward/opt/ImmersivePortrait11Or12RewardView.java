/*
 * Builds the holder for an immersive portrait reward ad from a global setting, and the layout from
 * the ad's own layout type. createView reads RewardConfig.isDownloadEnabled() rather than
 * getLayoutType(), so the two choices can differ. For example, with downloads enabled and
 * LAYOUT_NORMAL, a DownloadRewardViewHolder is paired with the non-download layout.
 */
package com.hihonor.adsdk.reward.opt;

import android.content.Context;
import android.view.View;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.common.video.OnVideoPlayListener;
import com.hihonor.adsdk.reward.RewardConfig;
import com.hihonor.adsdk.reward.R;

/**
 * 奖励广告沉浸式竖排样式11或12的类型加载管理类
 **/
public class ImmersivePortrait11Or12RewardView extends BaseRewardViewFactory<PlayerViewHolder> {

    /**
     * ImmersivePortrait11Or12RewardView
     *
     * @param ad               BaseAd
     * @param onVideoPlayListener OnVideoPlayListener
     */
    public ImmersivePortrait11Or12RewardView(BaseAd ad,
        OnVideoPlayListener onVideoPlayListener) {
        super(ad, onVideoPlayListener);
    }

    /**
     * Both holders are built from the ad, not the listener, and the flag is read again on each
     * call.
     */
    @Override
    protected PlayerViewHolder createView(View root, Context context) {
        if (RewardConfig.isDownloadEnabled()) {
            return new DownloadRewardViewHolder(root, context, ad);
        } else {
            return new RewardHolderFullScreen(root, context, ad);
        }
    }

    @Override
    public int getLayoutResId() {
        switch (getLayoutType()) {
            case LAYOUT_NORMAL_DOWNLOAD:
            case LAYOUT_LARGE_DOWNLOAD:
                return R.layout.honor_ads_reward_immersive_portrait_11_or_12_download;
            // In this class, unknown layout types fall back to the non-download layout, unlike the
            // plain portrait variant.
            case LAYOUT_NORMAL:
            case LAYOUT_LARGE:
            default:
                return R.layout.honor_ads_reward_immersive_portrait_11_or_12;
        }
    }
}
