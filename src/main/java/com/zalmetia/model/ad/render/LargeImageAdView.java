/*
 * Builds a native ad view with an optional name and icon row, an optional description and one
 * large image scaled to the screen width less side padding. The constructor inflates the layout,
 * fills or hides each part, and adds each part it shows to the inherited clickViews list. The icon
 * is bound at once; the large image is bound by init, and loadNetData binds both again. When the
 * app info has text, the constructor also prepares a ColorBrightnessOptions that describes the
 * text region over the image, and its callback picks light or dark text from the measured
 * brightness.
 */
package com.zalmetia.model.ad.render;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.zalmetia.R;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.listener.OnCompleteListener;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.ad.bidding.AdImage;
import com.zalmetia.model.ad.bidding.AdImageRes;
import com.zalmetia.model.ad.bidding.AppInfo;
import com.zalmetia.model.ad.bidding.ColorBrightness;
import com.zalmetia.model.ad.bidding.ColorBrightnessOptions;
import com.zalmetia.model.app.AppManager;
import com.zalmetia.validation.Validation;

public class LargeImageAdView extends AdView {

    public View iconLayout;
    public ImageView iconView;
    public TextView nameView;
    public ImageView imageView;

    /**
     * Either image may be null; each loader checks for null before binding, so a missing image is
     * simply never loaded.
     */
    private final AdImage image;
    private final AdImage icon;
    /**
     * Set only when an image is shown and the app info yields non-empty text; otherwise it stays
     * null, and loadImage passes null along.
     */
    private ColorBrightnessOptions colorBrightnessOptions;

    public LargeImageAdView(Context context, AdImage image, AdImage icon, String name, String desc, String creative, AdImageRes res, AppInfo appInfo) {
        super(context);
        this.image = image;
        this.icon = icon;

        // Inflated with no parent and then added with full width and wrap-content height, so the
        // inflated layout's own content decides the view's height.
        View view = LayoutInflater.from(context).inflate(R.layout.view_ad_native_large_image, null);
        addView(view, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        iconLayout = view.findViewById(R.id.view_native_ad_icon_layout);
        iconView = view.findViewById(R.id.view_native_ad_icon);
        nameView = view.findViewById(R.id.view_native_ad_name);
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

        // The whole view is always clickable; each part is added only in the branch that shows it,
        // so hidden parts never enter the list.
        clickViews.add(this);

        // A blank name hides the whole icon row, so the icon is neither shown nor bound even when
        // one was given.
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
                // The icon is bound here during construction, because init binds only the large
                // image; loadNetData binds the icon again later.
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

        setAppInfoView(
                view.findViewById(R.id.view_native_ad_app_info),
                appInfo,
                context.getColor(R.color.text_app_info)
        );

        if (image == null) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            interactionContainer = view.findViewById(R.id.view_native_ad_interaction_container);
            // Screen width minus padding9 on both sides, the same width that
            // getColorBrightnessOptions wraps the app info text in.
            interactionWidth = getImageWidth(context);
            if (image.width > 0 && image.height > 0) {
                // Keeps the image's aspect ratio with integer division: a width of 1000 and a
                // 1280x720 image give 1000*720/1280 = 562. It runs only when both sizes are
                // positive, which avoids dividing by zero; otherwise interactionHeight is left as
                // inherited and the brightness options get no height.
                interactionHeight = interactionWidth * image.height / image.width;
                colorBrightnessOptions = getColorBrightnessOptions(context, interactionWidth, interactionHeight, appInfo);
                // Reserves the scaled height before the image arrives, so the layout does not jump
                // when loading finishes.
                imageView.setMinimumHeight(interactionHeight);
            } else {
                colorBrightnessOptions = getColorBrightnessOptions(context, interactionWidth, null, appInfo);
            }
            if (colorBrightnessOptions != null) {
                colorBrightnessOptions.onCompleteListener = new OnCompleteListener<double[]>() {
                    @Override
                    public void onComplete(double[] brightness) {
                        // The options built below hold exactly one region, so only a single-value
                        // result is acted on; a value below 153.0 passes true to setTextDark.
                        if (brightness.length == 1) {
                            setTextDark(brightness[0] < 153.0);
                        }
                    }
                };
            }
            clickViews.add(imageView);
        }

        // The logo always uses the black variant from res.
        logoView.setImageResource(res.blackRes);
    }

    @Override
    protected void init() {
        // Binds only the large image, because the icon was already bound in the constructor.
        loadImage();
    }

    @Override
    protected void loadNetData() {
        loadImage();
        loadIcon();
    }

    private void loadImage() {
        // Passes colorBrightnessOptions with the load, so the region and the callback set up in
        // the constructor go with this image.
        if (image != null)
            image.bindImage(context, imageView, colorBrightnessOptions);
    }

    private void loadIcon() {
        if (icon != null)
            icon.bindImage(context, iconView, getIconRequestOptions());
    }

    public static RequestOptions getIconRequestOptions() {
        return AdImage.getImageOptions().circleCrop();
    }

    /**
     * Returns null when appInfo is null or its spannable text is empty. Otherwise it describes one
     * region that starts padding1 from the left at top 0, with the width of the first laid-out
     * line (rounded up) and the height of the whole text layout. The text wraps within targetWidth
     * minus padding1 on each side: a targetWidth of 1000 with a padding1 of 10 wraps at 980.
     * targetHeight may be null; targetWidth is unboxed, so it must not be null.
     */
    public static ColorBrightnessOptions getColorBrightnessOptions(Context context, Integer targetWidth, Integer targetHeight, AppInfo appInfo) {
        if (appInfo == null) return null;
        SpannableStringBuilder appInfoStr = appInfo.getSpannableString(context);
        if (appInfoStr.length() > 0) {
            ColorBrightnessOptions colorBrightnessOptions = new ColorBrightnessOptions();
            colorBrightnessOptions.targetWidth = targetWidth;
            colorBrightnessOptions.targetHeight = targetHeight;
            int padding1 = context.getResources().getDimensionPixelSize(R.dimen.padding1);
            ColorBrightness colorBrightness = new ColorBrightness();
            colorBrightness.left = padding1;
            colorBrightness.top = 0;

            TextPaint textPaint = new TextPaint();
            // The text size follows the operator's bidding config, with a separate size for large
            // ad views, converted from dp to px.
            if (AppManager.getInstance().isAdLargeView()) {
                textPaint.setTextSize(ConfigManager.convertDpToPx(context, OperatorInfo.getInstance().getAdBiddingApi().AdAppInfoLargeSize));
            } else {
                textPaint.setTextSize(ConfigManager.convertDpToPx(context, OperatorInfo.getInstance().getAdBiddingApi().AdAppInfoSize));
            }
            StaticLayout staticLayout = new StaticLayout(appInfoStr, textPaint, targetWidth - padding1 * 2, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
            colorBrightness.width = (int) Math.ceil(staticLayout.getLineWidth(0));
            colorBrightness.height = staticLayout.getHeight();
            colorBrightnessOptions.colorBrightnesses.add(colorBrightness);
            return colorBrightnessOptions;
        }
        return null;
    }

    public static int getAdWidth(Context context) {
        return ConfigManager.getScreenSize(context).getWidth();
    }

    /**
     * The icon_size5 dimension in pixels.
     */
    public static int getIconHeight(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.icon_size5);
    }

    /**
     * LargeVideoAdView also uses this, so large image and video ads get the same width.
     */
    public static int getImageWidth(Context context) {
        return getAdWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.padding9) * 2;
    }
}
