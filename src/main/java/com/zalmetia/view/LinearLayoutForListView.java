/*
 * Vertical LinearLayout that builds a child for every row of a BaseAdapter at once, without view
 * recycling, so it can sit inside a ScrollView. setAdapter rebuilds all rows, and addChilds
 * appends rows from a given position.
 */
package com.zalmetia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 用适配器填充的纵向布局，可放在ScrollView中
 */
public class LinearLayoutForListView extends LinearLayout
{

    private BaseAdapter adapter;

    public LinearLayoutForListView(Context context)
    {
        super(context);
        setOrientation(VERTICAL);
    }

    public LinearLayoutForListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public BaseAdapter getAdapter()
    {
        return adapter;
    }

    /**
     * 设置适配器并重新添加全部行
     */
    public void setAdapter(BaseAdapter adapter)
    {
        this.adapter = adapter;
        removeAllViews();
        addChilds(0);
    }

    /**
     * 添加从start开始的行
     */
    public void addChilds(int start)
    {
        if (adapter != null)
        {
            for (int i = start; i < adapter.getCount(); i++)
            {
                // convertView is always null, so the adapter makes a fresh view per row. Passing
                // the current child count as start appends only rows added since; a smaller start
                // adds duplicates.
                addView(adapter.getView(i, null, this));
            }
        }
    }
}
