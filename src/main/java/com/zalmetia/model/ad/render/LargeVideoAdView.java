/*
 * Builds a native ad view with an optional name and icon row, an optional description and a video
 * container sized to the width shared with large image ads. The constructor sets the inherited
 * videoContainer and interactionContainer, computes interactionWidth and interactionHeight from
 * the given video size, and adds the parts it shows to clickViews. Only the icon is loaded from
 * the network here, once in the constructor and again in loadNetData.
 */
package com.zalmetia.model.ad.render;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.zalmetia.R;
import com.zalmetia.model.ad.bidding.AdImage;
import com.zalmetia.model.ad.bidding.AdImageRes;
import com.zalmetia.model.ad.bidding.AppInfo;
import com.zalmetia.validation.Validation;

public class LargeVideoAdView extends AdView {

    public View iconLayout;
    public ImageView iconView;
    public TextView nameView;

    private final AdImage icon;

    public LargeVideoAdView(Context context, float videoWidth, float videoHeight, AdImage icon, String name, String desc, String creative, AdImageRes res, AppInfo appInfo) {
        super(context);
        this.icon = icon;

        View view = LayoutInflater.from(context).inflate(R.layout.view_ad_native_large_video, null);
        addView(view, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        iconLayout = view.findViewById(R.id.view_native_ad_icon_layout);
        iconView = view.findViewById(R.id.view_native_ad_icon);
        nameView = view.findViewById(R.id.view_native_ad_name);
        descView = view.findViewById(R.id.view_native_ad_desc);
        // Both containers are inherited fields set here; this class binds no video content into
        // them itself.
        videoContainer = view.findViewById(R.id.view_native_ad_video);
        interactionContainer = view.findViewById(R.id.view_native_ad_interaction_container);

        initView(
                view.findViewById(R.id.view_native_ad_creative),
                creative,
                view.findViewById(R.id.view_native_ad_creative_layout),
                view.findViewById(R.id.view_native_ad_close),
                view.findViewById(R.id.view_native_ad_logo),
                view.findViewById(R.id.view_native_ad_logo_text)
        );

        clickViews.add(this);

        // A blank name hides the row, so the icon is not bound even when one is given.
        if (Validation.isBlank(name)) {
            iconLayout.setVisibility(View.GONE);
        } else {
            iconLayout.setVisibility(View.VISIBLE);

            nameView.setText(name);
            clickViews.add(iconLayout);
            clickViews.add(nameView);

            if (icon == null) {
                iconView.setVisibility(View.GONE);
            } else {
                iconView.setVisibility(View.VISIBLE);
                loadIcon();
                clickViews.add(iconView);
            }
        }

        if (Validation.isBlank(desc)) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setText(desc);
            clickViews.add(descView);
        }

        // Shares LargeImageAdView's width, the screen width minus padding9 on each side.
        interactionWidth = LargeImageAdView.getImageWidth(context);

        if (videoWidth > 0 && videoHeight > 0) {
            // Computed in float and then truncated: a width of 1000 and a 1920x1080 video give
            // 562.5, which becomes 562. The container's height is then set to this value, so the
            // box matches the video's aspect ratio.
            interactionHeight = (int) (interactionWidth * videoHeight / videoWidth);
            ViewGroup.LayoutParams videoContainerLayoutParams = videoContainer.getLayoutParams();
            videoContainerLayoutParams.height = interactionHeight;
            videoContainer.setLayoutParams(videoContainerLayoutParams);
        } else {
            // An unknown or non-positive size falls back to 16:9, 1000*9/16 = 562, but the
            // container keeps the height from its layout.
            interactionHeight = interactionWidth * 9 / 16;
        }
        // The video container is always clickable, unlike image views, which are added only when
        // an image is present.
        clickViews.add(videoContainer);

        logoView.setImageResource(res.blackRes);

        setAppInfoView(
                view.findViewById(R.id.view_native_ad_app_info),
                appInfo,
                context.getColor(R.color.text_app_info)
        );
    }

    @Override
    protected void loadNetData() {
        // Only the icon loads from the network here; this class does not override init.
        loadIcon();
    }

    private void loadIcon() {
        if (icon != null)
            icon.bindImage(context, iconView, getIconRequestOptions());
    }

    public static RequestOptions getIconRequestOptions() {
        return AdImage.getImageOptions().circleCrop();
    }
}
