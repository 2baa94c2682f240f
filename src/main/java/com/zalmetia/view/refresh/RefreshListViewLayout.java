/*
 * Turns an upward drag at the end of a RefreshListView child into a load-more request on top of
 * the swipe-refresh container. dispatchTouchEvent records the raw Y of the press and of each move.
 * It compares the upward distance with mTouchSlop and mSlop to decide whether the child's footer
 * shows the pull label, shows the release label, or stays hidden. Releasing past mSlop at the
 * bottom calls loadData. isLoading, set through setLoading, blocks further loads and keeps the
 * footer up until the caller clears it with setLoading(false).
 */
package com.zalmetia.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.zalmetia.R;
import com.zalmetia.view.SwipeRefreshLayout;

/**
 * 上拉加载更多控件
 * 与RefreshListView一同使用 注意此处列表必须是RefreshListView
 */
public class RefreshListViewLayout extends SwipeRefreshLayout {

    private RefreshListView mListView;

    private OnLoadListener mOnLoadListener;

    private boolean isLoading;

    /**
     * When false, canLoad and canStartLoad both fail, so a drag never shows the footer;
     * setLoading(true) can still show it.
     */
    private boolean isCanLoading = true;//是否可以加载更多

    /**
     * System touch slop: the upward distance that counts as the start of a pull and shows the pull
     * label.
     */
    private int mTouchSlop;

    /**
     * mYDown is the raw Y at the press and mLastY the latest raw Y; mSlop is the distance that
     * must be reached before a release triggers a load.
     */
    private int mLastY, mYDown, mSlop;

    public RefreshListViewLayout(Context context) {
        super(context);
        init(context);
    }

    public RefreshListViewLayout(Context context, AttributeSet attrs) {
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

        // The child is looked up only until it is found; until then footer calls are skipped and
        // isBottom returns false.
        if (mListView == null) {
            getListView();
        }
    }

    private void getListView() {
        int childs = getChildCount();
        if (childs > 0) {
            View childView = getChildAt(0);
            // Only a first child of type RefreshListView is used; any other child leaves mListView
            // null and disables load-more.
            if (childView instanceof RefreshListView) {
                mListView = (RefreshListView) childView;
                mListView.addFooterView();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mYDown = (int) event.getRawY();
                mLastY = mYDown;
                break;
            case MotionEvent.ACTION_MOVE:
                mLastY = (int) event.getRawY();
                // canLoad is tested before canStartLoad, so when both distances are met the
                // release label wins; showFooter writes the pull label, so the label set after it
                // must come last.
                if (canLoad()) {
                    showFooter(true);
                    if (mListView != null) {
                        mListView.setLoadingLabel(getResources().getString(R.string.release_to_load));
                    }
                } else if (canStartLoad()) {
                    showFooter(true);
                    if (mListView != null) {
                        mListView.setLoadingLabel(getResources().getString(R.string.pull_to_load));
                    }
                } else if (!isStartUp() && !isLoading) {
                    showFooter(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Releasing past mSlop starts a load; releasing any shorter distance hides the
                // footer unless a load is running.
                if (canLoad()) {
                    loadData();
                } else if (!isLoading) {
                    showFooter(false);
                }
                break;
            // ACTION_CANCEL and other actions hide the footer, so an interrupted gesture leaves no
            // indicator behind; a running load keeps it.
            default:
                if (!isLoading) {
                    showFooter(false);
                }
                break;
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * 是否可以加载更多, 条件是到了最底部, 上拉加载更多和不处于刷新状态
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
     * @return
     */
    public boolean isCanLoading() {
        return isCanLoading;
    }

    /**
     * 设置是否可以加载更多
     * @param canLoading
     */
    public void setCanLoading(boolean canLoading) {
        isCanLoading = canLoading;
    }

    /**
     * 判断是否到了最底部
     */
    private boolean isBottom() {
        // Once the footer is added, getAdapter returns the wrapped adapter, so the count includes
        // the footer row: with 20 items the count is 21, and the bottom is reached when position
        // 20, the footer, is visible.
        return mListView != null && mListView.getAdapter() != null
            && mListView.getLastVisiblePosition() == mListView.getAdapter().getCount() - 1;
    }

    /**
     * 判断上拉距离
     * @return
     */
    private boolean isPullUp() {
        // Raw Y shrinks as the finger moves up: a press at 900 and a move to 760 give 140, which
        // passes when mSlop is at most 140; a downward drag gives a negative value and never
        // passes.
        return (mYDown - mLastY) >= mSlop;
    }

    /**
     * 判断上拉
     * @return
     */
    private boolean isStartUp() {
        return (mYDown - mLastY) >= mTouchSlop;
    }

    private void loadData() {
        if(mOnLoadListener != null) {
            // Loading is marked before the callback, so a listener that finishes at once and calls
            // setLoading(false) ends in the idle state.
            setLoading(true);
            mOnLoadListener.onLoad();
        }
    }

    /**
     * 是否在加载
     * @param loading
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
        if(isLoading){
            // showFooter writes the pull label, so the loading label is set after it to replace
            // it.
            showFooter(true);
            if(mListView != null) {
                mListView.setLoadingLabel(getResources().getString(R.string.loading));
            }
        }else{
            showFooter(false);
            // Zeroing both positions makes both distances 0, so no pull condition holds until the
            // next press records fresh values.
            mYDown = 0;
            mLastY = 0;
        }
    }

    /**
     * 显示加载更多
     * @param isShow
     */
    private void showFooter(boolean isShow){
        if(mListView != null) {
            if(isShow){
                mListView.showFooterView();
                mListView.setLoadingLabel(getResources().getString(R.string.pull_to_load));
            }else{
                mListView.hideFooterView();
            }
        }
    }

    /**
     * 加载监听器
     * @param loadListener
     */
    public void setOnLoadListener(OnLoadListener loadListener) {
        mOnLoadListener = loadListener;
    }

    /**
     * @function:加载回调接口
     */
    public interface OnLoadListener {
        public void onLoad();
    }
}
