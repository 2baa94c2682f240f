/*
 * Adapter for the big picture form. It creates a BigPictureViewHolder for each root view and gives
 * the base PictureTextAdapter the big item layout and its download variant.
 */
package com.hihonor.adsdk.picturetextad.adapter;

import android.view.View;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.common.video.OnVideoPlayListener;
import com.hihonor.adsdk.picturetextad.R;
import com.hihonor.adsdk.picturetextad.holder.BigPictureViewHolder;

/**
 * big picture adapter
 */
public class BigPictureAdapter extends PictureTextAdapter<BigPictureViewHolder> {

    public BigPictureAdapter(BaseAd baseAd, OnVideoPlayListener videoPlayListener) {
        super(baseAd, videoPlayListener);
    }

    @Override
    protected BigPictureViewHolder createViewHolder(View rootView, OnVideoPlayListener listener) {
        return new BigPictureViewHolder(rootView, listener);
    }

    /**
     * These layouts are the same ones BigVideoAdapter returns, so the two adapters differ only in
     * the holder they create.
     */
    @Override
    protected int getDownloadLayoutId() {
        return R.layout.honor_ads_picture_text_big_001_download;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.honor_ads_picture_text_big_001;
    }
}
