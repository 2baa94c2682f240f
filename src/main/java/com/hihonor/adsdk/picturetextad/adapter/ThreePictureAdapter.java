/*
 * Adapter for the three picture form. It builds a ThreePictureViewHolder for each root view and
 * gives the base PictureTextAdapter the three-image item layout and its matching download layout.
 */
package com.hihonor.adsdk.picturetextad.adapter;

import android.view.View;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.common.video.OnVideoPlayListener;
import com.hihonor.adsdk.picturetextad.R;
import com.hihonor.adsdk.picturetextad.holder.ThreePictureViewHolder;

/**
 * three pictures adapter
 */
public class ThreePictureAdapter extends PictureTextAdapter<ThreePictureViewHolder> {

    private static final String TAG = "ThreePictureAdapter";
    public ThreePictureAdapter(BaseAd baseAd, OnVideoPlayListener videoPlayListener) {
        super(baseAd, videoPlayListener);
    }

    /**
     * The holder loads images 0, 1 and 2 of the ad, so this adapter pairs with layouts that hold
     * three image views.
     */
    @Override
    protected ThreePictureViewHolder createViewHolder(View rootView, OnVideoPlayListener listener) {
        return new ThreePictureViewHolder(rootView, listener);
    }

    @Override
    protected int getDownloadLayoutId() {
        return R.layout.honor_ads_picture_text_three_002_download;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.honor_ads_picture_text_three_002;
    }
}
