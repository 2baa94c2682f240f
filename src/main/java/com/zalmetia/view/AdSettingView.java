/*
 * Builds a vertical list of settings-style ad rows from a list of AdInfo. Each call to init
 * rebuilds the rows and skips any AdId closed earlier on this view. Closable ads show a close icon
 * that removes the row, and the others show an arrow. Row taps pass the ad-close listener to
 * AdInfo.click.
 */
package com.zalmetia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zalmetia.R;
import com.zalmetia.listener.OnActionListener;
import com.zalmetia.model.ad.info.AdInfo;

import java.util.HashMap;
import java.util.List;

public class AdSettingView extends LinearLayout {
    /**
     * Set of closed AdIds with unused values; it survives rebuilds for the life of the view.
     */
    private final HashMap<String, String> closedAd = new HashMap<>();

    public AdSettingView(Context context) {
        super(context);
        init(context);
    }

    public AdSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AdSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public AdSettingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private Context context;
    private OnActionListener onAdCloseListener;

    private void init(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
    }

    /**
     * isShowLine sets the visibility of the separator only on the row for list index 0; other rows
     * keep the layout's default.
     */
    public void init(List<AdInfo> adBiddingList, boolean isShowLine) {
        removeAllViews();

        for (int i = 0; i < adBiddingList.size(); i++) {
            final AdInfo adInfo = adBiddingList.get(i);
            if (closedAd.containsKey(adInfo.AdId)) {
                continue;
            }

            View view = LayoutInflater.from(context).inflate(R.layout.item_ad_setting, null);
            // Added without params, so the LinearLayout's default layout params apply because the
            // view was inflated without a parent.
            addView(view);

            if (i == 0) {
                view.findViewById(R.id.item_setting_ad_line).setVisibility(isShowLine ? VISIBLE : GONE);
            }

            final ImageView icon = view.findViewById(R.id.item_setting_ad_icon);
            TextView title = view.findViewById(R.id.item_setting_ad_title);
            final ImageView close = view.findViewById(R.id.item_setting_ad_close);

            final View adView = view;
            title.setText(adInfo.AdDes);
            // Closable ads get the close icon, which records the AdId and removes this row at
            // once. Other ads get an arrow and no close listener.
            if (adInfo.isShowClose()) {
                close.setImageResource(R.drawable.close_black);
                close.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closedAd.put(adInfo.AdId, "");
                        AdSettingView.this.removeView(adView);
                    }
                });
            } else {
                close.setImageResource(R.drawable.arrow);
            }

            // Ads without a local icon resource load from their URL, with a circular placeholder
            // and error image and no memory cache. Resource icons skip both the memory cache and
            // the disk cache.
            if (adInfo.AdIconRes == null) {
                Glide.with(this).load(adInfo.AdIconUrl)
                        .apply(new RequestOptions().dontAnimate().placeholder(R.drawable.default_image_circle).error(R.drawable.default_image_circle).skipMemoryCache(true))
                        .into(icon);
            } else {
                Glide.with(this).load(adInfo.AdIconRes)
                        .apply(new RequestOptions().dontAnimate().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                        .into(icon);
            }

            // The listener field is read at tap time, so one set after init still reaches the
            // click.
            view.findViewById(R.id.item_setting_ad_layout).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    adInfo.click(context, onAdCloseListener);
                }
            });
        }
    }

    /**
     * Passed to AdInfo.click on each row tap; it may be null if never set.
     */
    public void setOnAdCloseListener(OnActionListener onAdCloseListener) {
        this.onAdCloseListener = onAdCloseListener;
    }
}
