/*
 * Builds a compact native ad view with a description and an optional image, binding the image
 * during construction and again from loadNetData. Each part it shows is added to the inherited
 * clickViews list, and the app info row uses the light text color.
 */
package com.zalmetia.model.ad.render;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalmetia.R;
import com.zalmetia.model.ad.bidding.AdImage;
import com.zalmetia.model.ad.bidding.AdImageRes;
import com.zalmetia.model.ad.bidding.AppInfo;

public class SmallImageAdView extends AdView {

    public ImageView imageView;

    private final AdImage image;

    public SmallImageAdView(Context context, AdImage image, String desc, String creative, AdImageRes res, AppInfo appInfo) {
        super(context);
        this.image = image;

        View view = LayoutInflater.from(context).inflate(R.layout.view_ad_native_small_image, null);
        addView(view, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        descView = view.findViewById(R.id.view_native_ad_desc);
        imageView = view.findViewById(R.id.view_native_ad_image);

        initView(
                view.findViewById(R.id.view_native_ad_creative),
                creative,
                view.findViewById(R.id.view_native_ad_creative_layout),
                view.findViewById(R.id.view_native_ad_close),
                view.findViewById(R.id.view_native_ad_logo),
                view.findViewById(R.id.view_native_ad_logo_text)
        );

        clickViews.add(this);

        // The text is set without a blank check, so the description stays visible and clickable
        // even when it is empty.
        descView.setText(desc);
        clickViews.add(descView);

        // A null image hides the view and skips loading; loadImage checks for null too, so
        // loadNetData then does nothing.
        if (image == null) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            loadImage();
            clickViews.add(imageView);
        }

        // The logo always uses the black variant from res.
        logoView.setImageResource(res.blackRes);

        setAppInfoView(
                view.findViewById(R.id.view_native_ad_app_info),
                appInfo,
                context.getColor(R.color.text_light)
        );
    }

    @Override
    protected void loadNetData() {
        loadImage();
    }

    private void loadImage() {
        if (image != null)
            image.bindImage(context, imageView);
    }

    /**
     * The native_ad_small dimension in pixels.
     */
    public static int getImageHieght(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.native_ad_small);
    }
}
