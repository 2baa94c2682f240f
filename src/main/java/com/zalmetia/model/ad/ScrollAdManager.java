/*
 * Decides when an ad placed at scrollBaseLayout inside an ExtendScrollView should load. It
 * compares the ad's offset in the scroll content with the viewport, and with where a running fling
 * will stop. Global layout callbacks on the scroll view and its child run init, which measures
 * both, derives margins from AdBiddingApi scales and, once both are first known, registers the
 * scroll listener and runs onInitListener. Each scroll recomputes three nested bands through
 * updateLoadVisible, which also starts or stops the carousel, and then calls onLoadScrollAd at
 * most once per entry into the widest band. close detaches the three listeners.
 */
package com.zalmetia.model.ad;

import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.OverScroller;
import android.widget.ScrollView;
import android.widget.Scroller;

import androidx.fragment.app.FragmentActivity;

import com.zalmetia.listener.OnActionListener;
import com.zalmetia.listener.OnScrollChangedListener;
import com.zalmetia.model.ad.api.AdBiddingApi;
import com.zalmetia.view.extend.ExtendScrollView;
import com.zalmetia.view.model.ScrollFlingData;

import java.lang.reflect.Field;

public abstract class ScrollAdManager extends CarouselAdManager {
    /**
     * Offset of scrollBaseLayout's top within rootLayout, recomputed only when rootLayout's height
     * changes.
     */
    private int adTop;
    private int rootHeight;
    private int scrollHeight;
    /**
     * One fifth of the viewport height without padding; it caps adValidHeight and stays 0 until
     * init first measures a positive height, so setAdValidHeight called before then stores 0.
     */
    private int maxAdValidHeight;
    private boolean isInited = false;
    private OnActionListener onInitListener;

    /**
     * Pixel margins that widen the viewport in updateLoadVisible: the Down values are subtracted
     * from its top and the Up values added to its bottom, and the fling margins apply on top of
     * the scroll ones.
     */
    private int scrollUpHeight;
    private int scrollDownHeight;
    private int flingUpHeight;
    private int flingDownHeight;

    /**
     * Latch pair: canLoadScrollAd arms a load and canCheckLoadScrollAd allows arming when the ad
     * moves into a narrower band; loadScrollAd clears both, and updateLoadVisible resets them to
     * false and true once the ad leaves the fling band.
     */
    protected boolean canLoadScrollAd = false;
    protected boolean canCheckLoadScrollAd = true;
    /**
     * Nested bands: isLoadVisible implies isScrollLoadVisible, which implies isFlingLoadVisible.
     */
    private boolean isFlingLoadVisible = false;
    private boolean isScrollLoadVisible = false;
    protected boolean isLoadVisible = false;
    /**
     * True when the ad's top equals the content height, so it sits at the very end; scrollUpHeight
     * then uses AdCachedBottomScale.
     */
    private boolean isAtBottom = false;

    protected View scrollBaseLayout;
    protected ExtendScrollView scrollLayout;
    /**
     * Pixels of the ad that must fit inside a band; 0 means its top edge entering the band is
     * enough.
     */
    private int adValidHeight;

    private final OnScrollChangedListener onScrollChangedListener;
    private final ViewTreeObserver.OnGlobalLayoutListener onScrollLayoutListener;
    private final ViewTreeObserver.OnGlobalLayoutListener onRootLayoutListener;

    /**
     * Set from the scroll view's internal scroller when reflection succeeds; at most one of
     * isOverScroller and isScroller is true.
     */
    private OverScroller overScroller;
    private boolean isOverScroller;
    private Scroller scroller;
    private boolean isScroller;
    protected View rootLayout;

    public ScrollAdManager(FragmentActivity activity, View scrollBaseLayout, ExtendScrollView scrollLayout, int adValidHeight) {
        super(activity);
        this.scrollBaseLayout = scrollBaseLayout;
        this.scrollLayout = scrollLayout;
        this.adValidHeight = adValidHeight;
        // 通过反射获取ScrollView内部的滚动器，用于预测惯性滑动的终点；获取失败时改用自定义的fling数据
        try {
            Field field = ScrollView.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            Object scroller = field.get(scrollLayout);
            if (scroller instanceof OverScroller) {
                this.overScroller = (OverScroller) scroller;
                this.isOverScroller = true;
            } else if (scroller instanceof Scroller) {
                this.scroller = (Scroller) scroller;
                this.isScroller = true;
            } else {
                scrollLayout.setUseFling(true);
            }
        } catch (Throwable e) {
            scrollLayout.setUseFling(true);
        }
        // The scroll view's single child, whose height is the full content height used to bound
        // scroll positions.
        rootLayout = scrollLayout.getChildAt(0);
        onScrollChangedListener = new OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t) {
                // Band states from before this scroll, kept so the checks below can tell whether
                // the ad has just moved into a band.
                boolean isFlingLoadVisibleTemp = isFlingLoadVisible;
                boolean isScrollLoadVisibleTemp = isScrollLoadVisible;
                boolean isLoadVisibleTemp = isLoadVisible;
                updateLoadVisible();
                // Outside the fling band there is nothing to load, and updateLoadVisible has
                // already reset the latches.
                if (!isFlingLoadVisible) {
                    return;
                }
                if (!canLoadScrollAd) {
                    // The ad has just entered the fling band from outside, so a load is armed.
                    if (!isFlingLoadVisibleTemp) {
                        canLoadScrollAd = true;
                        canCheckLoadScrollAd = false;
                    } else if (!canCheckLoadScrollAd) {
                        return;
                    } else if (!(isScrollLoadVisible && !isScrollLoadVisibleTemp) && !(isLoadVisible && !isLoadVisibleTemp)) {
                        return;
                    } else {
                        canLoadScrollAd = true;
                        canCheckLoadScrollAd = false;
                    }
                } else {
                    // Armed earlier; further arming checks stop while the load waits for one of
                    // the conditions below.
                    canCheckLoadScrollAd = false;
                }
                // While a fling runs, load as soon as its predicted stop would show the ad; when
                // the scroller is idle, fall back to the direction test in scrollLoadAd.
                if (isOverScroller) {
                    if (overScroller.isFinished()) {
                        scrollLoadAd(l, t);
                    } else if (isFinalVisible(overScroller.getFinalY())) {
                        loadScrollAd();
                    }
                } else if (isScroller) {
                    if (scroller.isFinished()) {
                        scrollLoadAd(l, t);
                    } else if (isFinalVisible(scroller.getFinalY())) {
                        loadScrollAd();
                    }
                } else {
                    // Without an internal scroller, the view's own fling data is used; null means
                    // no fling, otherwise the stop point is simulated.
                    ScrollFlingData scrollFlingData = scrollLayout.getFlingData();
                    if (scrollFlingData == null) {
                        scrollLoadAd(l, t);
                    } else if (isFinalVisible(calculateFinalData(scrollFlingData.startY, scrollFlingData.velocityY))) {
                        loadScrollAd();
                    }
                }
            }
        };
        onScrollLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                init();
            }
        };
        scrollLayout.getViewTreeObserver().addOnGlobalLayoutListener(onScrollLayoutListener);
        onRootLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                init();
            }
        };
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(onRootLayoutListener);
        init();
    }

    /**
     * Sums getTop of the view and each ancestor below rootView, giving a result in rootView's
     * coordinates; for example, top 40 inside a parent at 300 gives 340. If rootView is not an
     * ancestor, the walk adds every View parent up to the top.
     */
    public int getTopInRootView(View view, View rootView) {
        int top = view.getTop();
        ViewParent viewParent = view.getParent();
        while (viewParent instanceof View) {
            if (viewParent == rootView) {
                break;
            }
            top += ((View) viewParent).getTop();
            viewParent = viewParent.getParent();
        }
        return top;
    }

    /**
     * Runs from the constructor and on every global layout, but does work only when a positive
     * height changed or isAtBottom flipped.
     */
    private void init() {
        boolean isUpdate = false;
        boolean isAtBottomChanged = false;
        int rootHeight = this.rootLayout.getHeight();
        if (rootHeight > 0 && rootHeight != this.rootHeight) {
            isUpdate = true;
            this.rootHeight = rootHeight;
            adTop = getTopInRootView(scrollBaseLayout, rootLayout);
            boolean isAtBottom = this.isAtBottom;
            this.isAtBottom = adTop == this.rootHeight;
            isAtBottomChanged = this.isAtBottom != isAtBottom;
        }

        // Viewport height without padding; it is the base for maxAdValidHeight and for all
        // margins.
        int scrollHeight = scrollLayout.getHeight() - scrollLayout.getPaddingTop() - scrollLayout.getPaddingBottom();
        if (scrollHeight > 0 && (isAtBottomChanged || scrollHeight != this.scrollHeight)) {
            isUpdate = true;
            this.scrollHeight = scrollHeight;
            // For example, a 1000 px viewport gives maxAdValidHeight 200, and setAdValidHeight
            // re-clamps the current value to it.
            maxAdValidHeight = this.scrollHeight / 5;
            setAdValidHeight(adValidHeight);
            AdBiddingApi adBiddingApi = operatorInfo.getAdBiddingApi();
            // Scales are fractions of the viewport, truncated to int; with 1000 px and
            // AdCachedBottomScale 0.05, an ad at the bottom gets scrollUpHeight 50.
            this.flingDownHeight = (int) (scrollHeight * adBiddingApi.AdCachedFlingDownScale);
            this.flingUpHeight = (int) (scrollHeight * adBiddingApi.AdCachedFlingUpScale);
            this.scrollDownHeight = (int) (scrollHeight * adBiddingApi.AdCachedScrollDownScale);
            this.scrollUpHeight = (int) (scrollHeight * (isAtBottom ? adBiddingApi.AdCachedBottomScale : adBiddingApi.AdCachedScrollUpScale));
        }

        // Nothing to do until both heights are known and something has changed.
        if (!isUpdate || this.rootHeight <= 0 || this.scrollHeight <= 0) {
            return;
        }
        updateLoadVisible();
        // The scroll listener is registered, and onInitListener fired, only once, on the first
        // complete measurement.
        if (isInited) {
            return;
        }
        isInited = true;
        scrollLayout.addOnScrollChangedListener(onScrollChangedListener);
        if (onInitListener != null) {
            onInitListener.onAction();
        }
    }

    /**
     * Clamps to 0..max scroll, where max scroll is content height minus viewport height; if the
     * content fits the viewport, only negatives are clamped. For example, with content 3000 and
     * viewport 1000, 2500 becomes 2000 and -10 becomes 0.
     */
    private int getValidY(int scrollY) {
        if (scrollY < 0) {
            return 0;
        }
        int diff = rootLayout.getHeight() - scrollLayout.getHeight();
        if (diff <= 0) {
            return scrollY;
        }
        if (scrollY > diff) {
            return diff;
        }
        return scrollY;
    }

    /**
     * Simulates the fling on a throwaway OverScroller bounded to 0..max scroll and returns where
     * it would stop.
     */
    private int calculateFinalData(int scrollY, int velocityY) {
        OverScroller overScroller2 = new OverScroller(scrollLayout.getContext());
        overScroller2.fling(0, scrollY, 0, velocityY, 0, 0, 0, getValidY(rootLayout.getHeight() - scrollLayout.getHeight()));
        return overScroller2.getFinalY();
    }

    /**
     * Loads if the ad is in the exact band, or if it is in the scroll band and l moved toward
     * adTop. That means l greater than t with l at or before adTop, or l less than t with l at or
     * past adTop. For example, l 300, t 200, adTop 900 loads; l equal to t never loads here.
     */
    private void scrollLoadAd(int l, int t) {
        if (isLoadVisible) {
            loadScrollAd();
            return;
        }
        if (!isScrollLoadVisible) {
            return;
        }
        int scrollDiff = l - t;
        int adDiff = adTop - l;
        if ((scrollDiff <= 0 || adDiff < 0) && (scrollDiff >= 0 || adDiff > 0)) {
            return;
        }
        loadScrollAd();
    }

    /**
     * In the exact band the ad counts as visible; otherwise only whether adTop lies inside the
     * current viewport is checked, ignoring adValidHeight.
     */
    protected boolean isAdLayoutVisible() {
        if (isLoadVisible) {
            return true;
        }
        int scrollY = getValidY(scrollLayout.getScrollY());
        if (adTop < scrollY) {
            return false;
        }
        return adTop < scrollY + scrollLayout.getHeight();
    }

    /**
     * At a predicted stop, the ad top must not be above the viewport top. When the valid bottom
     * reaches the max scroll distance, the top being at or above the viewport bottom suffices;
     * otherwise the valid bottom must fit, strictly when adValidHeight is 0.
     */
    private boolean isFinalVisible(int scrollY) {
        int finalY = getValidY(scrollY);
        if (adTop < finalY) {
            return false;
        }
        int finalBottom = finalY + scrollLayout.getHeight();
        int adBottom = adTop + adValidHeight;
        if (adBottom >= rootLayout.getHeight() - scrollLayout.getHeight()) {
            return adTop <= finalBottom;
        }
        if (adValidHeight == 0) {
            return adBottom < finalBottom;
        } else {
            return adBottom <= finalBottom;
        }
    }

    /**
     * The ad top must be at or below finalTop. Then, if adValidHeight is 0 or adBottom reaches
     * totalHeight, the top must be above finalBottom; otherwise adBottom must fit. For example,
     * with band 0..1000, adTop 900, adValidHeight 200 and totalHeight 2000, adBottom 1100 is past
     * 1000, so the result is false.
     */
    private boolean isLoadVisible(int finalTop, int finalBottom, int adTop, int adBottom, int totalHeight) {
        if (adTop < finalTop) {
            return false;
        }
        if (adValidHeight == 0 || adBottom >= totalHeight) {
            return adTop < finalBottom;
        }
        return adBottom <= finalBottom;
    }

    /**
     * For example, scrollY 500 with a 1000 px view gives the exact band 500..1500. Scroll margins
     * of 100 down and 50 up give 400..1550. Fling margins of 200 down and 300 up then give
     * 200..1850, because the fling step widens the already widened band.
     */
    private void updateLoadVisible() {
        boolean isScrollLoadVisible;
        int scrollHeight = this.scrollLayout.getHeight();

        int scrollY = this.scrollLayout.getScrollY();
        int totalHeight = this.rootLayout.getHeight() - scrollHeight;
        int finalTop = getValidY(scrollY);
        int finalBottom = finalTop + scrollHeight;
        int adTop = this.adTop;
        int adBottom = adTop + adValidHeight;

        boolean isLoadVisibleTemp = isLoadVisible;
        if (isLoadVisible = isLoadVisible(finalTop, finalBottom, this.adTop, adBottom, totalHeight)) {
            isFlingLoadVisible = isScrollLoadVisible = true;
        } else {
            // With both scroll margins at 0 the scroll band counts as absent, and the fling band
            // widens straight from the exact band.
            if (scrollUpHeight == 0 && scrollDownHeight == 0) {
                isScrollLoadVisible = false;
            } else {
                finalTop = getValidY(finalTop - scrollDownHeight);
                finalBottom = finalBottom + scrollUpHeight;
                isScrollLoadVisible = isLoadVisible(finalTop, finalBottom, this.adTop, adBottom, totalHeight);
            }
            if (isScrollLoadVisible) {
                isFlingLoadVisible = true;
            } else {
                if (flingUpHeight == 0 && flingDownHeight == 0) {
                    isFlingLoadVisible = false;
                } else {
                    finalTop = getValidY(finalTop - flingDownHeight);
                    finalBottom = finalBottom + flingUpHeight;
                    isFlingLoadVisible = isLoadVisible(finalTop, finalBottom, this.adTop, adBottom, totalHeight);
                }
            }
        }
        this.isScrollLoadVisible = isScrollLoadVisible;
        // Leaving the fling band re-arms loading for the next entry.
        if (!isFlingLoadVisible) {
            canLoadScrollAd = false;
            canCheckLoadScrollAd = true;
        }
        // The carousel is started or stopped only when exact visibility flips.
        if (this.isLoadVisible == isLoadVisibleTemp) {
            return;
        }
        if (this.isLoadVisible) {
            startCarousel();
        } else {
            stopCarousel();
        }
    }

    /**
     * Clearing both latches blocks further loads until the ad leaves the fling band and enters it
     * again.
     */
    private void loadScrollAd() {
        canLoadScrollAd = false;
        canCheckLoadScrollAd = false;
        onLoadScrollAd();
    }

    protected abstract void onLoadScrollAd();

    @Override
    protected boolean canCarousel() {
        // The carousel runs only while the ad is in the exact band and the parent also allows it.
        return isLoadVisible && super.canCarousel();
    }

    @Override
    protected void close() {
        super.close();
        // Runs even if init never registered the scroll listener.
        scrollLayout.removeOnScrollChangedListener(onScrollChangedListener);
        scrollLayout.getViewTreeObserver().removeOnGlobalLayoutListener(onScrollLayoutListener);
        rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(onRootLayoutListener);
    }

    public boolean isInited() {
        return isInited;
    }

    public void setOnInitListener(OnActionListener onInitListener) {
        this.onInitListener = onInitListener;
    }

    public void setAdValidHeight(int adValidHeight) {
        // For example, 300 with maxAdValidHeight 200 stores 200.
        this.adValidHeight = Math.min(adValidHeight, maxAdValidHeight);
    }
}
