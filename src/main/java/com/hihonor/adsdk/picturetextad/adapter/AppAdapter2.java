/*
 * Adapter for the app picture-text form. It wraps each root view it is given in an
 * AppDownloadViewHolder and supplies the base PictureTextAdapter with two layouts: a plain item
 * layout and a download variant of the same app layout.
 */
package com.hihonor.adsdk.picturetextad.adapter;

import android.view.View;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.common.video.OnVideoPlayListener;
import com.hihonor.adsdk.picturetextad.R;
import com.hihonor.adsdk.picturetextad.holder.AppDownloadViewHolder;
import com.hihonor.adsdk.picturetextad.holder.PictureTextAdViewHolder;

public class AppAdapter2 extends PictureTextAdapter<PictureTextAdViewHolder> {

    public AppAdapter2(BaseAd baseAd, OnVideoPlayListener videoPlayListener) {
        super(baseAd, videoPlayListener);
    }

    /**
     * The return type is the base holder class, so callers see a PictureTextAdViewHolder even
     * though the instance is always an AppDownloadViewHolder.
     */
    @Override
    public PictureTextAdViewHolder createViewHolder(View rootView, OnVideoPlayListener listener) {
        return new AppDownloadViewHolder(rootView, listener);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.honor_ads_picture_text_app_001;
    }

    @Override
    protected int getDownloadLayoutId() {
        return R.layout.honor_ads_picture_text_app_001_download;
    }
}
