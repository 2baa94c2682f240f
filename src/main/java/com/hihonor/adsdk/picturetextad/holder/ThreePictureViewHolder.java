/*
 * View holder for the three-image form. After the base bind it loads images 0, 1 and 2 of the ad
 * into three image views, routes a click on any of them through the same handler with code 1, and
 * requests the brand layout. Its click slots use the layout's top and bottom barriers, falling
 * back to the coupon view when there is no bottom barrier.
 */
package com.hihonor.adsdk.picturetextad.holder;

import android.view.View;
import android.widget.ImageView;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.common.video.OnVideoPlayListener;
import com.hihonor.adsdk.picturetextad.R;

/**
 * three picture holder
 */
public class ThreePictureViewHolder extends PictureTextAdViewHolder {

    private static final String ASPECT_RATIO = "3:2";
    private static final String TAG5 = "ThreePictureAdViewHolder";
    private final ImageView imageView;
    private final ImageView imageView2;
    private final ImageView imageView3;

    /**
     * construct function
     *
     * @param itemView parent layout
     * @param listener listener
     */
    public ThreePictureViewHolder(View itemView, OnVideoPlayListener listener) {
        super(itemView, listener);
        imageView = findChildView(R.id.ad_image);
        imageView2 = findChildView(R.id.ad_image2);
        imageView3 = findChildView(R.id.ad_image3);
    }

    @Override
    public void bindData(BaseAd baseAd) {
        super.bindData(baseAd);
        // A null ad ends the bind here, after the base bind has already run with it.
        if (baseAd == null) {
            return;
        }
        // All three loads run as one posted task on the UI thread. Each one reads the image list
        // from the ad when the task runs, not when bindData is called.
        rootView.post(() -> {
            //first image
            loadImage2(context, baseAd, baseAd.getImages(), 0, imageView, baseAd.getTrackUrl());
            //second image
            loadImage2(context, baseAd, baseAd.getImages(), 1, imageView2, baseAd.getTrackUrl());
            //third image
            loadImage2(context, baseAd, baseAd.getImages(), 2, imageView3, baseAd.getTrackUrl());
        });
        // The listeners are attached at once, before the posted loads run. Each view is
        // null-checked on its own, so a layout without one of the images still wires the others.
        if (imageView != null) {
            imageView.setOnClickListener(v -> handleViewClick(v, 1));
        }
        if (imageView2 != null) {
            imageView2.setOnClickListener(v -> handleViewClick(v, 1));
        }
        if (imageView3 != null) {
            imageView3.setOnClickListener(v -> handleViewClick(v, 1));
        }
        requestBrandLayout();
    }

    @Override
    protected View[] getClickViews() {
        // The first slot is always the download button, the second the top barrier, the third
        // null, and the last the bottom barrier or, without one, the coupon view.
        View view = findChildView(R.id.ad_barrier_top);
        View view2 = findChildView(R.id.ad_barrier_bottom);
        return new View[]{downloadButton, view, null, view2 == null ? couponView : view2};
    }
}
