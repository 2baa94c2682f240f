/*
 * View holder for full-width horizontal media. Binding shows either the video or the first image
 * depending on material format, then requests the brand layout. The video is sized to the root
 * view's inner width. For type-two templates the touch hot zone is rebuilt as an overlay around
 * the close icon and the click views instead of using the base behaviour. BigPictureViewHolder and
 * BigVideoViewHolder extend it and change only title visibility.
 */
package com.hihonor.adsdk.picturetextad.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.touch.TouchAreaExpander;
import com.hihonor.adsdk.common.log.Logger;
import com.hihonor.adsdk.common.util.ScreenUtils;
import com.hihonor.adsdk.common.video.AdVideoSize;
import com.hihonor.adsdk.common.video.OnVideoPlayListener;
import com.hihonor.adsdk.picturetextad.R;
import com.hihonor.adsdk.picturetextad.template.PictureTextLayouts;

/**
 * horizontal video media
 */
public class HorizontalVideoViewHolder extends PictureTextAdViewHolder {

    private static final String TAG3 = "HorizontalVideoViewHolder";

    private final ImageView imageView;
    private final View videoContainer;

    /**
     * construct function
     *
     * @param itemView parent layout
     * @param listener listener
     */
    public HorizontalVideoViewHolder(View itemView, OnVideoPlayListener listener) {
        super(itemView, listener);
        // bindData uses both views without null checks, so the layouts behind this holder need
        // both ids.
        imageView = findChildView(R.id.ad_image);
        videoContainer = findChildView(R.id.ad_video_container);
    }

    @Override
    public void bindData(BaseAd baseAd) {
        super.bindData(baseAd);
        // A null ad is logged and ends the bind here, after the base bind has already run with it.
        if (baseAd == null) {
            Logger.error(TAG3, "baseAd is null.");
            return;
        }
        // Format 1 keeps the video and hides the image; every other value is bound as an image and
        // the video container is hidden.
        if (baseAd.getMaterialFormat() == 1) {
            imageView.setVisibility(View.GONE);
        } else {
            bindImage(baseAd);
            videoContainer.setVisibility(View.GONE);
        }
        requestBrandLayout();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.honor_ads_picture_text_video_reset_layout_and_download_button;
    }

    @Override
    protected void updateHotZone(BaseAd baseAd) {
        // Type-two templates take the overlay path, and every other template falls back to the
        // base hot zone logic.
        if (PictureTextLayouts.isTypeTwoTemplate(baseAd.getTemplateId())) {
            // The overlay needs a ViewGroup root and the close view's icon. If either is missing,
            // it logs and returns without calling the base version, so the hot zone is left as it
            // was.
            if (!(rootView instanceof ViewGroup)) {
                Logger.error(TAG3, "updateHotZone rootView is not ViewGroup,return");
                return;
            }
            if (adFlagCloseView == null) {
                Logger.error(TAG3, "updateHotZone adFlagCloseView is null,return");
                return;
            }
            TouchAreaExpander.updateHotZoneByOverlay(baseAd, (ViewGroup) rootView,
                    adFlagCloseView.getIvClose(), getClickViews());
        } else {
            super.updateHotZone(baseAd);
        }
    }

    @Override
    protected void onVideoSizeChanged(AdVideoSize adVideoSize) {
        int rootVMesWidth = rootView.getMeasuredWidth();
        int rootPaddingStart = rootView.getPaddingStart();
        int rootPaddingEnd = rootView.getPaddingEnd();
        Logger.info(TAG3, "rootVMesWidth :"
                + rootVMesWidth + ",rootPaddingStart: " + rootPaddingStart + ",rootPaddingEnd: " + rootPaddingEnd);
        // The measured root width minus start and end padding. Before measurement the width is 0,
        // so the screen width is used instead. Example: a 1080px root with 48px padding on each
        // side gives 984px, and an unmeasured root on a 1080px screen gives the same.
        int measuredWidth = (rootVMesWidth == 0 ? ScreenUtils.getScreenWidth() : rootVMesWidth)
                - rootPaddingStart - rootPaddingEnd;
        // Unlike the fixed-size holders, this passes the reported video size through unchanged and
        // uses the inner width as the reference width.
        playerView.setVideoViewSize(adVideoSize, 1, measuredWidth);
    }

    private void bindImage(BaseAd baseAd) {
        // The load is posted, so it runs after bindData returns; only the first image of the ad is
        // used.
        rootView.post(() -> loadImage2(context, baseAd, baseAd.getImages(), 0, imageView, baseAd.getTrackUrl()));
        if (imageView != null) {
            imageView.setOnClickListener(v -> handleViewClick(v, 1));
        }
    }

    @Override
    protected View[] getClickViews() {
        // Each slot prefers a barrier view from the layout. The first falls back to the download
        // button and the last to the coupon view; the second is the top barrier or null, and the
        // third is always null.
        View view = findChildView(R.id.ad_barrier_left);
        View viewTop = findChildView(R.id.ad_barrier_top);
        View view2 = findChildView(R.id.ad_barrier_bottom);
        return new View[]{view == null ? downloadButton : view, viewTop,
                null, view2 == null ? couponView : view2};
    }
}
