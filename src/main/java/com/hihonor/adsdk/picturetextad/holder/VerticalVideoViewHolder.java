/*
 * View holder for vertical media. It puts the capsule view in as the action view, shows either the
 * video or the first image by material format, and shows the title. Empty brand and developer
 * texts are made invisible but keep their space. The video keeps its reported size and is laid out
 * with the value 2 and a 224dp reference width, where the horizontal holders pass 1. The first
 * click slot depends on which flag view is currently visible.
 */
package com.hihonor.adsdk.picturetextad.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.common.log.Logger;
import com.hihonor.adsdk.common.util.ScreenUtils;
import com.hihonor.adsdk.common.video.AdVideoSize;
import com.hihonor.adsdk.common.video.OnVideoPlayListener;
import com.hihonor.adsdk.picturetextad.R;

/**
 * vertical media holder
 */
public class VerticalVideoViewHolder extends PictureTextAdViewHolder {

    private static final String TAG6 = "VerticalVideoViewHolder";

    private final ImageView imageView;
    private final View videoContainer;

    /**
     * construct function
     *
     * @param itemView parent layout
     * @param listener vido listener
     */
    public VerticalVideoViewHolder(View itemView, OnVideoPlayListener listener) {
        super(itemView, listener);
        // Assigned after super, so it overrides any value the base constructor may have stored in
        // actionAdView; getClickViews checks its visibility.
        actionAdView = findChildView(R.id.ads_action_ad_view_capsule);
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
        // A null ad is logged and ends the bind here, after the base bind has already run with it.
        if (baseAd == null) {
            Logger.error(TAG6, "baseAd is null.");
            return;
        }
        if (baseAd.getMaterialFormat() == 1) {
            imageView.setVisibility(View.GONE);
        } else {
            // cornerRadius is zeroed before the image is bound and is not restored, so it stays 0
            // for later binds of this holder, including video binds.
            cornerRadius = 0;
            bindImage(baseAd);
            videoContainer.setVisibility(View.GONE);
        }
        setTitleVisible(true);
    }

    @Override
    protected void initBrandText(BaseAd baseAd) {
        if (brandNameView == null) {
            return;
        }
        // TextUtils.isEmpty covers both null and "". An empty brand makes the view INVISIBLE
        // rather than GONE, so it keeps its space in the layout; otherwise the view is shown and
        // filled.
        if (TextUtils.isEmpty(baseAd.getBrand())) {
            Logger.info(TAG6, "brand is null");
            brandNameView.setVisibility(View.INVISIBLE);
        } else {
            brandNameView.setVisibility(View.VISIBLE);
            brandNameView.setText(baseAd.getBrand());
        }
    }

    @Override
    protected void initDeveloperText(BaseAd baseAd) {
        if (developerView == null) {
            return;
        }
        // Same rule as the brand text: an empty developer name is hidden but keeps its space.
        if (TextUtils.isEmpty(baseAd.getDeveloperName())) {
            Logger.info(TAG6, "developName is null");
            developerView.setVisibility(View.INVISIBLE);
        } else {
            developerView.setVisibility(View.VISIBLE);
            developerView.setText(baseAd.getDeveloperName());
        }
    }

    @Override
    protected void onVideoSizeChanged(AdVideoSize adVideoSize) {
        // The reported size is kept; 2 is passed as the second argument and 224dp, converted to
        // pixels, as the reference width.
        playerView.setVideoViewSize(adVideoSize, 2, ScreenUtils.dp2px(224));
    }

    @Override
    protected View[] getClickViews() {
        // For the first slot, a visible flag view wins. Otherwise, if the action capsule is
        // visible, the left barrier is used, and if neither applies or the barrier is missing, the
        // logo view is used. Example: flag hidden, capsule visible and no left barrier in the
        // layout gives logoView.
        View currentFlagView = null;
        if (flagView != null && flagView.getVisibility() == View.VISIBLE) {
            currentFlagView = flagView;
        } else if (actionAdView != null && actionAdView.getVisibility() == View.VISIBLE) {
            currentFlagView = findChildView(R.id.ad_barrier_left);
        }
        // The last slot is the brand name view even when it was made invisible for an empty brand;
        // the third slot is always null.
        return new View[]{currentFlagView == null ? logoView : currentFlagView,
                findChildView(R.id.ad_barrier_top), null, brandNameView};
    }
}
