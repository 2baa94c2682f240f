package com.hihonor.adsdk.picturetextad.holder;

import android.view.View;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.common.video.OnVideoPlayListener;

/**
 * big video holder
 */
public class BigVideoViewHolder extends HorizontalVideoViewHolder {

    /**
     * construct function
     *
     * @param itemView parent layout
     * @param listener listener
     */
    public BigVideoViewHolder(View itemView, OnVideoPlayListener listener) {
        super(itemView, listener);
    }

    @Override
    public void bindData(BaseAd baseAd) {
        super.bindData(baseAd);
        // Called after super.bindData, so the title is visible whatever the parent bind set.
        setTitleVisible(true);
    }

}
