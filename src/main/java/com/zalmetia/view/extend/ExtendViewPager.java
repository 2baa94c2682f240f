/*
 * Guards a ViewPager's touch handling: any Throwable the superclass throws while intercepting or
 * handling a touch is swallowed and reported as false (not intercepted, not consumed), so the
 * event goes on to other views.
 */
package com.zalmetia.view.extend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ExtendViewPager extends ViewPager {
    public ExtendViewPager(Context context) {
        super(context);
    }

    public ExtendViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        } catch (Throwable throwable) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (Throwable throwable) {
            return false;
        }
    }
}
