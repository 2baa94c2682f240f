/*
 * Adapter for the big video form. It shares both layouts with BigPictureAdapter and differs only
 * in creating a BigVideoViewHolder, which shows the title after binding.
 */
package com.hihonor.adsdk.picturetextad.adapter;

import android.view.View;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.common.video.OnVideoPlayListener;
import com.hihonor.adsdk.picturetextad.R;
import com.hihonor.adsdk.picturetextad.holder.BigVideoViewHolder;

/**
 * big video adapter
 */
public class BigVideoAdapter extends PictureTextAdapter<BigVideoViewHolder> {

    public BigVideoAdapter(BaseAd baseAd, OnVideoPlayListener videoPlayListener) {
        super(baseAd, videoPlayListener);
    }

    /**
     * Choosing this holder instead of BigPictureViewHolder is what makes the title visible on the
     * same layout.
     */
    @Override
    protected BigVideoViewHolder createViewHolder(View rootView, OnVideoPlayListener listener) {
        return new BigVideoViewHolder(rootView, listener);
    }

    @Override
    protected int getDownloadLayoutId() {
        return R.layout.honor_ads_picture_text_big_001_download;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.honor_ads_picture_text_big_001;
    }
}
