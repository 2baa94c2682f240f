/*
 * Adds load-more on upward drags to a swipe-refresh container whose first child is a
 * RefreshScrollView. The footer does not belong to the scroll view: setLoadingLayout inflates it
 * into a LinearLayout that the caller supplies. Until then, showFooter and label updates do
 * nothing, but loads can still start. dispatchTouchEvent tracks press, move and release the same
 * way as the list variant, comparing the upward raw-Y distance with mTouchSlop and mSlop. isBottom
 * compares the scroll child's content height with the scrolled extent, and isLoading blocks
 * further loads until setLoading(false).
 */
package com.zalmetia.view.refresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmetia.R;
import com.zalmetia.view.SwipeRefreshLayout;

/**
 * 下拉刷新和上拉加载更多控件
 *注意：此处只支持RefreshScrollView，不支持Listview系列控件
 */
public class RefreshScrollViewLayout extends SwipeRefreshLayout {

    /**
     * Holds the RefreshScrollView child; it stays null until a layout pass finds one as the first
     * child.
     */
    private RefreshScrollView mListView;

    /**
     * This field and the two below stay null until setLoadingLayout inflates the footer, and each
     * method that uses them checks for null first.
     */
    private AnimationDrawable progress;

    private TextView refreshFooterMore;

    private View refreshFooterView;

    private OnLoadListener mOnLoadListener;

    private boolean isLoading;

    /**
     * When false, drags never show the footer or start a load.
     */
    private boolean isCanLoading = true;

    private int mTouchSlop;

    /**
     * mYDown and mLastY are the raw screen Y of the press and of the latest move; mSlop is the
     * pull distance that arms a load on release.
     */
    private int mLastY, mYDown, mSlop;

    public RefreshScrollViewLayout(Context context) {
        super(context);
        init(context);
    }

    public RefreshScrollViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mSlop = getResources().getDimensionPixelSize(R.dimen.touch_slop);//上拉检测
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (mListView == null) {
            getListView();
        }
    }

    private void getListView() {
        int childs = getChildCount();
        if (childs > 0) {
            View childView = getChildAt(0);
            // Any other first child leaves mListView null, which makes isBottom false and disables
            // load-more.
            if (childView instanceof RefreshScrollView) {
                mListView = (RefreshScrollView) childView;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:// 捕获手指触摸按下动作
                mYDown = (int) event.getRawY();
                mLastY = mYDown;
                break;
            case MotionEvent.ACTION_MOVE:// 捕获手指触摸移动动作
                mLastY = (int) event.getRawY();
                // Checked in this order so that a pull past mSlop shows the release label; each
                // label is set after showFooter because showFooter resets the text to the pull
                // label.
                if (canLoad()) {
                    showFooter(true);
                    setLoadingLabel(getResources().getString(R.string.release_to_load));
                } else if (canStartLoad()) {
                    showFooter(true);
                    setLoadingLabel(getResources().getString(R.string.pull_to_load));
                } else if (!isStartUp() && !isLoading) {
                    showFooter(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release past mSlop at the bottom starts a load; otherwise the footer hides
                // unless a load is already running.
                if (canLoad()) {
                    loadData();
                } else if (!isLoading) {
                    showFooter(false);
                }
                break;
            // Cancel and any other action hide the footer so an interrupted drag leaves no
            // indicator, except while a load runs.
            default:
                if (!isLoading) {
                    showFooter(false);
                }
                break;
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean b = false;
        try {
            b = super.onTouchEvent(ev);
        } catch (Throwable e) {
        }
        return b;


    }

    /**
     * 是否可以加载更多, 条件是到了最底部, 上拉加载更多和不处于刷新状态
     *
     * @return
     */
    private boolean canLoad() {
        return isCanLoading && isBottom() && !isRefreshing() && !isLoading && isPullUp();
    }

    private boolean canStartLoad() {
        return isCanLoading && isBottom() && !isRefreshing() && !isLoading && isStartUp();
    }

    /**
     * 是否可以加载更多
     *
     * @return
     */
    public boolean isCanLoading() {
        return isCanLoading;
    }

    /**
     * 设置是否可以加载更多
     *
     * @param canLoading
     */
    public void setCanLoading(boolean canLoading) {
        isCanLoading = canLoading;
    }

    /**
     * 判断是否到了最底部
     */
    private boolean isBottom() {
        // Content 2000 high in a layout 800 high, scrolled by 1200, gives 2000 <= 2000, so the
        // bottom counts as reached; scrolled by 1100 it does not. The height compared is this
        // layout's, not the scroll view's.
        boolean result = false;
        if(mListView != null) {
            View child = mListView.getChildAt(0);
            if (child.getMeasuredHeight() <= getHeight() + mListView.getScrollY()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 判断上拉距离
     *
     * @return
     */
    private boolean isPullUp() {
        // A press at 900 and a move to 760 give an upward distance of 140; a downward drag is
        // negative and never passes.
        return (mYDown - mLastY) >= mSlop;
    }

    /**
     * 判断上拉
     *
     * @return
     */
    private boolean isStartUp() {
        return (mYDown - mLastY) >= mTouchSlop;
    }

    /**
     * 加载数据
     */
    private void loadData() {
        if(mOnLoadListener != null) {
            // Marked as loading before the listener runs, so a listener that completes at once and
            // calls setLoading(false) ends idle; with no listener nothing happens.
            setLoading(true);
            mOnLoadListener.onLoad();
        }
    }

    /**
     * 设置加载时标签
     *
     * @param text
     */
    private void setLoadingLabel(String text) {
        if(refreshFooterMore !=null) {
            refreshFooterMore.setText(text);
        }
    }

    /**
     * 设置是否正在加载
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
        if (isLoading) {
            showFooter(true);
            // Set after showFooter, which writes the pull label.
            setLoadingLabel(getResources().getString(R.string.loading));
        } else {
            showFooter(false);
            // Resetting both to 0 keeps both distances at 0 until the next press records new
            // values.
            mYDown = 0;
            mLastY = 0;
        }
    }

    /**
     * 底部显示
     */
    private void showFooter(boolean isShow) {
        if (refreshFooterView != null) {
            if (isShow) {
                refreshFooterView.setVisibility(View.VISIBLE);
                if (progress != null) {
                    progress.start();
                }
                setLoadingLabel(getResources().getString(R.string.pull_to_load));
            } else {
                refreshFooterView.setVisibility(View.GONE);
                if (progress != null) {
                    progress.stop();
                }
            }
        }
    }

    /**
     * 加载监听器
     * @param loadListener
     */
    public void setOnLoadListener(OnLoadListener loadListener) {
        this.mOnLoadListener = loadListener;
    }

    /**
     * 设置加载更多指示控件
     * @param loadingLayout
     */
    public void setLoadingLayout(LinearLayout loadingLayout) {
        if(loadingLayout != null) {
            // Clears the supplied container so it holds only the footer; calling again replaces
            // the footer and the fields that point at it.
            loadingLayout.removeAllViews();
            refreshFooterView = LayoutInflater.from(getContext()).inflate(R.layout.view_refresh_footer, null);
            refreshFooterMore = (TextView) refreshFooterView.findViewById(R.id.view_refresh_footer_more);
            // The progress view's background must be an AnimationDrawable or this cast throws.
            progress = (AnimationDrawable) refreshFooterView.findViewById(R.id.view_refresh_footer_progress).getBackground();
            refreshFooterView.setVisibility(View.GONE);
            loadingLayout.addView(refreshFooterView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 加载回调接口
     */
    public interface OnLoadListener {
        public void onLoad();
    }
}
