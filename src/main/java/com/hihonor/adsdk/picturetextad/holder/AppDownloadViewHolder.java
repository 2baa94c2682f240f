/*
 * View holder for the app ad form, which shows either a video or one image in a small square slot.
 * Binding runs the base bind first and then picks the media by material format. Format 1 keeps the
 * video, hides the image and rounds two corners of the volume/time bar; any other value loads the
 * first image and hides the video container. The title is always hidden, the brand label shows the
 * brand text as given, and the video is sized to a fixed 56dp square whatever its source size.
 */
package com.hihonor.adsdk.picturetextad.holder;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.common.log.Logger;
import com.hihonor.adsdk.common.util.ScreenUtils;
import com.hihonor.adsdk.common.video.AdVideoSize;
import com.hihonor.adsdk.common.video.OnVideoPlayListener;
import com.hihonor.adsdk.picturetextad.R;

/**
 * App ALL form holder
 */
public class AppDownloadViewHolder extends PictureTextAdViewHolder {

    private static final String TAG2 = "AppDownloadViewHolder";
    private final ImageView imageView;
    private final View videoContainer;

    /**
     * construct function
     *
     * @param itemView parent layout
     * @param listener listener
     */
    public AppDownloadViewHolder(View itemView, OnVideoPlayListener listener) {
        super(itemView, listener);
        // The image is found with itemView.findViewById and the video container with
        // findChildView. bindData uses both without null checks, so the layout needs both ids.
        imageView = itemView.findViewById(R.id.ad_image);
        videoContainer = findChildView(R.id.ad_video_container);
    }

    @Override
    public void bindData(BaseAd baseAd) {
        super.bindData(baseAd);
        // Material format 1 is the video case: the image goes GONE and the video container stays
        // as the layout set it.
        if (baseAd.getMaterialFormat() == 1) {
            applyCornerRadius2();
            imageView.setVisibility(View.GONE);
        } else {
            bindImage(baseAd);
            videoContainer.setVisibility(View.GONE);
        }
        requestDeveloperLayout();
        // Done after the media branch so the title ends hidden whatever the base bind set.
        setTitleVisible(false);
    }

    @Override
    protected void setTitleVisible(boolean visible) {
        // Ignores the argument, so every call, including one made from the base class with true,
        // hides the title.
        super.setTitleVisible(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.honor_ads_picture_text_video_reset_layout_app;
    }

    @Override
    protected void initBrandText(BaseAd baseAd) {
        // Unlike VerticalVideoViewHolder, an empty brand is written as is and the view's
        // visibility is left unchanged.
        if (brandNameView == null) {
            return;
        }
        if (baseAd == null) {
            return;
        }
        brandNameView.setText(baseAd.getBrand());
    }


    @Override
    protected void onVideoSizeChanged(AdVideoSize adVideoSize) {
        // The reported adVideoSize is ignored: the player always gets a 56x56 dp box in pixels,
        // with the second argument 1 and the 56dp width as reference width.
        int videoViewWidth = ScreenUtils.dp2px(56);
        int videoViewHeight = ScreenUtils.dp2px(56);
        AdVideoSize videoSize = new AdVideoSize(videoViewWidth, videoViewHeight);
        playerView.setVideoViewSize(videoSize, 1, videoViewWidth);
    }

    private void bindImage(BaseAd baseAd) {
        // Posting to the root view defers the load to a later turn of the UI thread, while the
        // click listener is attached at once. Only image index 0 is used.
        rootView.post(() -> loadImage2(context, baseAd, baseAd.getImages(), 0, imageView, baseAd.getTrackUrl()));
        if (imageView != null) {
            // Image clicks go through handleViewClick with code 1, the same code every holder in
            // this package uses for its image views.
            imageView.setOnClickListener(v -> handleViewClick(v, 1));
        }
    }

    private void applyCornerRadius2() {
        if (adVideoVolumeTimeLayout == null) {
            Logger.info(TAG2, "adVideoVolumeTimeLayout is null");
            return;
        }
        Drawable background = adVideoVolumeTimeLayout.getBackground();
        // Only a GradientDrawable background can take per-corner radii, and a radius of 0 or less
        // leaves it untouched. The array sets the top-left and top-right radii to 0 and the
        // bottom-right and bottom-left radii to cornerRadius, so only the bottom corners are
        // rounded.
        if (background instanceof GradientDrawable && cornerRadius > 0) {
            ((GradientDrawable) background).setCornerRadii(new float[]{0, 0, 0, 0,
                    cornerRadius, cornerRadius, cornerRadius, cornerRadius});
        }
    }

    @Override
    protected View[] getClickViews() {
        // Four click slots: the download button first, two null slots, and last the bottom
        // barrier, or the coupon view when the layout has no bottom barrier.
        View view = findChildView(R.id.ad_barrier_bottom);
        View hotView = view == null ? couponView : view;
        return new View[]{downloadButton, null, null, hotView};
    }
}
