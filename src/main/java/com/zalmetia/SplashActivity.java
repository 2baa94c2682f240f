/*
 * Runs the launch screen: it shows a privacy consent panel on first run, then loads one splash ad
 * and moves on to MainActivity. Control goes from showConcealView to loadAd, which waits for ad
 * SDK initialisation before loadBiddingAd asks SplashAdBiddingManager for a bid. Every way out of
 * the ad (error, close, render failure, timeout or shielded ads) ends in next(), which starts
 * MainActivity and finishes this screen. The flags isDismissed, canJump and isShowed are shared
 * with the lifecycle callbacks. Together they make sure a jump requested while paused happens on
 * resume, and that the ad and its countdown pause and resume with the activity.
 */
package com.zalmetia;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.splashscreen.SplashScreen;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.dialog.CommonDialog;
import com.zalmetia.http.UrlHandler;
import com.zalmetia.listener.OnActionListener;
import com.zalmetia.listener.OnDialogListener;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.ad.bidding.AdBidding;
import com.zalmetia.model.ad.bidding.AdImage;
import com.zalmetia.model.ad.bidding.NativeAdBidding;
import com.zalmetia.model.ad.bidding.OnAdListener;
import com.zalmetia.model.ad.bidding.OnNativeAdInteractionListener;
import com.zalmetia.model.ad.bidding.OnSplashAdInteractionListener;
import com.zalmetia.model.ad.bidding.SplashAdBidding;
import com.zalmetia.model.ad.bidding.SplashAdBiddingManager;
import com.zalmetia.model.ad.render.SplashAdView;
import com.zalmetia.model.ad.render.SplashImageAdView;
import com.zalmetia.model.ad.render.SplashVideoAdView;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.extend.AdaptiveTextView;

/**
 * Launch activity that holds the consent panel and the splash ad in one LinearLayout container and
 * hands off to MainActivity exactly through next().
 */
public class SplashActivity extends AppCompatActivity
{
    /**
     * Shared OperatorInfo singleton; it decides whether ads are shielded and supplies the splash
     * ad slot.
     */
    private final OperatorInfo operatorInfo;

    /**
     * Root container; its children are replaced by the consent panel, the splash ad or the
     * rendered native ad view.
     */
    private LinearLayout layout;

    /**
     * Kept as a field so onPause, onResume and onDestroy can pause, resume and destroy the current
     * bid.
     */
    private SplashAdBiddingManager adBiddingManager;
    /**
     * Held so onDestroy can unregister it from MainApplication and stop a late SDK callback from
     * reaching this activity.
     */
    private OnActionListener onAdInitListener;

    /**
     * Countdown for native ads only; it is null whenever no countdown is running.
     */
    private CountDownTimer countDownTimer;
    /**
     * Milliseconds left, as of the last onTick, for restartCountDownTimer to resume from; zero
     * means nothing to resume.
     */
    private long remainingTime;
    /**
     * Ad view whose skip label the countdown updates; restartCountDownTimer needs it together with
     * remainingTime.
     */
    private SplashAdView splashAdView;

    /**
     * Set once next() has been requested, so onResume can finish a jump that was blocked while
     * paused.
     */
    private boolean isDismissed;
    /**
     * False while paused, so next() only records the request instead of starting MainActivity from
     * the background.
     */
    private boolean canJump;
    /**
     * True while an ad is on screen, which is when the bidding manager should receive pause and
     * resume.
     */
    private boolean isShowed;

    /**
     * Starts with no jump requested, jumping allowed and no ad shown.
     */
    public SplashActivity()
    {
        operatorInfo = OperatorInfo.getInstance();
        isDismissed = false;
        canJump = true;
        isShowed = false;
    }

    /**
     * Installs the AndroidX splash screen, hides the system bars, then shows the consent panel or
     * goes straight to the ad.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 开屏显示，在onCreate之前调用
        SplashScreen splashScreen = SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        layout = findViewById(R.id.layout);

        // 清除应用字体
        ConfigManager.clearAppFontSize();

        // 隐藏状态栏和导航栏
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init();

        // Returning false releases the system splash as soon as the first frame is drawn, so this
        // activity's own layout takes over at once.
        splashScreen.setKeepOnScreenCondition(new SplashScreen.KeepOnScreenCondition()
        {
            @Override
            public boolean shouldKeepOnScreen()
            {
                return false;
            }
        });

        showConcealView();
    }

    /**
     * Any font scale other than 1 is forced back to 1 by calling the getResources override.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if(newConfig.fontScale != 1)
        {
            getResources();
        }
    }

    /**
     * Pins fontScale to 1 on the returned Resources, so system font size settings do not change
     * this screen's text sizes.
     */
    @Override
    public Resources getResources()
    {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        if(configuration.fontScale != 1)
        {
            configuration.fontScale = 1;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    /**
     * Adds the consent panel when ConfigManager says it is still pending; otherwise it goes
     * straight to loadAd.
     */
    @SuppressLint("InflateParams")
    private void showConcealView()
    {
        // 显示隐私协议弹窗
        if(ConfigManager.getShowConceal())
        {
            // Inflated without a parent because the next line adds it to layout with explicit
            // MATCH_PARENT params.
            View view = getLayoutInflater().inflate(R.layout.view_conceal, null);
            layout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            final View concealTop = view.findViewById(R.id.view_conceal_top);
            // Waits for the first layout pass, because the top spacer's layout params are only
            // ready to resize after it.
            concealTop.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    // Removed first so the spacer is resized only once, not on every later layout
                    // pass.
                    concealTop.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    // 全面屏异形屏处理
                    int statusBar = ImmersionBar.getNotchHeight(SplashActivity.this);
                    // With no notch the spacer keeps the height from the layout file.
                    if(statusBar > 0)
                    {
                        ViewGroup.LayoutParams layoutParams = concealTop.getLayoutParams();
                        layoutParams.height = statusBar;
                        concealTop.setLayoutParams(layoutParams);
                    }
                }
            });

            // The consent text is built with clickable spans for three linked phrases.
            AdaptiveTextView contentView = view.findViewById(R.id.view_conceal_content);

            // 设置文本
            String content = MainApplication.getResString(R.string.app_conceal);
            String protocol = MainApplication.getResString(R.string.app_user_agreement_more);
            String conceal = MainApplication.getResString(R.string.app_conceal_more);
            String share = MainApplication.getResString(R.string.app_share_more);
            // Each phrase gets a ClickableSpan that opens its own consent page through UrlHandler
            // and is drawn in the link colour without an underline.
            SpannableStringBuilder
                    spannableStringBuilder = new SpannableStringBuilder(content);
            int start, end;

            start = content.indexOf(protocol);
            // Marks every occurrence, not only the first; for content "…protocol…protocol…" the
            // loop finds both, because each search resumes from the end of the last match.
            while(start >= 0)
            {
                end = start + protocol.length();
                spannableStringBuilder.setSpan(new ClickableSpan()
                {
                    @Override
                    public void onClick(
                            @NonNull View widget)
                    {
                        new UrlHandler().openConcealUrl(SplashActivity.this,
                                "http://m.app.example/UserAgreement/Scanning");
                    }

                    @Override
                    public void updateDrawState(
                            @NonNull TextPaint ds)
                    {
                        ds.setColor(getColor(R.color.text_link));
                        ds.setUnderlineText(false);
                    }
                }, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                start = content.indexOf(protocol, end);
            }

            // Same occurrence loop as above, for the privacy policy phrase.
            start = content.indexOf(conceal);
            while(start >= 0)
            {
                end = start + conceal.length();
                spannableStringBuilder.setSpan(new ClickableSpan()
                {
                    @Override
                    public void onClick(
                            @NonNull View widget)
                    {
                        new UrlHandler().openConcealUrl(SplashActivity.this,
                                "http://m.app.example/Conceal/Scanning");
                    }

                    @Override
                    public void updateDrawState(
                            @NonNull TextPaint ds)
                    {
                        ds.setColor(getColor(R.color.text_link));
                        ds.setUnderlineText(false);
                    }
                }, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                start = content.indexOf(conceal, end);
            }

            // Same occurrence loop again, for the sharing policy phrase.
            start = content.indexOf(share);
            while(start >= 0)
            {
                end = start + share.length();
                spannableStringBuilder.setSpan(new ClickableSpan()
                {
                    @Override
                    public void onClick(
                            @NonNull View widget)
                    {
                        new UrlHandler().openConcealUrl(SplashActivity.this,
                                "http://m.app.example/Conceal/ScanningShare");
                    }

                    @Override
                    public void updateDrawState(
                            @NonNull TextPaint ds)
                    {
                        ds.setColor(getColor(R.color.text_link));
                        ds.setUnderlineText(false);
                    }
                }, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                start = content.indexOf(share, end);
            }

            // LinkMovementMethod makes the spans react to taps; the transparent highlight stops
            // the tapped text from being tinted.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
            contentView.setHighlightColor(Color.TRANSPARENT);
            contentView.setText(spannableStringBuilder);

            // 同意
            view.findViewById(R.id.view_conceal_sure)
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Clears the panel so the container is empty before the ad is added.
                        layout.removeAllViews();

                        // 记录已显示隐私协议
                        ConfigManager.setShowConceal(false);

                        // Passes whether a constant device id already exists (not blank) into the
                        // web data load.
                        operatorInfo.loadWebData(!Validation.isBlank(
                                OperatorInfo.getConstantDeviceId()));

                        // 初始化SDK
                        MainApplication.initConceal();

                        // 加载广告
                        loadAd();
                    }
                });

            // 取消
            view.findViewById(R.id.view_conceal_cancel)
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Asks for confirmation before leaving; the dialog's sure and cancel
                        // actions are wired below.
                        CommonDialog dialog =
                                new CommonDialog(SplashActivity.this, MainApplication.getResString(
                                        R.string.app_conceal_cancel_tip), MainApplication
                                        .getResString(R.string.app_conceal_exit),
                                        MainApplication.getResString(R.string.app_conceal_back),
                                        true);
                        dialog.setOnDialogListener(new OnDialogListener()
                        {
                            @Override
                            public void onSure()
                            {
                                // Confirming exit closes the app at this screen, with no ad and no
                                // MainActivity.
                                finish();
                            }

                            @Override
                            public void onCancel()
                            {
                                // Going back to the panel re-applies the hidden bars from
                                // onCreate, but only if the activity is still running.
                                if(ConfigManager.isRunning(SplashActivity.this))
                                {
                                    // 隐藏状态栏和导航栏
                                    ImmersionBar.with(SplashActivity.this)
                                                .hideBar(BarHide.FLAG_HIDE_BAR)
                                                .init();
                                }
                            }
                        });
                        dialog.show();
                    }
                });
        }
        else
        {
            // 加载广告
            loadAd();
        }
    }

    private void loadAd()
    {
        // With ads shielded there is nothing to load, so control goes straight to MainActivity.
        if(operatorInfo.isShieldAd())
        {
            // 去广告，直接跳转

            next();
        }
        else
        {
            // SDK初始化
            onAdInitListener = new OnActionListener()
            {
                // Runs when MainApplication finishes ad SDK initialisation; an activity that is no
                // longer running ignores it.
                @Override
                public void onAction()
                {
                    if(!ConfigManager.isRunning(SplashActivity.this))
                    {
                        return;
                    }

                    loadBiddingAd();
                }
            };
            // Registers the listener; onDestroy removes it again using the field.
            MainApplication.initAd(onAdInitListener);
        }
    }

    private void loadBiddingAd()
    {
        // Builds a bidding manager for the splash slot from the operator's ad slot manager;
        // results arrive through the listener set below.
        SplashAdBiddingManager splashAdBiddingManager =
                new SplashAdBiddingManager(this, null,
                                           operatorInfo.getAdSlotManager().getSplashSlot());
        // Reset before loading so pause and resume do not reach a bid that is not on screen yet.
        isShowed = false;
        adBiddingManager = splashAdBiddingManager;
        splashAdBiddingManager.setOnAdListener(new OnAdListener<AdBidding>()
        {
            @Override
            public void onError()
            {
                // Each callback first checks that the activity is running, so a late result does
                // not jump from a closed screen.
                if(!ConfigManager.isRunning(SplashActivity.this))
                {
                    return;
                }

                next();
            }

            @Override
            public void onLoad(AdBidding bidding)
            {
                if(!ConfigManager.isRunning(SplashActivity.this))
                {
                    return;
                }

                // An invalid bid, an unsupported bid type or missing media all fall through to
                // next().
                if(bidding.isValid())
                {
                    // A splash bid draws itself into layout; this branch starts no countdown, so
                    // leaving depends on onClose or onShowError.
                    if(bidding instanceof SplashAdBidding)
                    {
                        SplashAdBidding splashAdBidding = (SplashAdBidding)bidding;
                        splashAdBidding
                                .setOnSplashAdInteractionListener(new OnSplashAdInteractionListener()
                                {
                                    @Override
                                    public void onExpose()
                                    {

                                    }

                                    @Override
                                    public void onShowError(int code, String message)
                                    {
                                        // 显示错误，直接跳转

                                        next();
                                    }

                                    @Override
                                    public void onClick()
                                    {

                                    }

                                    @Override
                                    public void onClose()
                                    {
                                        next();
                                    }
                                });
                        layout.removeAllViews();
                        // callAdShow is reported only when show returns true; isShowed is set in
                        // both branches.
                        if(splashAdBidding.show(layout))
                        {
                            isShowed = true;
                            splashAdBidding.callAdShow();
                        }
                        else
                        {
                            isShowed = true;
                        }

                    }
                    else if(bidding instanceof NativeAdBidding)
                    {
                        // A native bid is drawn with a local splash view: a video view when
                        // isVideo is true, otherwise an image view when a splash image exists.
                        NativeAdBidding nativeAdBidding = (NativeAdBidding)bidding;

                        // 加载媒体
                        AdImage image = nativeAdBidding.getSplashImage();
                        final SplashAdView splashAdView;
                        if(nativeAdBidding.isVideo())
                        {
                            splashAdView = new SplashVideoAdView(SplashActivity.this,
                                                                 nativeAdBidding.getVideoWidth(),
                                                                 nativeAdBidding.getVideoHeight(),
                                                                 image, nativeAdBidding.getLogo(),
                                                                 nativeAdBidding.getAppInfo());
                        }
                        else if(image != null)
                        {
                            splashAdView = new SplashImageAdView(SplashActivity.this, image,
                                                                 nativeAdBidding.getLogo(),
                                                                 nativeAdBidding.getAppInfo());
                        }
                        else
                        {
                            splashAdView = null;
                        }
                        // Neither video nor image means nothing to show, so the screen moves on at
                        // once.
                        if(splashAdView == null)
                        {
                            // 媒体为空，直接跳转
                            next();
                        }
                        else
                        {
                            // The rendered view, the download dialog and close events all come
                            // back through this listener.
                            nativeAdBidding.setOnNativeAdInteractionListener(
                                    new OnNativeAdInteractionListener()
                                    {
                                        @Override
                                        public void onExpose()
                                        {

                                        }

                                        @Override
                                        public void onShowError(int code, String message)
                                        {
                                            // 显示错误，直接跳转

                                            next();
                                        }

                                        @Override
                                        public void onDownloadDialogShow()
                                        {
                                            // Pauses the countdown while the download dialog is
                                            // open, so the ad does not time out behind it.
                                            stopCountDownTimer();
                                        }

                                        @Override
                                        public void onDownloadDialogClose()
                                        {
                                            // Resumes from the last stored tick, e.g. 3000 ms if
                                            // the dialog opened between the 3000 and 2000 ticks.
                                            restartCountDownTimer();
                                        }

                                        @Override
                                        public void onRenderSuccess(View view)
                                        {
                                            // Replaces whatever is in the container with the
                                            // rendered ad view, then starts a 5000 ms countdown
                                            // before reporting the show.
                                            layout.removeAllViews();
                                            layout.addView(view,
                                                           new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                            isShowed = true;

                                            // 开始倒计时
                                            startCountDownTimer(splashAdView, 5000L);

                                            nativeAdBidding.callAdShow();
                                        }

                                        @Override
                                        public void onRenderFail()
                                        {
                                            // 渲染失败，直接跳转

                                            next();
                                        }

                                        @Override
                                        public void onClick()
                                        {

                                        }

                                        @Override
                                        public void onClose()
                                        {
                                            next();
                                        }
                                    });
                            // Hands the native bid this activity and the chosen splash view; the
                            // render results come back through the listener above.
                            nativeAdBidding.registerView(SplashActivity.this, splashAdView);
                        }
                    }
                    else
                    {
                        // 返回广告类型不支持，直接跳转

                        next();
                    }
                }
                else
                {
                    // 返回广告无效，直接跳转

                    next();
                }
            }
        });
        // Starts the bid; every outcome arrives through onError or onLoad.
        splashAdBiddingManager.loadAd();
    }

    /**
     * Shows the skip time, cancels any earlier timer and counts down from time in 1000 ms steps,
     * calling next() when it reaches zero.
     */
    private void startCountDownTimer(final SplashAdView splashAdView, long time)
    {
        // Stored so restartCountDownTimer can rebuild the timer for the same view.
        this.splashAdView = splashAdView;
        this.remainingTime = time;

        splashAdView.setSkipTime(time);

        // Stopping first leaves at most one timer running, so a restart cannot fire two onFinish
        // calls.
        stopCountDownTimer();

        countDownTimer = new CountDownTimer(time, 1000L)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                // Saved on each tick so a pause can resume from here; after start the value moves
                // down in roughly 1000 ms steps, e.g. 5000, 4000, 3000.
                remainingTime = millisUntilFinished;
                splashAdView.setSkipTime(millisUntilFinished);
            }

            @Override
            public void onFinish()
            {
                // Sets the label to zero before jumping, as onTick may not have reported the last
                // second.
                splashAdView.setSkipTime(0L);

                // 倒计时结束，直接跳转
                next();
            }
        }.start();
    }

    /**
     * Restarts only if a countdown is still owed, so remainingTime 0 (after next() or before any
     * native ad) does nothing.
     */
    private void restartCountDownTimer()
    {
        if(remainingTime > 0L && splashAdView != null)
        {
            startCountDownTimer(splashAdView, remainingTime);
        }
    }

    /**
     * Safe to call repeatedly; nulling the field marks that no timer is running.
     */
    private void stopCountDownTimer()
    {
        if(countDownTimer != null)
        {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Records the jump even when it cannot happen now, so onResume can finish it later.
     */
    private void next()
    {
        // Zeroing remainingTime stops restartCountDownTimer from starting a countdown after
        // dismissal.
        isDismissed = true;
        isShowed = false;
        remainingTime = 0L;

        // canJump turns false after the first jump, so later callers such as onClose and onFinish
        // both firing start MainActivity only once.
        if(canJump)
        {
            canJump = false;
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);

            finish();
        }
    }

    /**
     * Allows jumps again, then either finishes a jump requested while paused or resumes the ad and
     * its countdown.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        canJump = true;

        // A next() call made while paused, for example a timer finishing during a dialog, is
        // completed here.
        if(isDismissed)
        {
            // 已消失，直接跳转

            next();
        }
        else
        {
            // Only a shown ad is resumed, matching the pause condition in onPause.
            if(isShowed && adBiddingManager != null)
            {
                adBiddingManager.resume();
            }

            // Does nothing unless a native ad countdown was interrupted with time left.
            restartCountDownTimer();
        }
    }

    /**
     * Blocks jumps, stops the countdown (remainingTime keeps the last tick) and pauses a shown ad.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        canJump = false;

        stopCountDownTimer();

        if(isShowed && adBiddingManager != null)
        {
            adBiddingManager.pause();
        }
    }

    /**
     * Unregisters the SDK init listener, cancels the timer and destroys the bidding manager, in
     * that order.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if(onAdInitListener != null)
        {
            MainApplication.removeOnAdInitListener(onAdInitListener);
            onAdInitListener = null;
        }

        stopCountDownTimer();

        // Nulling the field after destroy keeps later lifecycle calls from reaching a destroyed
        // manager.
        if(adBiddingManager != null)
        {
            adBiddingManager.destroy();
            adBiddingManager = null;
        }
    }

    /**
     * Back and Home return true without reaching super, so they cannot close the launch screen;
     * other keys take the default path.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return (keyCode == KeyEvent.KEYCODE_BACK || keyCode ==
                KeyEvent.KEYCODE_HOME) || super.onKeyDown(keyCode, event);
    }
}
