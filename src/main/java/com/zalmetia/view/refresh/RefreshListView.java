/*
 * Keeps a load-more footer at the end of a ListView, driven by a surrounding
 * RefreshListViewLayout. init builds a FrameLayout that holds an inflated footer, hidden at first,
 * whose progress background is an AnimationDrawable. addFooterView attaches that frame to the list
 * once, called either from setAdapter or from the layout. showFooterView and hideFooterView switch
 * the inner view's visibility and start or stop the animation with it, and setLoadingLabel
 * replaces the footer text.
 */
package com.zalmetia.view.refresh;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmetia.R;

/**
 * 上拉加载更多列表
 * 与RefreshListViewLayout组合使用
 */
public class RefreshListView extends ListView {

    /**
     * Cast from the footer progress view's background, so that background must be an
     * AnimationDrawable or init throws ClassCastException.
     */
    private AnimationDrawable progress;

    /**
     * The frame is what the list owns as its footer row; only the inner view is hidden, so the row
     * stays attached while its content collapses.
     */
    private FrameLayout refreshFooterFrame;

    private View refreshFooterView;

    private TextView refreshFooterMore;

    /**
     * Stops the frame from being added twice, since both setAdapter and the parent layout call
     * addFooterView.
     */
    private boolean mAddedFooter = false;

    public RefreshListView(Context context) {
        super(context);
        init();
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RefreshListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        refreshFooterFrame = new FrameLayout(getContext());
        refreshFooterView = LayoutInflater.from(getContext()).inflate(R.layout.view_refresh_footer, null);
        progress = (AnimationDrawable) refreshFooterView.findViewById(R.id.view_refresh_footer_progress).getBackground();
        refreshFooterMore = (TextView) refreshFooterView.findViewById(R.id.view_refresh_footer_more);
        // Starts hidden, so the WRAP_CONTENT frame takes no height until showFooterView is called.
        refreshFooterView.setVisibility(GONE);
        refreshFooterFrame.addView(refreshFooterView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 添加底部加载的View（只添加一次），setAdapter时会自动调用
     */
    public void addFooterView() {
        if (refreshFooterFrame != null && !mAddedFooter) {
            // Passing false makes the footer row not selectable, so taps on it are not reported as
            // item clicks.
            addFooterView(refreshFooterFrame, null, false);
            mAddedFooter = true;
        }
    }

    /**
     * 显示
     */
    public void showFooterView() {
        if (refreshFooterView != null) {
            refreshFooterView.setVisibility(View.VISIBLE);
            if (progress != null) {
                progress.start();
            }
        }
    }

    /**
     * 隐藏
     */
    public void hideFooterView() {
        if (refreshFooterView != null) {
            refreshFooterView.setVisibility(View.GONE);
            if (progress != null) {
                progress.stop();
            }
        }
    }

    /**
     * 设置加载更多标签
     * @param text
     */
    public void setLoadingLabel(String text) {
        if (refreshFooterMore != null) {
            refreshFooterMore.setText(text);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is attached before the adapter is set, so the list wraps the adapter together
        // with its footer from the start.
        addFooterView();
        super.setAdapter(adapter);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (Throwable e) {
        }
    }

}
