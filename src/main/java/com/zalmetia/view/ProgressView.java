/*
 * Circular progress indicator with a tip text. It either shows a percentage set by the caller or
 * spins on its own through a repeating animator. showProgress picks the mode and shows the view,
 * and hideProgress hides it and stops the animator. The attach and detach callbacks pause the
 * animator while the view is off the window and restart it afterwards if it was running.
 */
package com.zalmetia.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.zalmetia.R;

public class ProgressView extends LinearLayout {

    private CircleProgressBar progressBar;
    private TextView tipView;
    private ValueAnimator animator;
    /**
     * Set on detach when the animator was running, then read and cleared on attach. show and hide
     * clear it, so an explicit call overrides the remembered state.
     */
    private boolean resumeAnimator;

    private final CircleProgressBar.ProgressFormatter progressFormatter = new CircleProgressBar.ProgressFormatter() {
        @Override
        public CharSequence format(int progress, int max) {
            // Integer percentage of max, e.g. 37 of 50 gives "74%".
            return progress * 100 / max + "%";
        }
    };

    public ProgressView(Context context) {
        super(context);
        init(context);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_progress, null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        progressBar = view.findViewById(R.id.view_progress);
        tipView = view.findViewById(R.id.view_progress_tip);
        // Counts linearly from 0 to 100 every 2 seconds, restarting from 0 each time, and feeds
        // every value into the bar.
        animator = ValueAnimator.ofInt(0, 100);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> setProgressValue((Integer) animation.getAnimatedValue()));
    }

    public void showProgress(String tip, boolean isProgress) {
        resumeAnimator = false;
        setVisibility(VISIBLE);
        tipView.setText(tip);
        // In percentage mode the animator is stopped, so only setProgressValue calls move the bar.
        // Otherwise the formatter is removed and the animation loops.
        if(isProgress) {
            progressBar.setProgressFormatter(progressFormatter);
            animator.cancel();
        }else{
            progressBar.setProgressFormatter(null);
            animator.start();
        }
        // Both modes start drawing from 0.
        setProgressValue(0);
    }

    public void showProgress(String tip) {
        showProgress(tip, false);
    }

    public void hideProgress() {
        resumeAnimator = false;
        setVisibility(GONE);
        animator.cancel();
    }

    public void setProgressValue(int progress) {
        progressBar.setProgress(progress);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeAnimator && !animator.isStarted()) {
            animator.start();
        }
        resumeAnimator = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Whether to restart is recorded before cancel stops the animator.
        resumeAnimator = animator.isStarted();
        animator.cancel();
        super.onDetachedFromWindow();
    }

}
