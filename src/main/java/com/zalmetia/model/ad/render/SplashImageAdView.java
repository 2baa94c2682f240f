/*
 * Splash ad that shows a single full-screen image. The constructor inflates the layout, passes the
 * views it finds to SplashAdView.initView, and registers the info area, the interaction layout and
 * the animation area as click targets. It also computes the width available to the interaction
 * container. The image is bound directly when its ratio matches the screen; otherwise it is bound
 * through cover options that carry extra edge views from the layout. Both paths attach brightness
 * options from the static getColorBrightnessOptions, whose callback picks a light or dark skip
 * background from the area under the skip label.
 */
package com.zalmetia.model.ad.render;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.listener.OnCompleteListener;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.ad.api.AdBiddingApi;
import com.zalmetia.model.ad.bidding.AdImage;
import com.zalmetia.model.ad.bidding.AdImageRes;
import com.zalmetia.model.ad.bidding.AppInfo;
import com.zalmetia.model.ad.bidding.ColorBrightness;
import com.zalmetia.model.ad.bidding.ColorBrightnessOptions;
import com.zalmetia.model.ad.bidding.CoverImageOptions;
import com.zalmetia.model.app.AppManager;

public class SplashImageAdView extends SplashAdView {

    public SplashImageAdView(@NonNull FragmentActivity activity, AdImage image, AdImageRes res
            , AppInfo appInfo) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.view_ad_native_splash_image, null);
        addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView imageView = view.findViewById(R.id.view_native_ad_image);
        // interactionLayout must be set before initView and before any SplashAdView prompt method
        // that pads it.
        interactionLayout = view.findViewById(R.id.view_native_ad_interaction_layout);
        interactionContainer = view.findViewById(R.id.view_native_ad_interaction_container);
        initView(
                view.findViewById(R.id.view_native_ad_shake_anim),
                view.findViewById(R.id.view_native_ad_click_anim),
                view.findViewById(R.id.view_native_ad_interaction_text),
                view.findViewById(R.id.view_native_ad_skip),
                view.findViewById(R.id.view_native_ad_logo),
                view.findViewById(R.id.view_native_ad_logo_text)
        );
        setAppInfoView(view.findViewById(R.id.view_native_ad_app_info), appInfo,
                context.getColor(R.color.text_fixed_white));

        clickViews.add(view.findViewById(R.id.view_native_ad_info));
        clickViews.add(interactionLayout);
        clickViews.add(view.findViewById(R.id.view_native_ad_anim));

        // The real screen size, including system bars, drives both the minimum prompt height and
        // the interaction width.
        Size size = ConfigManager.getScreenRealSize(activity);
        int screenWidth = size.getWidth();
        int screenHeight = size.getHeight();

        // The prompt area is at least a quarter of the screen height, e.g. 600 px on a 2400 px
        // screen.
        interactionLayout.setMinimumHeight(screenHeight / 4);
        int padding = 0;
        ViewParent viewParent = interactionContainer.getParent();
        // Sums the left and right padding of each View ancestor of the container, stopping at the
        // first parent that is not a View, so only ancestors attached by this point count. For
        // example, a 1080 px screen with two ancestors padded 24 px per side gives 1080 - 96 =
        // 984.
        while (viewParent instanceof View) {
            View view1 = (View) viewParent;
            padding += view1.getPaddingLeft() + view1.getPaddingRight();
            viewParent = viewParent.getParent();
        }
        interactionWidth = screenWidth - padding;

        ColorBrightnessOptions options = getColorBrightnessOptions(activity);
        // Pick a light or dark skip button depending on the brightness behind it
        options.onCompleteListener = new OnCompleteListener<double[]>() {
            @Override
            public void onComplete(double[] brightness) {
                // Only index 0 is read, since getColorBrightnessOptions adds a single region. A
                // value below 51 selects ad_button; 51 or more selects ad_button_black.
                if (brightness[0] < 51) {
                    skipView.setBackgroundResource(R.drawable.ad_button);
                } else {
                    skipView.setBackgroundResource(R.drawable.ad_button_black);
                }
            }
        };
        // A matching ratio lets the image be bound as is. Otherwise the six cover views from the
        // layout are handed to bindImage along with the sampling and blur settings from
        // getCoverImageOptions.
        if (image.isSameRatio(screenWidth, screenHeight)) {
            image.bindImage(activity, imageView, options);
        } else {
            CoverImageOptions coverImageOptions = getCoverImageOptions(context);
            coverImageOptions.verticalLayout = view.findViewById(R.id.view_native_ad_cover_vertical);
            coverImageOptions.topImage = view.findViewById(R.id.view_native_ad_cover_top);
            coverImageOptions.bottomImage = view.findViewById(R.id.view_native_ad_cover_bottom);
            coverImageOptions.horizontalLayout = view.findViewById(R.id.view_native_ad_cover_horizontal);
            coverImageOptions.leftImage = view.findViewById(R.id.view_native_ad_cover_left);
            coverImageOptions.rightImage = view.findViewById(R.id.view_native_ad_cover_right);
            image.bindImage(activity, imageView, coverImageOptions, options);
        }

        logoView.setImageResource(res.res);
    }

    /**
     * Targets the real screen size so the cover spans the whole display. blurSize 25 and sampling
     * 10 are the same numbers SplashVideoAdView passes to BlurTransformation.
     */
    public static CoverImageOptions getCoverImageOptions(Context context) {
        Size size = ConfigManager.getScreenRealSize(context);
        CoverImageOptions options = new CoverImageOptions();
        options.sampling = 10;
        options.sampleSize = 10;
        options.blurSize = 25;
        options.targetWidth = size.getWidth();
        options.targetHeight = size.getHeight();
        return options;
    }

    /**
     * Describes one rectangle, where the skip label is drawn, for brightness sampling over a
     * screen-sized target. Each input mirrors SplashAdView.initView so the rectangle lines up with
     * the label.
     */
    public static ColorBrightnessOptions getColorBrightnessOptions(Activity activity) {
        ColorBrightnessOptions options = new ColorBrightnessOptions();
        Size size = ConfigManager.getScreenRealSize(activity);
        options.targetWidth = size.getWidth();
        options.targetHeight = size.getHeight();

        Resources r = activity.getResources();
        int hPadding = r.getDimensionPixelSize(R.dimen.padding5) * 2;
        int vPadding = r.getDimensionPixelSize(R.dimen.padding8);
        int right = r.getDimensionPixelSize(R.dimen.padding9);
        AdBiddingApi api= OperatorInfo.getInstance().getAdBiddingApi();
        boolean useLargeSize=AppManager.getInstance().isAdLargeView();
        //Fixed skip coordinates
        TextPaint paint = new TextPaint();
        ColorBrightness brightness = new ColorBrightness();
        // Same top as the label's topMargin in SplashAdView.initView: the notch height, or
        // notch_height when that is 0 or less, plus padding9.
        int topMargin=ImmersionBar.getNotchHeight(activity);
        if(topMargin<=0){
            topMargin= activity.getResources().getDimensionPixelSize(R.dimen.notch_height);
        }
        topMargin+=activity.getResources().getDimensionPixelSize(R.dimen.padding9);
        brightness.top = topMargin;
        if(useLargeSize) {
            // The text size follows the same large-view switch as the label in initView, so the
            // measured width matches the drawn text.
            paint.setTextSize(ConfigManager.convertDpToPx(activity, api.SplashAdCloseLargeSize));
        }else {
            paint.setTextSize(ConfigManager.convertDpToPx(activity, api.SplashAdCloseSize));
        }
        Paint.FontMetricsInt metricsInt = paint.getFontMetricsInt();
        // The width is measured for the label with " 5S", the one-digit countdown form that
        // setSkipTime writes.
        String s = MainApplication.getResString(R.string.skip) + " 5S";
        int width = ConfigManager.getTextWidth(s, paint);
        // The width adds padding8 on each side, and the height adds twice padding5 to the font's
        // top-to-bottom extent.
        brightness.width = width + vPadding * 2;
        brightness.height = metricsInt.bottom - metricsInt.top + hPadding;
        // Right-aligned with a padding9 margin: targetWidth 1080, padding9 27 and width 160 give
        // left 893.
        brightness.left = options.targetWidth - right - brightness.width;

        options.colorBrightnesses.add(brightness);

        return options;
    }
}
