/*
 * Builds a compact native video ad row: it inflates its layout, wires the creative, close and logo
 * views through the inherited initView, and sets the description text. The root view, the
 * description and the video container are registered as click targets. The video container's width
 * is set only after its first layout with a positive height, by a listener that runs once. The row
 * therefore keeps the height its layout gives it, and the width follows from that height.
 */
package com.zalmetia.model.ad.render;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.zalmetia.R;
import com.zalmetia.model.ad.bidding.AdImageRes;
import com.zalmetia.model.ad.bidding.AppInfo;

public class SmallVideoAdView extends AdView {
    /**
     * vw and vh are the video's width and height. If either is 0 or less, the sizing below falls
     * back to the container's smaller side.
     */
    public SmallVideoAdView(Context context, float vw, float vh,
                            String desc, String creativeText, AdImageRes res, AppInfo appInfo) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.view_ad_native_small_video, null);
        addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        descView = view.findViewById(R.id.view_native_ad_desc);
        videoContainer = view.findViewById(R.id.view_native_ad_video);
        initView(
                view.findViewById(R.id.view_native_ad_creative),
                creativeText,
                view.findViewById(R.id.view_native_ad_creative_layout),
                view.findViewById(R.id.view_native_ad_close),
                view.findViewById(R.id.view_native_ad_logo),
                view.findViewById(R.id.view_native_ad_logo_text)
        );
        clickViews.add(this);

        descView.setText(desc);
        clickViews.add(descView);

        // Once laid out, size the video width from its height and the video's aspect ratio
        videoContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Layout can report a height of 0 before the first real pass, so the
                        // listener stays registered until a positive height appears. Removing it
                        // at that point stops the later setLayoutParams from firing it again.
                        int h = videoContainer.getHeight();
                        if (h > 0) {
                            videoContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            ViewGroup.LayoutParams params = videoContainer.getLayoutParams();
                            if (vw > 0 && vh > 0) {
                                // The width keeps the video's aspect ratio: h=300, vw=16, vh=9
                                // gives 300*16/9 = 533.33, truncated to 533.
                                params.width = (int) ((float) h * vw / vh);
                            } else {
                                // Without a usable ratio, the width becomes the smaller of the
                                // current width and height (w=400, h=300 gives 300), or h itself
                                // when the width is still 0.
                                int w = videoContainer.getWidth();
                                if (w > 0) {
                                    params.width = Math.min(w, h);
                                } else {
                                    params.width = h;
                                }
                            }
                            videoContainer.setLayoutParams(params);
                        }
                    }
                });
        clickViews.add(videoContainer);
        // This row uses the blackRes logo variant, while the splash views use res.res.
        logoView.setImageResource(res.blackRes);
        setAppInfoView(view.findViewById(R.id.view_native_ad_app_info), appInfo,
                context.getColor(R.color.text_light));
    }
}
