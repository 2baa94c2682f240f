/*
 * Builds a native grid ad cell from an inflated layout with an optional icon, a title, a platform
 * logo and a close button. The cell itself, the title and the icon (when present) are registered
 * in the inherited clickViews as click targets. The icon is sized from ConfigManager and bound
 * through AdImage.bindImage with circle-cropped Glide options. That binding happens once during
 * construction and again each time the base class calls loadNetData.
 */
package com.zalmetia.model.ad.render;

import android.content.Context;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.zalmetia.R;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.model.ad.bidding.AdImage;
import com.zalmetia.model.ad.bidding.AdImageRes;

public class NativeGridAdView extends AdView {
    //头像
    private final AdImage icon;

    //头像
    public ImageView iconView;

    public NativeGridAdView(Context context, AdImage icon, String desc, AdImageRes adImageRes) {
        super(context);
        this.icon = icon;

        // With a null parent, the inflated root's own layout_ attributes from XML are not applied,
        // so addView decides how the root is sized inside this view.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_ad_native_grid, null);
        addView(rootView);

        iconView = rootView.findViewById(R.id.view_native_grid_ad_icon);
        descView = rootView.findViewById(R.id.view_native_grid_ad_title);
        logoView = rootView.findViewById(R.id.view_native_grid_ad_logo);
        closeView = rootView.findViewById(R.id.view_native_grid_ad_close);

        //加入广告点击
        clickViews.add(this);

        //标题
        ViewGroup.LayoutParams layoutParams = descView.getLayoutParams();
        // The title width is measured from a fixed sample string with the title's own paint rather
        // than from desc, so every cell's title gets the same width whatever the ad text is.
        layoutParams.width = ConfigManager.getTextWidth("关于我们", descView.getPaint());
        descView.setLayoutParams(layoutParams);
        descView.setText(desc);
        clickViews.add(descView);

        // With no icon the view is GONE, so it takes no space and is never added to clickViews.
        if (icon == null) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            Size size = getIconSize(context);
            ViewGroup.LayoutParams lp = iconView.getLayoutParams();
            lp.width = size.getWidth();
            lp.height = size.getHeight();
            iconView.setLayoutParams(lp);

            loadIcon();
            clickViews.add(iconView);
        }

        // adImageRes must be non-null, because its res drawable is read directly.
        logoView.setImageResource(adImageRes.res);
    }

    @Override
    protected void loadNetData() {
        loadIcon();
    }

    /**
     * Does nothing when there is no icon, so loadNetData is harmless for icon-less cells.
     */
    private void loadIcon() {
        if (icon != null) {
            icon.bindImage(context, iconView, getIconRequestOptions());
        }
    }

    public static RequestOptions getIconRequestOptions() {
        return AdImage.getImageOptions().circleCrop();
    }

    public static Size getIconSize(Context context) {
        return ConfigManager.getAdSelfIconSize(context);
    }
}
