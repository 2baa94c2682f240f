/*
 * Base frame for native ad views: subclasses inflate a layout, then call initView to size the
 * close, logo and creative views from the bidding config, picking large or normal dp sizes through
 * AppManager. It also manages optional slots for a replaceable creative, an app info line, an
 * interaction view and a video. Window attachment drives its lifecycle: the first attach runs init
 * once, and onNetworkAvailable calls loadNetData only while attached.
 */
package com.zalmetia.model.ad.render;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmetia.R;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.ad.api.AdBiddingApi;
import com.zalmetia.model.ad.bidding.AppInfo;
import com.zalmetia.model.app.AppManager;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.extend.LinkTextView;

import java.util.ArrayList;
import java.util.List;

public abstract class AdView extends FrameLayout {
    protected Context context;
    /**
     * Set false on the first attach, so init runs once even if the view is detached and attached
     * again.
     */
    private boolean isUnInit = true;
    private boolean isShowing;

    protected boolean isTextDark = true;
    /**
     * Subclasses add the views that should react to taps; nothing here attaches listeners to them.
     */
    public final List<View> clickViews = new ArrayList<>();

    public AdView(Context context) {
        super(context);
        this.context = context;
    }

    protected void initView(TextView creativeView, String creativeText, LinearLayout creativeLayout, ImageView closeView, ImageView logoView, TextView logoTextView) {
        this.initView(creativeView, creativeText, true, creativeLayout, closeView, logoView, logoTextView);
    }

    public TextView creativeView;
    private LinearLayout creativeLayout;
    public View closeView;
    public ImageView logoView;
    public TextView logoTextView;
    public TextView descView;
    public final List<View> creativeViews = new ArrayList<>();

    /**
     * closeView and logoView must already have layout params, as views found in an inflated layout
     * do, because their sizes are written into those params.
     */
    protected void initView(TextView creativeView, String creativeText, boolean isButtonStyle, LinearLayout creativeLayout, ImageView closeView, ImageView logoView, TextView logoTextView) {
        this.creativeView = creativeView;
        this.creativeLayout = creativeLayout;
        this.closeView = closeView;
        this.logoView = logoView;
        this.logoTextView = logoTextView;
        OperatorInfo operatorInfo = OperatorInfo.getInstance();
        AdBiddingApi adBiddingApi = operatorInfo.getAdBiddingApi();
        int closeSize;
        int logoSize;
        if (AppManager.getInstance().isAdLargeView()) {
            closeSize = ConfigManager.convertDpToPx(context, adBiddingApi.AdCloseLargeSize);
            logoSize = ConfigManager.convertDpToPx(context, adBiddingApi.AdLogoLargeSize);
        } else {
            closeSize = ConfigManager.convertDpToPx(context, adBiddingApi.AdCloseSize);
            logoSize = ConfigManager.convertDpToPx(context, adBiddingApi.AdLogoSize);
        }
        if (Validation.isBlank(creativeText)) {
            creativeView.setVisibility(GONE);
        } else {
            creativeView.setVisibility(VISIBLE);
            // h is the larger of close and logo size: with close 20px and logo 14px it is 20, used
            // as the button's min height or, in text style, as the text size when above font6.
            int h = Math.max(closeSize, logoSize);
            if (isButtonStyle) {
                creativeView.setMinHeight(h);
                creativeView.setBackgroundResource(R.drawable.button_link_style);
                creativeView.setTextColor(context.getColor(R.color.text_fixed_white));
                creativeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.font5));
            } else {
                creativeView.setTextColor(context.getColor(R.color.text_blue));
                creativeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(h, context.getResources().getDimensionPixelSize(R.dimen.font6)));
            }
            creativeView.setText(creativeText);
            // creativeViews gets the view only when there is text to show.
            creativeViews.add(creativeView);
        }

        ViewGroup.LayoutParams style = closeView.getLayoutParams();
        style.width = closeSize;
        style.height = closeSize;
        closeView.setLayoutParams(style);
        closeView.setImageResource(R.drawable.close_black);

        // Only the logo's height is fixed; its width is left to the layout.
        style = logoView.getLayoutParams();
        style.height = logoSize;
        logoView.setLayoutParams(style);
        // The logo text is sized in pixels to the same value as the logo height.
        logoTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, logoSize);
    }

    public boolean canReplaceCreativeView() {
        return this.creativeLayout != null;
    }

    /**
     * Hides the text creative and shows the layout holding only the given view, dropping earlier
     * content; returns false when the subclass supplied no layout.
     */
    public boolean replaceCreativeView(View view) {
        if (this.creativeLayout == null) {
            return false;
        }
        if (this.creativeView != null) {
            this.creativeView.setVisibility(GONE);
        }
        this.creativeLayout.setVisibility(View.VISIBLE);
        this.creativeLayout.removeAllViews();
        this.creativeLayout.addView(view);
        return true;
    }

    /**
     * Reverses replaceCreativeView by hiding the layout and showing the text creative again.
     */
    public void cancelReplaceCreativeView() {
        if (this.creativeLayout != null) {
            this.creativeLayout.setVisibility(GONE);
        }
        if (this.creativeView != null) {
            this.creativeView.setVisibility(VISIBLE);
        }
    }

    /**
     * app信息
     */
    public TextView appInfoView;
    public AppInfo appInfo;

    /**
     * appInfoView and appInfo are stored only when the text is non-empty, so setTextDark later
     * recolors only an app info line that is shown.
     */
    protected void setAppInfoView(LinkTextView tv, AppInfo info, int color) {
        if (info == null) {
            tv.setVisibility(GONE);
            return;
        }
        info.setTextColor(color);
        SpannableStringBuilder builder = info.getSpannableString(context);
        if (builder.length() > 0) {
            tv.setVisibility(VISIBLE);
            this.appInfoView = tv;
            this.appInfo = info;
            OperatorInfo operatorInfo = OperatorInfo.getInstance();
            AdBiddingApi adBiddingApi = operatorInfo.getAdBiddingApi();
            if (AppManager.getInstance().isAdLargeView()) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ConfigManager.convertDpToPx(context, adBiddingApi.AdAppInfoLargeSize));
            } else {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ConfigManager.convertDpToPx(context, adBiddingApi.AdAppInfoSize));
            }
            tv.setTextColor(color);
            // LinkMovementMethod lets clickable spans in the text respond to taps; the transparent
            // highlight color hides the tap highlight.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            tv.setHighlightColor(Color.TRANSPARENT);
            tv.setText(builder);
        } else {
            tv.setVisibility(GONE);
        }
    }

    /**
     * Dark selects fixed white, otherwise fixed gray; the stored appInfo gets the new color but
     * its spannable text is not rebuilt here.
     */
    protected void setTextDark(boolean dark) {
        isTextDark = dark;
        int color = dark ? context.getColor(R.color.text_fixed_white) : context.getColor(R.color.text_fixed_gray);
        if (appInfoView != null) {
            appInfoView.setTextColor(color);
        }
        if (appInfo != null) {
            appInfo.setTextColor(color);
        }
    }

    public int interactionWidth, interactionHeight;

    /**
     * 可交互布局
     */
    public FrameLayout interactionContainer;

    /**
     * interactionContainer stays null unless a subclass assigns it; the show and close methods do
     * nothing while it is null.
     */
    public boolean canInteraction() {
        return interactionContainer != null;
    }

    /**
     * Any earlier interaction view is removed first, so at most one is shown.
     */
    public void showInteractionView(View view, FrameLayout.LayoutParams params) {
        if (this.canInteraction()) {
            interactionContainer.removeAllViews();
            interactionContainer.setVisibility(VISIBLE);
            interactionContainer.addView(view, params);
        }
    }

    public void closeInteractionView() {
        if (this.canInteraction()) {
            interactionContainer.removeAllViews();
            interactionContainer.setVisibility(GONE);
        }
    }

    /**
     * Assigned by subclasses that show video; BannerVideoAdView sizes its width to the video's
     * aspect ratio.
     */
    public FrameLayout videoContainer;

    /**
     * 显示窗体
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isShowing = true;
        if (isUnInit) {
            isUnInit = false;
            this.init();
        }
    }

    /**
     * 隐藏窗体
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isShowing = false;
    }

    /**
     * Requests arriving while detached are dropped, not queued.
     */
    public void onNetworkAvailable() {
        if (isShowing) {
            this.loadNetData();
        }
    }

    /**
     * Hooks for subclasses: init runs once on first attach and loadNetData on network recovery
     * while attached; both do nothing by default.
     */
    protected void init() {
    }

    protected void loadNetData() {
    }
}
