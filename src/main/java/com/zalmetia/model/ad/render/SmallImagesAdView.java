/*
 * Builds a compact native ad view with an optional description and up to three images in one row,
 * without a name or icon. From the list size, the constructor chooses which slots to show, stores
 * the AdImage for each slot and sets each slot's minimum height from the aspect ratio, adding the
 * parts it shows to the inherited clickViews list. init binds the slot images and loadNetData
 * binds them again; hidden slots keep a null image and are skipped.
 */
package com.zalmetia.model.ad.render;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalmetia.R;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.model.ad.bidding.AdImage;
import com.zalmetia.model.ad.bidding.AdImageRes;
import com.zalmetia.model.ad.bidding.AppInfo;
import com.zalmetia.validation.Validation;

import java.util.List;

public class SmallImagesAdView extends AdView {

    public ImageView imageView1;
    public ImageView imageView2;
    public ImageView imageView3;

    /**
     * Each slot field stays null when its slot is hidden, so the matching loader binds nothing.
     */
    private AdImage image1;
    private AdImage image2;
    private AdImage image3;

    public SmallImagesAdView(Context context, List<AdImage> images, String desc, String creative, AdImageRes res, AppInfo appInfo) {
        super(context);

        View view = LayoutInflater.from(context).inflate(R.layout.view_ad_native_small_images, null);
        addView(view, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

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
            // gives (1000-20)/3 = 326 each.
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
     * give 217. A zero or negative size leaves the minimum height unchanged; the image must be
     * non-null.
     */
    private void initImageSize(ImageView imageView, AdImage image, int targetWidth) {
        if (image.width > 0 && image.height > 0) {
            int targetHeight = targetWidth * image.height / image.width;
            imageView.setMinimumHeight(targetHeight);
        }
    }

    @Override
    protected void init() {
        loadImage1();
        loadImage2();
        loadImage3();
    }

    @Override
    protected void loadNetData() {
        loadImage1();
        loadImage2();
        loadImage3();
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

    /**
     * The gap between slots is padding1, as in LargeImagesAdView.
     */
    public static int getImageItemPadding(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.padding1);
    }

    /**
     * Screen width minus padding9 on each side, the same total width the large ad views use.
     */
    public static int getImageTotalWidth(Context context) {
        return ConfigManager.getScreenSize(context).getWidth() - context.getResources().getDimensionPixelSize(R.dimen.padding9) * 2;
    }
}
