/*
 * Adapter for the small picture form. It creates a SmallPictureViewHolder for each root view and
 * supplies the small item layout and its download variant to the base PictureTextAdapter.
 */
package com.hihonor.adsdk.picturetextad.adapter;

import android.view.View;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.common.video.OnVideoPlayListener;
import com.hihonor.adsdk.picturetextad.R;
import com.hihonor.adsdk.picturetextad.holder.PictureTextAdViewHolder;
import com.hihonor.adsdk.picturetextad.holder.SmallPictureViewHolder;

public class SmallPictureAdapter extends PictureTextAdapter<PictureTextAdViewHolder> {
    public SmallPictureAdapter(BaseAd baseAd, OnVideoPlayListener videoPlayListener) {
        super(baseAd, videoPlayListener);
    }

    /**
     * The return type is the base holder class, so callers see a PictureTextAdViewHolder rather
     * than the concrete small picture holder.
     */
    @Override
    protected PictureTextAdViewHolder createViewHolder(View rootView, OnVideoPlayListener listener) {
        return new SmallPictureViewHolder(rootView, listener);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.honor_ads_picture_text_small_001;
    }

    @Override
    protected int getDownloadLayoutId() {
        return R.layout.honor_ads_picture_text_small_001_download;
    }
}
