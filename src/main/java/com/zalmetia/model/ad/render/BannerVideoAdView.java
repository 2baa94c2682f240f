/*
 * Banner ad that hosts a video in videoContainer beside a description and a text-style creative.
 * Its height follows the same width-based formula as BannerImageAdView.getAdHeight. A one-shot
 * layout listener then sets the container width from the video's aspect ratio.
 */
package com.zalmetia.model.ad.render;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.zalmetia.R;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.model.ad.bidding.AdImageRes;

public class BannerVideoAdView extends AdView {
    /**
     * width and height give the video's aspect ratio; if either is zero or negative, the container
     * falls back to a square capped by its own width.
     */
    public BannerVideoAdView(Context context, float width, float height, String desc, String creative, AdImageRes imageRes) {
        super(context);
        LayoutInflater mInflater = LayoutInflater.from(context);
        View mMainView = mInflater.inflate(R.layout.view_ad_native_banner_video, null);
        // Screen width times 5 over 32 in portrait, over 64 otherwise; a 1080-pixel-wide portrait
        // screen yields a 168-pixel banner.
        int rate = 32;
        if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            rate = 64;
        }
        this.addView(mMainView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConfigManager.getScreenSize(context).getWidth() * 5 / rate));
        descView = mMainView.findViewById(R.id.view_native_ad_desc);
        videoContainer = mMainView.findViewById(R.id.view_native_ad_video);
        this.initView(mMainView.findViewById(R.id.view_native_ad_creative), creative, false, mMainView.findViewById(R.id.view_native_ad_creative_layout), mMainView.findViewById(R.id.view_native_ad_close), mMainView.findViewById(R.id.view_native_ad_logo), mMainView.findViewById(R.id.view_native_ad_logo_text));
        clickViews.add(this);

        descView.setText(desc);
        clickViews.add(descView);

        // 动态调整视频大小
        videoContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int contentHeight = videoContainer.getHeight();
                // Layout passes before the container has a height are ignored; the listener
                // removes itself on the first pass with a height, so the width is set only once.
                if (contentHeight > 0) {
                    videoContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    ViewGroup.LayoutParams layoutParams = videoContainer.getLayoutParams();
                    int contentWidth;
                    if (width > 0 && height > 0) {
                        // A 16 by 9 video in a 168-pixel-tall container gets width 168 * 16 / 9 =
                        // 298 after truncation.
                        contentWidth = (int) (contentHeight * width / height);
                    } else {
                        contentWidth = videoContainer.getWidth();
                        if (contentWidth > 0) {
                            // Without a ratio, the width equals the height unless the container is
                            // narrower: 400 wide and 168 tall gives 168.
                            contentWidth = Math.min(contentWidth, contentHeight);
                        } else {
                            contentWidth = contentHeight;
                        }
                    }
                    layoutParams.width = contentWidth;
                    videoContainer.setLayoutParams(layoutParams);
                }
            }
        });
        clickViews.add(videoContainer);
        logoView.setImageResource(imageRes.blackRes);
    }
}
