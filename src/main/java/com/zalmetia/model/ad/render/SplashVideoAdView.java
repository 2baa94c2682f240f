/*
 * Splash ad that plays a video full screen, with an optional blurred cover image. The constructor
 * mirrors SplashImageAdView: it inflates the layout, sets up the shared splash controls through
 * SplashAdView.initView, registers click targets and computes the interaction width. When the
 * video size is known, a listener that runs once sets the container height from its width. The
 * cover image appears only when an image exists whose ratio differs from the screen's, and only
 * then does brightness sampling choose the skip background.
 */
package com.zalmetia.model.ad.render;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.request.RequestOptions;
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
import com.zalmetia.model.app.AppManager;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class SplashVideoAdView extends SplashAdView {

    /**
     * vw and vh are the video's width and height; if either is 0 or less, the container keeps the
     * height its layout gives it. image may be null.
     */
    public SplashVideoAdView(@NonNull FragmentActivity activity, float vw, float vh, AdImage image
            , AdImageRes res, AppInfo appInfo) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.view_ad_native_splash_video, null);
        addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // videoContainer is an inherited field, resized below once it has been laid out.
        videoContainer = view.findViewById(R.id.view_native_ad_video);
        ImageView imageView = view.findViewById(R.id.view_native_ad_cover_image);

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

        Size size = ConfigManager.getScreenRealSize(activity);
        int screenWidth = size.getWidth();
        int screenHeight = size.getHeight();

        // As in SplashImageAdView, the prompt is at least a quarter of the screen height. The
        // width is the real screen width minus the horizontal padding of the container's View
        // ancestors, counted up to the first parent that is not a View.
        interactionLayout.setMinimumHeight(screenHeight / 4);
        int padding = 0;
        ViewParent viewParent = interactionContainer.getParent();
        while (viewParent instanceof View) {
            View view1 = (View) viewParent;
            padding += view1.getPaddingLeft() + view1.getPaddingRight();
            viewParent = viewParent.getParent();
        }
        interactionWidth = screenWidth - padding;

        if (vw > 0 && vh > 0) {
            // Once laid out, size the video height from its width and the video's aspect ratio
            videoContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The width may be 0 before the first layout pass, so the listener
                            // waits for a positive width and removes itself before setLayoutParams
                            // triggers another pass. For example, w=1080, vw=16, vh=9 gives
                            // 1080*9/16 = 607.5, truncated to 607.
                            int w = videoContainer.getWidth();
                            if (w > 0) {
                                videoContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                ViewGroup.LayoutParams params = videoContainer.getLayoutParams();
                                params.height = (int) ((float) w * vh / vw);
                                videoContainer.setLayoutParams(params);
                            }
                        }
                    });
        }

        // A null image, or one whose ratio matches the screen, leaves the cover hidden and runs no
        // brightness sampling, so the skip label keeps its existing background.
        if (image == null || image.isSameRatio(vw, vh, screenWidth, screenHeight)) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            ColorBrightnessOptions options = getColorBrightnessOptions(activity);
            // Pick a light or dark skip button depending on the brightness behind it
            options.onCompleteListener = new OnCompleteListener<double[]>() {
                @Override
                public void onComplete(double[] brightness) {
                    // Only index 0 is read, matching the single skip region. Values below 51
                    // choose ad_button; all others choose ad_button_black.
                    if (brightness[0] < 51) {
                        skipView.setBackgroundResource(R.drawable.ad_button);
                    } else {
                        skipView.setBackgroundResource(R.drawable.ad_button_black);
                    }
                }
            };
            // The cover is blurred by getImageRequestOptions, while the brightness options still
            // sample the skip area.
            image.bindImage(activity, imageView, getImageRequestOptions(), options);
        }

        logoView.setImageResource(res.res);
    }

    public static RequestOptions getImageRequestOptions() {
        // Starts from AdImage's shared options and adds a blur with radius 25 and sampling 10, the
        // same numbers as SplashImageAdView's cover options.
        return AdImage.getImageOptions().transform(new BlurTransformation(25, 10));
    }

    /**
     * Returns the same skip-label rectangle as SplashImageAdView.getColorBrightnessOptions. Both
     * must track the margin and text size in SplashAdView.initView so the sample matches the
     * label.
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
        // The notch height, or notch_height when that is 0 or less, plus padding9, which matches
        // the label's top margin.
        int topMargin=ImmersionBar.getNotchHeight(activity);
        if(topMargin<=0){
            topMargin= activity.getResources().getDimensionPixelSize(R.dimen.notch_height);
        }
        topMargin+=activity.getResources().getDimensionPixelSize(R.dimen.padding9);
        brightness.top = topMargin;
        // The text size follows the same large-view switch as the label in initView.
        if(useLargeSize) {
            paint.setTextSize(ConfigManager.convertDpToPx(activity, api.SplashAdCloseLargeSize));
        }else {
            paint.setTextSize(ConfigManager.convertDpToPx(activity, api.SplashAdCloseSize));
        }
        Paint.FontMetricsInt metricsInt = paint.getFontMetricsInt();
        String s = MainApplication.getResString(R.string.skip) + " 5S";
        int width = ConfigManager.getTextWidth(s, paint);
        // The width is the text width plus padding8 per side, and the height is the font extent
        // plus twice padding5. The left edge then right-aligns the rectangle, e.g. 1080 - 27 - 160
        // = 893.
        brightness.width = width + vPadding * 2;
        brightness.height = metricsInt.bottom - metricsInt.top + hPadding;
        brightness.left = options.targetWidth - right - brightness.width;

        options.colorBrightnesses.add(brightness);

        return options;
    }
}
