/*
 * Wraps its children so that while a finger is down on them the parent container stops
 * intercepting the gesture, and gives interception back to the parent when the touch ends.
 */
package com.zalmetia.view.extend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 触摸期间不让父控件拦截事件，如滚动页面中可拖动的地图
 */
public class InterceptTouchLinearLayout extends LinearLayout
{

    public InterceptTouchLinearLayout(Context context)
    {
        super(context);
    }

    public InterceptTouchLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        int action = ev.getActionMasked();
        if (getParent() != null && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL))
        {
            // DOWN passes true while UP and CANCEL pass false, so the lock lasts exactly one
            // gesture; MOVE and other actions leave the parent's flag untouched.
            getParent().requestDisallowInterceptTouchEvent(action == MotionEvent.ACTION_DOWN);
        }
        return super.dispatchTouchEvent(ev);
    }
}
