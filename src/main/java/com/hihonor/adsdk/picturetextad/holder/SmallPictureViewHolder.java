/*
 * View holder for the small picture form, where the media sits in a side slot beside the text.
 * Binding picks video or first image by material format, requests the brand layout and keeps the
 * title hidden. The video is fitted into a 3:2 box whose width is the measured media slot, or 30%
 * of the screen width before the slot has been measured.
 */
package com.hihonor.adsdk.picturetextad.holder;

import android.view.View;
import android.widget.ImageView;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.common.log.Logger;
import com.hihonor.adsdk.common.util.ScreenUtils;
import com.hihonor.adsdk.common.video.AdVideoSize;
import com.hihonor.adsdk.common.video.OnVideoPlayListener;
import com.hihonor.adsdk.picturetextad.R;

public class SmallPictureViewHolder extends PictureTextAdViewHolder {

    private static final String TAG4 = "SmallPictureViewHolder";

    /**
     * Read only for its measured width when the video size changes.
     */
    private final View imageOrVideoLayout;
    private final ImageView imageView;
    private final View videoContainer;

    public SmallPictureViewHolder(View itemView, OnVideoPlayListener listener) {
        super(itemView, listener);
        imageOrVideoLayout = findChildView(R.id.ad_image_or_video_layout);
        imageView = findChildView(R.id.ad_image);
        videoContainer = findChildView(R.id.ad_video_container);
    }

    private void bindImage(BaseAd baseAd) {
        rootView.post(() -> loadImage2(context, baseAd, baseAd.getImages(), 0, imageView, baseAd.getTrackUrl()));
        if (imageView != null) {
            imageView.setOnClickListener(v -> handleViewClick(v, 1));
        }
    }

    @Override
    public void bindData(BaseAd baseAd) {
        super.bindData(baseAd);
        // A null ad ends the bind here, after the base bind has already run with it.
        if (baseAd == null) {
            return;
        }

        if (baseAd.getMaterialFormat() == 1) {
            imageView.setVisibility(View.GONE);
        } else {
            bindImage(baseAd);
            videoContainer.setVisibility(View.GONE);
        }
        requestBrandLayout();
        setTitleVisible(false);
    }

    @Override
    protected void setTitleVisible(boolean visible) {
        // Ignores the argument, so the title stays hidden for every caller, including the call
        // made just after binding.
        super.setTitleVisible(false);
    }

    @Override
    protected void onVideoSizeChanged(AdVideoSize adVideoSize) {
        int rootVMesWidth = imageOrVideoLayout.getMeasuredWidth();
        Logger.info(TAG4, "rootVMesWidth :" + rootVMesWidth);
        // Before layout the slot measures 0, so 30% of the screen width is used instead. Example:
        // on a 1080px screen the width is 324px and the height about 324 * 0.2 / 0.3 = 216px,
        // truncated to int.
        if (rootVMesWidth == 0) {
            rootVMesWidth = (int) (ScreenUtils.getScreenWidth() * 0.3f);
        }
        int width = rootVMesWidth;
        // keep a 3:2 width to height ratio
        int height = (int) (width * 0.2f / 0.3f);
        final AdVideoSize videoSize = new AdVideoSize(width, height);
        // The computed box replaces the reported adVideoSize, which this method does not use.
        playerView.setVideoViewSize(videoSize, 1, width);
    }

    @Override
    protected View[] getClickViews() {
        // Slots are the download button, the title view, the right barrier (null if the layout
        // lacks it) and the coupon view, with no fallbacks.
        View view = findChildView(R.id.ad_barrier_right);
        return new View[]{downloadButton, titleView, view, couponView};
    }
}
