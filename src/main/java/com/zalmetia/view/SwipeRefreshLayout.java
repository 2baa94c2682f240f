/*
 * Subclass of the support-library SwipeRefreshLayout that adds nothing beyond its two
 * constructors.
 */
package com.zalmetia.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下拉刷新布局
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout
{

    public SwipeRefreshLayout(Context context)
    {
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
