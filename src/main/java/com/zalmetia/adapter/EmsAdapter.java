/*
 * Lists tracking entries from a list the caller owns, in the order given, treating the first entry
 * as the latest update and the last as the pickup. A null list shows as empty. Each row gets a
 * time, text and a step icon chosen by position.
 */
package com.zalmetia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmetia.R;
import com.zalmetia.code.detail.EmsData;

import java.util.List;

/**
 * 物流动态列表，最新的在前
 */
public class EmsAdapter extends BaseAdapter {
    private final Context context;
    private final List<EmsData> datas;

    public EmsAdapter(Context context, List<EmsData> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never asked for one.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_ems, parent, false);
        EmsData data = datas.get(position);
        // 第一条是最新的动态，最后一条是揽件
        int icon = position == 0 ? R.drawable.ems_step_end : position == getCount() - 1 ? R.drawable.ems_step_start : R.drawable.ems_step_point;
        view.findViewById(R.id.item_ems_icon).setBackgroundResource(icon);
        ((TextView) view.findViewById(R.id.item_ems_time)).setText(data.getTime());
        ((TextView) view.findViewById(R.id.item_ems_content)).setText(data.getContext());
        return view;
    }
}
