/*
 * Banner ad with an optional icon, a description and a text-style creative, laid out at a height
 * derived from screen width and orientation. The icon is bound at construction and again when the
 * network comes back.
 */
package com.zalmetia.model.ad.render;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalmetia.R;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.model.ad.bidding.AdImage;
import com.zalmetia.model.ad.bidding.AdImageRes;

public class BannerImageAdView extends AdView {
    private final AdImage icon;
    public ImageView iconView;

    public BannerImageAdView(Context context, AdImage icon, String desc, String creative, AdImageRes imageRes) {
        super(context);
        this.icon = icon;
        LayoutInflater mInflater = LayoutInflater.from(context);
        View mMainView = mInflater.inflate(R.layout.view_ad_native_banner_image, null);
        this.addView(mMainView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BannerImageAdView.getAdHeight(context)));
        descView = mMainView.findViewById(R.id.view_native_ad_desc);
        iconView = mMainView.findViewById(R.id.view_native_ad_icon);
        this.initView(mMainView.findViewById(R.id.view_native_ad_creative), creative, false, mMainView.findViewById(R.id.view_native_ad_creative_layout), mMainView.findViewById(R.id.view_native_ad_close), mMainView.findViewById(R.id.view_native_ad_logo), mMainView.findViewById(R.id.view_native_ad_logo_text));
        // The whole banner, the description and, when present, the icon are all registered as tap
        // targets.
        clickViews.add(this);

        descView.setText(desc);
        clickViews.add(descView);

        if (icon == null) {
            iconView.setVisibility(GONE);
        } else {
            iconView.setVisibility(VISIBLE);
            this.loadIcon();
            clickViews.add(iconView);
        }
        // imageRes must not be null; its black variant is used as the logo.
        logoView.setImageResource(imageRes.blackRes);
    }

    @Override
    protected void loadNetData() {
        this.loadIcon();
    }

    private void loadIcon() {
        if (icon != null) {
            icon.bindImage(context, iconView);
        }
    }

    /**
     * Height is screen width times 5 over 32 in portrait, over 64 otherwise, with integer
     * division: a width of 1080 in portrait gives 5400 / 32 = 168 pixels.
     */
    public static int getAdHeight(Context context) {
        int rate = 32;
        if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            rate = 64;
        }
        return ConfigManager.getScreenSize(context).getWidth() * 5 / rate;
    }

    /**
     * Subtracts padding5 twice, once above and once below the icon; a 168-pixel banner with
     * 12-pixel padding leaves 144.
     */
    public static int getIconHeight(Context context) {
        return getAdHeight(context) - 2 * context.getResources().getDimensionPixelSize(R.dimen.padding5);
    }
}
