/*
 * Feeds a ListView with one row per Exposure, showing its title and publication date. Tapping a
 * row starts ExposureDetailActivity and passes the exposure's suid as the "suid" extra. A null
 * list shows as an empty list.
 */
package com.zalmetia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmetia.ExposureDetailActivity;
import com.zalmetia.R;
import com.zalmetia.exposure.Exposure;

import java.util.List;

/**
 * 专题下的相关曝光，点击打开详情
 */
public class ExposureRelationAdapter extends BaseAdapter {
	private Context context;
	private List<Exposure> items;

	public ExposureRelationAdapter(Context context, List<Exposure> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be built before data arrives.
		// getItem and getView still need a non-null list.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View coverView, ViewGroup root) {
		if (coverView == null) {
			coverView = LayoutInflater.from(context).inflate(R.layout.item_exposure_relation, null);
		}
		final Exposure item = items.get(position);
		((TextView) coverView.findViewById(R.id.title)).setText(item.getTitle());
		((TextView) coverView.findViewById(R.id.pubdate)).setText(item.getPubdate());
		// The listener is set again on every bind, because a recycled row would otherwise open the
		// exposure it showed before.
		coverView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ExposureDetailActivity.class);
				// The only extra passed is the suid, under the key "suid".
				intent.putExtra("suid", item.getSuid());
				context.startActivity(intent);
			}
		});
		return coverView;
	}
}
