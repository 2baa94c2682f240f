package com.zalmetia.wheel.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 为WheelView滚轮的适配器接口
 */
public interface WheelViewAdapter {

    /**
     * Number of items the wheel can show. Valid indexes for getItem run from zero to one less than
     * this count.
     */
    public int getItemsCount();

    /**
     * 得到一个控件
     * @param index 控件下标
     * @param cachedView 使用过的缓冲区控件
     * @param parent 父控件(WheelView)
     * @return 当前下标的控件
     */
    public View getItem(int index, View cachedView, ViewGroup parent);

    /**
     *空白的项
     * 得到一个空的控件
     * @param cachedView 使用过的缓冲区控件
     * @param parent 父控件(WheelView)
     * @return 空的控件
     */
    public View getEmptyItem(View cachedView, ViewGroup parent);

    /**
     * 注册一个数据表观察
     * @param observer 要注册的数据表观察
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * 注销数据表观察
     * @param observer 要注销的数据表观察
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
