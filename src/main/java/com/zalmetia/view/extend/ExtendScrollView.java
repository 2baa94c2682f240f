/*
 * Adds two things to a ScrollView. It forwards the new and old vertical offsets of each scroll
 * change to any number of registered listeners. When enabled, it also records where the latest
 * fling started and how fast it was, for callers to read. It also offers a scroll offset clamped
 * to the scrollable range.
 */
package com.zalmetia.view.extend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.zalmetia.listener.OnScrollChangedListener;
import com.zalmetia.view.model.ScrollFlingData;

import java.util.ArrayList;
import java.util.List;

public class ExtendScrollView extends ScrollView {
    private final List<OnScrollChangedListener> onScrollChangedListeners = new ArrayList<>();
    private boolean isUseFling;//是否使用fling
    /**
     * Data for the last fling. It is null before any fling and is reset on each touch-down, so it
     * only describes a fling that began after the latest touch.
     */
    private ScrollFlingData flingData;
    public ExtendScrollView(Context context) {
        super(context);
    }

    public ExtendScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ExtendScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void addOnScrollChangedListener(OnScrollChangedListener listener) {
        onScrollChangedListeners.add(listener);
    }

    public void removeOnScrollChangedListener(OnScrollChangedListener listener) {
        onScrollChangedListeners.remove(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isUseFling) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                flingData = null;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        for (int a = 0; a < onScrollChangedListeners.size(); a++) {
            // Only vertical positions are passed on; x is dropped.
            onScrollChangedListeners.get(a).onScrollChanged(y, oldY);
        }
    }

    @Override
    public void fling(int velocityY) {
        if (isUseFling) {
            ScrollFlingData data = new ScrollFlingData();
            // Read before super.fling moves the view, so startY is where the fling began.
            data.startY = getScrollY();
            data.velocityY = velocityY;
            flingData = data;
        }
        super.fling(velocityY);
    }

    public void setUseFling(boolean useFling) {
        isUseFling = useFling;
    }

    public ScrollFlingData getFlingData() {
        return flingData;
    }

    /**
     * Clamps scrollY to 0..(child height − view height). For a 1000 px child in a 400 px view the
     * limit is 600, so 650 returns 600 and −20 returns 0. If the child is no taller than the view,
     * only the lower bound applies.
     */
    public int getValidScrollY() {
        int top = getScrollY();
        if (top < 0) {
            return 0;
        } else {
            if (getChildCount() > 0) {
                int safeTop = getChildAt(0).getHeight() - getHeight();
                if (safeTop > 0) {
                    if (top > safeTop) {
                        return safeTop;
                    }
                }
            }
        }
        return top;
    }
}
