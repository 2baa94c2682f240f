/*
 * Shows where an ad comes from, as a logo image or a text label. The constructor runs the
 * initAttribute hook and then inflates the layout and looks up the root, image and text views.
 * setBaseAd stores the ad and chooses a display path. If the ad has a source logo URL,
 * GlideLoadBuild loads it, and its callbacks then either show the image with the generic ad flag
 * text or fall back to text. Otherwise the image is hidden and the source text, or the ad flag, is
 * shown. The root view is only made visible by these paths.
 */
package com.hihonor.adsdk.base.widget.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hihonor.adsdk.base.R;
import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.bean.AdSrc;
import com.hihonor.adsdk.base.net.glide.GlideLoadBuild;
import com.hihonor.adsdk.base.params.report.event.AdInfoUtil;
import com.hihonor.adsdk.base.util.AdStatusHelper;
import com.hihonor.adsdk.base.widget.AdReduceSizeTextView;
import com.hihonor.adsdk.common.log.Logger;

public class AdSourceLogoView extends FrameLayout {

    private static final String TAG = "AdSourceLogoView";

    /**
     * Only ever set by setBaseAd to a non-null ad, so a later null call keeps the earlier ad and
     * its display.
     */
    private BaseAd mBaseAd;

    private LinearLayout mRootView;

    private ImageView mImageView;

    private AdReduceSizeTextView mTextView;

    public AdSourceLogoView(Context context) {
        this(context, null);
    }

    public AdSourceLogoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdSourceLogoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttribute(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Empty hook for subclasses. It runs before the layout is inflated, so no child view is
     * available yet, and a subclass's own fields are not yet initialised.
     */
    protected void initAttribute(Context context, AttributeSet attrs, int defStyleAttr) {
    }

    /**
     * Chooses between the image path and the text path. On the image path, text and visibility are
     * set later by the load callbacks, not here.
     */
    private void bindImageOrText() {
        Logger.info(TAG, "bind bindImageOrText");
        // 广告来源
        if (!TextUtils.isEmpty(getLogoSrc())) {
            loadImage(getLogoSrc());
        } else {
            // 若没有广告来源logo,则加载TextView的内容
            if (mImageView != null) {
                // GONE rather than INVISIBLE, so the hidden image takes no space and the label
                // stands alone.
                mImageView.setVisibility(GONE);
            }
            renderTextView();
        }
    }

    private AdSrc getAdSrc() {
        return mBaseAd == null ? null : mBaseAd.getAdSrc();
    }

    private String getLogoSrc() {
        // Returns an empty string rather than null, so a missing ad, a missing source and an empty
        // logo all take the same text path through TextUtils.isEmpty.
        return getAdSrc() == null ? "" : getAdSrc().getAdSrcLogo();
    }

    private String getLogoTextSrc() {
        return getAdSrc() == null ? "" : getAdSrc().getAdSrcText();
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Passing this as the root attaches the inflated views to this layout, which is why the
        // findViewById calls below can find them.
        inflate(context, R.layout.honor_ads_ad_source_logo_view, this);
        mRootView = findViewById(R.id.ad_source_root_view);
        mImageView = findViewById(R.id.ad_source_logo_view);
        mTextView = findViewById(R.id.ad_source_text_view);
    }

    private void loadImage(String logoSrc) {
        Logger.info(TAG, "Call load image.");
        if (mBaseAd == null) {
            Logger.error(TAG, "loadImage but baseAd is null!");
            return;
        }
        if (mRootView == null) {
            Logger.error(TAG, "bindTextView but mRootView is null");
            return;
        }
        if (mImageView == null || mTextView == null) {
            Logger.error(TAG, "loadImage but adImageView or textView is null!");
            return;
        }
        // The dimension is already in pixels and the cast truncates it, so 4.5px becomes 4.
        final int cornerRadius = (int) getResources().getDimension(R.dimen.source_logo_radio);
        // The ad unit id, event bean and tracking URLs go along with needReport so the loader can
        // report the image load for this ad.
        new GlideLoadBuild.Builder().setUrl(logoSrc).setNeedReport(true)
                .setAdUnitId(mBaseAd.getAdUnitId()).setBaseEventBean(AdInfoUtil.buildEventBean(mBaseAd))
                .setContext(getContext()).setImageView(mImageView).setCornerRadius(cornerRadius)
                .setCommonTrackUrls(AdStatusHelper.getCommonTrackUrls(mBaseAd))
                .setGlideLoadListener(new GlideLoadBuild.GlideLoadListener() {
                    @Override
                    public void onLoadFailed(Throwable throwable) {
                        Logger.info(TAG, "Call load image loadFailed");
                        // A failed load falls back to the same text rendering as an ad with no
                        // logo, so the view still shows a label.
                        mImageView.setVisibility(GONE);
                        renderTextView();
                    }

                    @Override
                    public void onLoadReady() {
                        Logger.info(TAG, "Call load image ready");
                        mImageView.setVisibility(VISIBLE);
                        // When the logo loads, the text is always the generic ad flag, even if the
                        // ad also carries source text.
                        mTextView.setText(getResources().getString(R.string.ads_ad_flag));
                        mRootView.setVisibility(VISIBLE);
                    }
                }).build().loadImage();
    }

    private void renderTextView() {
        Logger.info(TAG, "bind TextView");
        // Reached both directly and from the load-failure callback, so it checks its own
        // preconditions again.
        if (mBaseAd == null) {
            Logger.error(TAG, "bindTextView but mBaseAd is null");
            return;
        }
        if (mTextView == null || mRootView == null) {
            Logger.error(TAG, "bindTextView but mRootView or mTextView is null");
            return;
        }
        // Source text wins over the ad flag. For example, an ad with empty source text shows the
        // ad flag string.
        if (!TextUtils.isEmpty(getLogoTextSrc())) {
            mTextView.setText(getLogoTextSrc());
        } else {
            mTextView.setText(getResources().getString(R.string.ads_ad_flag));
        }
        mRootView.setVisibility(VISIBLE);
    }

    public void setBaseAd(BaseAd baseAd) {
        Logger.info(TAG, "setBaseAd");
        // A null ad is ignored, and the current ad and view contents stay as they were.
        if (baseAd == null) {
            Logger.info(TAG, "setBaseAd but baseAd is null");
            return;
        }
        this.mBaseAd = baseAd;
        bindImageOrText();
    }

    /**
     * Only the text label's width is capped. requestLayout makes this view measure again with the
     * new limit.
     */
    public void setMaxWidth(int maxWidth) {
        if (mTextView == null) {
            Logger.error(TAG, "setMaxWidth but mTextView is null");
            return;
        }
        mTextView.setMaxWidth(maxWidth);
        requestLayout();
    }
}
