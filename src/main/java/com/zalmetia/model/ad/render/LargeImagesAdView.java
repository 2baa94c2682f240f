/*
 * Builds a native ad view with an optional name and icon row, an optional description and up to
 * three images in one row across the screen width less side padding. From the list size, the
 * constructor chooses which of three image slots to show, stores the matching AdImage for each
 * slot and reserves each slot's height from the image's aspect ratio before anything loads. Each
 * part it shows goes into the inherited clickViews list. The icon is bound in the constructor;
 * init binds the slot images, and loadNetData binds the images and the icon again.
 */
package com.zalmetia.model.ad.render;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.zalmetia.R;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.model.ad.bidding.AdImage;
import com.zalmetia.model.ad.bidding.AdImageRes;
import com.zalmetia.model.ad.bidding.AppInfo;
import com.zalmetia.validation.Validation;

import java.util.List;

public class LargeImagesAdView extends AdView {

    public View iconLayout;
    public ImageView iconView;
    public TextView nameView;
    public ImageView imageView1;
    public ImageView imageView2;
    public ImageView imageView3;

    private final AdImage icon;
    /**
     * Each slot field stays null when its slot is hidden, and the matching loader then skips it.
     */
    private AdImage image1;
    private AdImage image2;
    private AdImage image3;

    public LargeImagesAdView(Context context, List<AdImage> images, AdImage icon, String name, String desc, String creative, AdImageRes res, AppInfo appInfo) {
        super(context);
        this.icon = icon;

        View view = LayoutInflater.from(context).inflate(R.layout.view_ad_native_large_images, null);
        addView(view, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        iconLayout = view.findViewById(R.id.view_native_ad_icon_layout);
        iconView = view.findViewById(R.id.view_native_ad_icon);
        nameView = view.findViewById(R.id.view_native_ad_name);
        descView = view.findViewById(R.id.view_native_ad_desc);
        imageView1 = view.findViewById(R.id.view_native_ad_image1);
        imageView2 = view.findViewById(R.id.view_native_ad_image2);
        imageView3 = view.findViewById(R.id.view_native_ad_image3);

        initView(
                view.findViewById(R.id.view_native_ad_creative),
                creative,
                view.findViewById(R.id.view_native_ad_creative_layout),
                view.findViewById(R.id.view_native_ad_close),
                view.findViewById(R.id.view_native_ad_logo),
                view.findViewById(R.id.view_native_ad_logo_text)
        );

        clickViews.add(this);

        // A blank name hides the whole row, so the icon is not bound even when one is given.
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

        // The list must be non-null; any images after the third are ignored.
        int size = images.size();
        if (size >= 3) {
            imageView1.setVisibility(View.VISIBLE);
            imageView2.setVisibility(View.VISIBLE);
            imageView3.setVisibility(View.VISIBLE);
            image1 = images.get(0);
            image2 = images.get(1);
            image3 = images.get(2);
            clickViews.add(imageView1);
            clickViews.add(imageView2);
            clickViews.add(imageView3);

            // Three slots share the width minus two gaps: a total of 1000 with a padding of 10
            // gives (1000-20)/3 = 326 per slot.
            int width = (getImageTotalWidth(context) - getImageItemPadding(context) * 2) / 3;

            initImageSize(imageView1, image1, width);
            initImageSize(imageView2, image2, width);
            initImageSize(imageView3, image3, width);
        } else if (size == 2) {
            imageView1.setVisibility(View.VISIBLE);
            imageView2.setVisibility(View.GONE);
            imageView3.setVisibility(View.VISIBLE);
            image1 = images.get(0);
            image3 = images.get(1);
            clickViews.add(imageView1);
            clickViews.add(imageView3);

            // One gap between two slots: (1000-10)/2 = 495 each.
            int width = (getImageTotalWidth(context) - getImageItemPadding(context)) / 2;

            initImageSize(imageView1, image1, width);
            initImageSize(imageView3, image3, width);
        } else if (size == 1) {
            imageView1.setVisibility(View.GONE);
            imageView2.setVisibility(View.VISIBLE);
            imageView3.setVisibility(View.GONE);
            image2 = images.get(0);
            clickViews.add(imageView2);

            int width = getImageTotalWidth(context);

            initImageSize(imageView2, image2, width);
        } else {
            imageView1.setVisibility(View.GONE);
            imageView2.setVisibility(View.GONE);
            imageView3.setVisibility(View.GONE);
        }

        logoView.setImageResource(res.blackRes);

        setAppInfoView(
                view.findViewById(R.id.view_native_ad_app_info),
                appInfo,
                context.getColor(R.color.text_light)
        );
    }

    /**
     * Height follows the aspect ratio with integer division: a width of 326 and a 600x400 image
     * give 326*400/600 = 217. A zero or negative size leaves the minimum height as it is. The
     * image must be non-null.
     */
    private void initImageSize(ImageView imageView, AdImage image, int targetWidth) {
        if (image.width > 0 && image.height > 0) {
            int targetHeight = targetWidth * image.height / image.width;
            imageView.setMinimumHeight(targetHeight);
        }
    }

    @Override
    protected void init() {
        // The icon is not bound here, because the constructor already did that.
        loadImage1();
        loadImage2();
        loadImage3();
    }

    @Override
    protected void loadNetData() {
        loadImage1();
        loadImage2();
        loadImage3();
        loadIcon();
    }

    private void loadImage1() {
        if (image1 != null)
            image1.bindImage(context, imageView1);
    }

    private void loadImage2() {
        if (image2 != null)
            image2.bindImage(context, imageView2);
    }

    private void loadImage3() {
        if (image3 != null)
            image3.bindImage(context, imageView3);
    }

    private void loadIcon() {
        if (icon != null)
            icon.bindImage(context, iconView, getIconRequestOptions());
    }

    public static RequestOptions getIconRequestOptions() {
        return AdImage.getImageOptions().circleCrop();
    }

    /**
     * The gap between image slots is the padding1 dimension.
     */
    public static int getImageItemPadding(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.padding1);
    }

    /**
     * The same formula as LargeImageAdView.getImageWidth: screen width minus padding9 on each
     * side.
     */
    public static int getImageTotalWidth(Context context) {
        return ConfigManager.getScreenSize(context).getWidth() - context.getResources().getDimensionPixelSize(R.dimen.padding9) * 2;
    }
}
