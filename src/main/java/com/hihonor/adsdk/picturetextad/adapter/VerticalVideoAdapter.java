/*
 * Adapter for the vertical video form. It creates a VerticalVideoViewHolder for each root view and
 * supplies the vertical video item layout and its download variant to the base PictureTextAdapter.
 */
package com.hihonor.adsdk.picturetextad.adapter;

import android.view.View;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.common.video.OnVideoPlayListener;
import com.hihonor.adsdk.picturetextad.R;
import com.hihonor.adsdk.picturetextad.holder.PictureTextAdViewHolder;
import com.hihonor.adsdk.picturetextad.holder.VerticalVideoViewHolder;

public class VerticalVideoAdapter extends PictureTextAdapter<PictureTextAdViewHolder> {
    public VerticalVideoAdapter(BaseAd baseAd, OnVideoPlayListener videoPlayListener) {
        super(baseAd, videoPlayListener);
    }

    /**
     * The return type is the base holder class, so callers see a PictureTextAdViewHolder rather
     * than the vertical holder that is actually built.
     */
    @Override
    protected PictureTextAdViewHolder createViewHolder(View rootView, OnVideoPlayListener listener) {
        return new VerticalVideoViewHolder(rootView, listener);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.honor_ads_picture_text_video_vertical_001;
    }

    @Override
    protected int getDownloadLayoutId() {
        return R.layout.honor_ads_picture_text_video_vertical_001_download;
    }
}
