/*
 * Base for full-screen splash ads. It holds the skip label, the interaction prompt and the
 * prompt's two animated hints, sizes the skip label and logo from the bidding API's configured
 * sizes, and places the skip label below the notch. Subclasses inflate a layout, assign
 * interactionLayout, then call initView with the views they found. After that, showShakeView,
 * closeInteractionView and showInteractionView switch the prompt between a click hint, a shake
 * hint and a custom view. setSkipTime rewrites the skip label as a countdown in whole seconds.
 */
package com.zalmetia.model.ad.render;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.gyf.immersionbar.ImmersionBar;
import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.ad.api.AdBiddingApi;
import com.zalmetia.model.app.AppManager;

public class SplashAdView extends AdView {
    public TextView interactionTextView;
    public TextView skipView;
    public View interactionLayout;
    public ImageView shakeAnimView;
    public ImageView clickAnimView;

    private final Activity activity;

    public SplashAdView(@NonNull Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Stores the views the other methods act on, so it must run before them. The interaction text
     * also becomes the inherited creativeView and the skip label becomes closeView, so the base
     * class handles them as its creative and close controls.
     */
    protected void initView(ImageView shakeAnimView,
                            ImageView clickAnimView,
                            TextView interactionTextView,
                            TextView skipView,
                            ImageView logoImageView,
                            TextView logoTextView) {
        this.shakeAnimView = shakeAnimView;
        this.clickAnimView = clickAnimView;
        this.interactionTextView = interactionTextView;
        creativeView = interactionTextView;
        this.skipView = skipView;
        logoView = logoImageView;
        this.logoTextView = logoTextView;
        closeView = this.skipView;

        AdBiddingApi api= OperatorInfo.getInstance().getAdBiddingApi();
        int fontSize,logoSize;
        // Large-view mode switches both the skip text size and the logo size to the large API
        // values. Otherwise the logo takes the general AdLogoSize rather than a splash-specific
        // size.
        if(AppManager.getInstance().isAdLargeView()) {
            fontSize = ConfigManager.convertDpToPx(context, api.SplashAdCloseLargeSize);
            logoSize = ConfigManager.convertDpToPx(context, api.SplashAdLogoLargeSize);
        }else {
            fontSize = ConfigManager.convertDpToPx(context, api.SplashAdCloseSize);
            logoSize = ConfigManager.convertDpToPx(context, api.AdLogoSize);
        }
        skipView.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize);
        //Apply the top safe insets
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) skipView.getLayoutParams();
        // The skip label sits below the notch: a notch height of 0 or less falls back to the
        // notch_height dimension, and padding9 is added either way. Both subclasses'
        // getColorBrightnessOptions repeat this exact sum, so changing it here separates the label
        // from the region whose brightness picks its background.
        int topMargin=ImmersionBar.getNotchHeight(activity);
        if(topMargin<=0){
            topMargin= activity.getResources().getDimensionPixelSize(R.dimen.notch_height);
        }
        topMargin+=activity.getResources().getDimensionPixelSize(R.dimen.padding9);
        params.topMargin=topMargin;
        skipView.setLayoutParams(params);
        //Set the logo size
        ViewGroup.LayoutParams logoParams = logoView.getLayoutParams();
        // Only the logo height is set, and the logo text takes the same pixel value as its text
        // size, so the image and the text scale together.
        logoParams.height=logoSize;
        logoView.setLayoutParams(logoParams);
        logoTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,logoSize);
        //Set the Animation
        ScaleAnimation scaleAnimation=new ScaleAnimation(1.0f,0.8f,1.0f,0.8f, ScaleAnimation.RELATIVE_TO_SELF,0.5f,
                ScaleAnimation.RELATIVE_TO_SELF,0.5f);
        scaleAnimation.setRepeatCount(ScaleAnimation.INFINITE);
        scaleAnimation.setRepeatMode(ScaleAnimation.REVERSE);
        scaleAnimation.setDuration(1200);
        clickAnimView.startAnimation(scaleAnimation);
    }

    @Override
    public void showInteractionView(View interactionView, FrameLayout.LayoutParams params) {
        // Both hint images are hidden before the base class shows the custom interaction view, so
        // they never appear alongside it.
        shakeAnimView.setVisibility(GONE);
        clickAnimView.setVisibility(GONE);
        super.showInteractionView(interactionView, params);
    }

    public void showShakeView() {
        // Depends on interactionLayout, which subclasses assign before calling initView.
        setInteractionPadding(context.getResources().getDimensionPixelSize(R.dimen.padding12));
        clickAnimView.setVisibility(GONE);
        shakeAnimView.setVisibility(VISIBLE);
        setInteractionText(MainApplication.getResString(R.string.ad_shake));
    }

    @Override
    public void closeInteractionView() {
        // Restores the default click prompt: the same padding as the shake prompt, the click hint
        // shown and the shake hint hidden.
        super.closeInteractionView();
        setInteractionPadding(context.getResources().getDimensionPixelSize(R.dimen.padding12));
        shakeAnimView.setVisibility(GONE);
        clickAnimView.setVisibility(VISIBLE);
        setInteractionText(MainApplication.getResString(R.string.ad_click));
    }

    public void setInteractionPadding(int padding) {
        interactionLayout.setPadding(0, padding, 0, padding);
    }

    public void setInteractionText(String text) {
        interactionTextView.setText(text);
    }

    public void setSkipTime(long time) {
        // Integer division truncates, so 4999 ms shows 4 and 5000 ms shows 5, giving the skip
        // string followed by " 5S".
        skipView.setText(MainApplication.getResString(R.string.skip) + " " + (time / 1000) + "S");
    }
}
