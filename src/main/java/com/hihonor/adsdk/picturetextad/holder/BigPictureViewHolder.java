/*
 * Big picture holder built on HorizontalVideoViewHolder. It keeps that class's media binding,
 * video sizing and click areas but forces the title hidden, both right after binding and through a
 * setTitleVisible override that turns any later request into a hide.
 */
package com.hihonor.adsdk.picturetextad.holder;

import android.view.View;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.common.video.OnVideoPlayListener;

/**
 * big picture holder
 */
public class BigPictureViewHolder extends HorizontalVideoViewHolder {

    /**
     * construct function
     *
     * @param itemView parent layout
     * @param listener listener
     */
    public BigPictureViewHolder(View itemView, OnVideoPlayListener listener) {
        super(itemView, listener);
    }

    @Override
    public void bindData(BaseAd baseAd) {
        super.bindData(baseAd);
        setTitleVisible(false);
    }

    @Override
    protected void setTitleVisible(boolean visible) {
        super.setTitleVisible(false);
    }
}
