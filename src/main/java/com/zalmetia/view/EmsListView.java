/*
 * Shows a list of express steps as one inflated row per step, stacked vertically; every row after
 * the first can be collapsed. initData rebuilds all rows and sets the starting collapsed state.
 * changeHide then flips the visibility of rows from index minShowCount onward. getCount uses the
 * stored list, so changeHide expects initData to have built one child per item.
 */
package com.zalmetia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmetia.R;
import com.zalmetia.convert.DataConvert;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.express.ExpressStep;

import java.util.ArrayList;
import java.util.List;

/**
 * 快递列表
 */
public class EmsListView extends LinearLayout {
    private Context context;
    // 最少显示个数
    private final int minShowCount = 1;
    // 显示数据
    private List<ExpressStep> datas = new ArrayList<ExpressStep>();
    // 是否被隐藏
    private boolean isHide = true;

    public EmsListView(Context context) {
        super(context);

        init(context);
    }

    public EmsListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public EmsListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    public EmsListView(Context context, AttributeSet attrs, int defStyleAttr,
                       int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
    }

    public void initData(List<ExpressStep> datas) {
        removeAllViews();
        // The list is kept by reference. getCount reads its size later, so that size must still
        // match the number of rows built here.
        this.datas = datas;

        // The starting collapsed state is the opposite of OperatorInfo's isShieldAd flag, so when
        // that flag is set every row starts visible.
        isHide = !OperatorInfo.getInstance().isShieldAd();

        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < datas.size(); i++) {
            ExpressStep data = datas.get(i);

            View layout = LayoutInflater.from(context).inflate(
                    R.layout.item_ems, null);
            addView(layout, i, layoutParams);

            // With minShowCount at 1, only the first row stays visible while collapsed.
            if (isHide && i >= minShowCount) {
                layout.setVisibility(GONE);
            }

            LinearLayout icon = (LinearLayout) layout
                    .findViewById(R.id.item_ems_icon);
            TextView time = (TextView) layout.findViewById(R.id.item_ems_time);
            TextView content = (TextView) layout
                    .findViewById(R.id.item_ems_content);

            // Row 0 gets the end marker and the last row gets the start marker. A one-item list
            // takes the first branch, so its only row shows the end marker.
            if (i == 0) {
                icon.setBackgroundResource(R.drawable.ems_step_end);
            } else if (i == datas.size() - 1) {
                icon.setBackgroundResource(R.drawable.ems_step_start);
            } else {
                icon.setBackgroundResource(R.drawable.ems_step_point);
            }

            time.setText(DataConvert.convertToYearSecond(data.ExpressDate));

            content.setText(data.ExpressContent);
        }
    }

    public void changeHide() {
        isHide = !isHide;
        int visibility;
        if (isHide) {
            visibility = GONE;
        } else {
            visibility = VISIBLE;
        }
        // Before initData runs, the list is empty and this loop does nothing.
        for (int i = minShowCount; i < getCount(); i++) {
            getChildAt(i).setVisibility(visibility);
        }
    }

    public boolean isHide() {
        return isHide;
    }

    public int getCount() {
        return datas.size();
    }

    public int getMinShowCount() {
        return minShowCount;
    }
}
