/*
 * Builds a horizontal strip of ad icons from a list of AdInfo, adding them from the last entry to
 * the first. Each call to init first clears the animations held by the AnimManager and the old
 * icons, then registers each new icon with the ad it shows. startAnim and stopAnim only delegate
 * to that manager, so they act on whatever icons the latest init call registered. An icon loaded
 * from a URL is hidden when the load fails and shown again when it succeeds.
 */
package com.zalmetia.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zalmetia.R;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.listener.OnActionListener;
import com.zalmetia.model.ad.info.AdInfo;
import com.zalmetia.model.ad.info.AnimManager;

import java.util.List;

public class AdTitleView extends LinearLayout {
    /**
     * Pairs each icon with its ad for animation; it is reset at the start of each init call.
     */
    private final AnimManager animManager = new AnimManager();

    public AdTitleView(Context context) {
        super(context);
        init(context);
    }

    public AdTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AdTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public AdTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private Context context;
    private OnActionListener onAdCloseListener;
    private int marginLeft;

    private void init(Context context) {
        this.context = context;
        setOrientation(HORIZONTAL);
        // The spacing between icons, in px, from the padding8 dimension.
        marginLeft = getResources().getDimensionPixelSize(R.dimen.padding8);
    }

    /**
     * isShowCenter also gives the first icon added a left margin.
     */
    public void init(List<AdInfo> adBiddingList, boolean isShowCenter) {
        // Animations are cleared before their views are removed, so the manager holds no icons
        // from the previous build.
        animManager.removeAnim();
        removeAllViews();

        Size iconSize = ConfigManager.getAdTitleIconSize(context);
        // Walks the list backwards while index keeps the starting position, size minus 1. With 3
        // ads the icons are added as entries 2, 1, 0, and only entry 2 lacks a left margin unless
        // isShowCenter is set. An empty list adds nothing.
        for (int i = adBiddingList.size() - 1, index = i; i >= 0; i--) {
            final AdInfo adInfo = adBiddingList.get(i);

            final ImageView icon = new ImageView(context);
            // Every icon gets the same width and height from ConfigManager.getAdTitleIconSize.
            LayoutParams iconParams = new LayoutParams(iconSize.getWidth(), iconSize.getHeight());
            if (isShowCenter || i != index) {
                iconParams.leftMargin = marginLeft;
            }
            addView(icon, iconParams);

            if (adInfo.AdIconRes == null) {
                // Returning false from both callbacks lets Glide still apply its normal result to
                // the view; the listener only toggles visibility.
                Glide.with(this).load(adInfo.AdIconUrl).apply(new RequestOptions().dontAnimate())
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                icon.setVisibility(GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                icon.setVisibility(VISIBLE);
                                return false;
                            }
                        }).into(icon);
            } else {
                // Resource icons skip the disk cache and have no listener, so their visibility is
                // never changed here.
                Glide.with(this).load(adInfo.AdIconRes).apply(new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE)).into(icon);
            }

            // The close listener is read when the icon is tapped, so one set after init still
            // applies.
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    adInfo.click(context, onAdCloseListener);
                }
            });

            // Registered after the icon is added, so the manager gets each ad with its icon view.
            animManager.addAnim(adInfo, icon);
        }
    }

    /**
     * Starts the animations registered by the latest init call.
     */
    public void startAnim() {
        animManager.startAnim();
    }

    /**
     * Stops those animations; the next init call also clears them through removeAnim.
     */
    public void stopAnim() {
        animManager.stopAnim();
    }

    public void setOnAdCloseListener(OnActionListener onAdCloseListener) {
        this.onAdCloseListener = onAdCloseListener;
    }
}
