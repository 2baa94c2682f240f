/*
 * GridView adapter that attaches itself in its constructor and collects adverts batch by batch:
 * addItems appends a batch and counts it, and clear empties the list and resets the count. Each
 * row shows the advert's text and an image loaded with Glide, with a default image when there is
 * no picture URL. isInit is only stored for callers; the adapter never reads it.
 */
package com.zalmetia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalmetia.R;
import com.zalmetia.code.detail.Advert;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐列表适配器；page为上次清空后加入的批次数
 */
public class AdvertAdapter extends BaseAdapter {
    private final List<Advert> items = new ArrayList<>();
    private final Activity context;
    private int page;
    private boolean isInit = true;//是否刷新初始化

    public AdvertAdapter(Activity context, GridView gridView) {
        this.context = context;
        gridView.setAdapter(this);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        return getAdvert(position);
    }

    public Advert getAdvert(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void addItems(List<Advert> adverts) {
        items.addAll(adverts);
        // Counts batches since the last clear, empty ones included; e.g. clear followed by two
        // addItems gives 2.
        page++;
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        page = 0;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_advert, parent, false);
        }
        Advert advert = items.get(position);
        ((TextView) convertView.findViewById(R.id.content)).setText(advert.content);
        ImageView icon = convertView.findViewById(R.id.icon);
        // A null or all-whitespace URL loads the default image directly. A Glide load is issued on
        // both branches, which replaces any earlier request on a recycled ImageView.
        if (advert.pictureUrl != null && advert.pictureUrl.trim().length() > 0) {
            Glide.with(context).load(advert.pictureUrl).placeholder(R.drawable.default_image).into(icon);
        } else {
            Glide.with(context).load(R.drawable.default_image).into(icon);
        }
        return convertView;
    }

    public int getPage() {
        return page;
    }

    public boolean isInit() {
        return isInit;
    }

    public void setInit(boolean isInit) {
        this.isInit = isInit;
    }
}
