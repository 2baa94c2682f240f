/*
 * Load-more footer for SmartRefreshLayout that plays a frame animation. The constructor inflates
 * the footer layout and keeps the AnimationDrawable set as the background of the view with id
 * view_ballbeat_footer. The animation starts when the layout begins the footer animator and stops
 * when loading finishes.
 */
package com.zalmetia.refresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.zalmetia.R;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

public class BallBeatFooter extends SimpleComponent implements RefreshFooter {

    private final AnimationDrawable progress;

    public BallBeatFooter(Context context) {
        this(context, null);
    }

    public BallBeatFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BallBeatFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View view = LayoutInflater.from(context).inflate(R.layout.view_ballbeat_footer, null);
        // The view is inflated with no parent, so its layout params are supplied here: full width
        // and wrap-content height.
        addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The cast requires that background to be an AnimationDrawable, or construction throws
        // ClassCastException.
        progress = (AnimationDrawable) view.findViewById(R.id.view_ballbeat_footer).getBackground();
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {
        progress.start();
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        progress.stop();

        // The returned value is the delay in milliseconds before the footer closes, so 0 closes it
        // at once.
        return 0;
    }
}
