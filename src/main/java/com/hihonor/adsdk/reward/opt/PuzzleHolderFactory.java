/*
 * Supplies the puzzle reward screen: createHolder wraps the inflated root in a
 * PuzzleActionViewHolder, and getLayoutId picks the download layout for the normal and large
 * download layout types and the plain puzzle layout for every other type.
 */
package com.hihonor.adsdk.reward.opt;

import android.content.Context;
import android.view.View;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.common.video.OnVideoPlayListener;
import com.hihonor.adsdk.reward.R;

public class PuzzleHolderFactory extends BaseRewardViewFactory<PuzzleActionViewHolder> {

    @Override
    protected PuzzleActionViewHolder createHolder(View rootView, Context context) {
        return new PuzzleActionViewHolder(rootView, context);
    }

    public PuzzleHolderFactory(BaseAd baseAd, OnVideoPlayListener videoPlayListener) {
        super(baseAd, videoPlayListener);
    }

    @Override
    public int getLayoutId() {
        switch (getLayoutType()) {
            case LAYOUT_NORMAL_DOWNLOAD:
            case LAYOUT_LARGE_DOWNLOAD:
                return R.layout.honor_ads_reward_puzzle_layout_download;
            default:
                return R.layout.honor_ads_reward_puzzle_layout;
        }
    }
}
