/*
 * A ScrollView subclass that adds no behaviour and only forwards the two standard constructors,
 * for creation from code or XML.
 */
package com.zalmetia.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 与RefreshScrollViewLayout组合使用的滚动控件
 */
public class RefreshScrollView extends ScrollView
{

    public RefreshScrollView(Context context)
    {
        super(context);
    }

    public RefreshScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
