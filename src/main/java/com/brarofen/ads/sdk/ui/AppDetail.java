/*
 * Binds one Ad to an already inflated detail layout. Shared binders from a_2 fill the common
 * fields first. The editor comment and the screenshot strip are then shown only when the ad has
 * data for them, and the download button gets a click handler built from this view and the ad.
 * Every touch that passes through onInterceptTouchEvent leaves its coordinates in fields a and b,
 * where other code holding this view can read them.
 */
package com.brarofen.ads.sdk.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarofen.ads.sdk.R;
import com.brarofen.ads.sdk.f;
import com.brarofen.ads.sdk.models.Ad;
import com.brarofen.ads.sdk.utils.a_2;

public class AppDetail extends LinearLayout {
    public AppDetail(Context context) {
        super(context);
    }

    public AppDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Children are found by id, so the layout must already be inflated into this view. Views the
     * layout lacks come back null and are skipped. Each call adds one new ImageView per screenshot
     * URL and never clears the container first.
     */
    public void initAds(final Ad ad) {
        a_2.a.a(ad, this);
        a_2.b.a(ad, this);
        a_2.f_2.a(ad, this);
        a_2.e.a(ad, this);
        a_2.i.a(ad, this);

        View editorCommentContainer = findViewById(R.id.wdj_ad_editor_comment_container);
        View editorCommentView = findViewById(R.id.wdj_ad_editor_comment);
        View screenShotContainer = findViewById(R.id.wdj_ad_screen_shot_container);
        // The literal text "null" counts as no comment, the same as an empty or null string, so
        // the container keeps its layout visibility.
        if (!TextUtils.isEmpty(ad.editorComment) && !ad.editorComment.equals("null")) {
            if (editorCommentContainer != null) {
                editorCommentContainer.setVisibility(View.VISIBLE);
            }
            if (editorCommentView != null) {
                editorCommentView.setVisibility(View.VISIBLE);
                if (editorCommentView instanceof TextView) {
                    ((TextView) editorCommentView).setText(ad.editorComment);
                }
            }
        }
        // The strip needs at least three URLs. With two, for example, nothing is added and the
        // container keeps its layout visibility.
        if (ad.screenshots != null && ad.screenshots.length >= 3 && screenShotContainer != null) {
            screenShotContainer.setVisibility(View.VISIBLE);
            if (screenShotContainer instanceof ViewGroup) {
                for (String url : ad.screenshots) {
                    // Every image gets its width and height from dimen resources and 10 px of
                    // right padding to separate it from the next one. f.g loads the picture into
                    // the view after the view has been added.
                    ImageView imageView = new ImageView(getContext());
                    imageView.setLayoutParams(
                            new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.app_detail_screenshot_width),
                                    getResources().getDimensionPixelSize(R.dimen.app_detail_screenshot_height)
                                   ));
                    imageView.setPadding(0, 0 , 10, 0);
                    f.g.load(url).into(imageView);
                    ((ViewGroup) screenShotContainer).addView(imageView);
                }
            }
        }
        // The button id comes from a_2.i.a(), the same source the a_2.i binder uses, not from a
        // fixed R.id.
        View btnDownload = findViewById(a_2.i.a());
        if (btnDownload != null) {
            btnDownload.setOnClickListener(new AppDetail$1(this, ad));
        }
    }   

    int a;
    int b;
    
    /**
     * Stores the event's x and y, truncated to int and relative to this view, then returns the
     * default result so children still receive the touch.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        a = (int) event.getX();
        b = (int) event.getY();
        return super.onInterceptTouchEvent(event);
    }
}
