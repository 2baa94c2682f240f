/*
 * Lists subjects, each row showing the subject's title beside a numbered drawable and an embedded
 * LinearLayoutForListView of its records. Rows are recycled without a holder, so each call looks
 * the views up again and sets a new ExposureRelationAdapter built from the row's records.
 */
package com.zalmetia.adapter;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmetia.R;
import com.zalmetia.exposure.Subject;
import com.zalmetia.view.LinearLayoutForListView;

import java.util.List;

public class ExposureSubjectAdapter extends BaseAdapter {
	private Context context;
	private List<Subject> items;
	/**
	 * Seventeen drawables matched to row positions 0 to 16; later rows get none.
	 */
	private int[] ids = new int[] { R.drawable.list_one, R.drawable.list_two,
			R.drawable.list_three, R.drawable.list_four, R.drawable.list_five,
			R.drawable.list_six, R.drawable.list_seven, R.drawable.list_eight,
			R.drawable.list_nine, R.drawable.list_ten, R.drawable.list_ten_one,
			R.drawable.list_ten_two, R.drawable.list_ten_three,
			R.drawable.list_ten_four, R.drawable.list_ten_five,
			R.drawable.list_ten_six, R.drawable.list_ten_seven };

	/**
	 * Keeps the caller's list rather than copying it, so later changes show after
	 * notifyDataSetChanged.
	 */
	public ExposureSubjectAdapter(Context context, List<Subject> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null && position >= 0 && position < items.size() ? items
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Returns the position as the id with no range check, unlike getItem.
		return position;
	}

	@Override
	public View getView(int postion, View coverView, ViewGroup root) {
		if (coverView == null) {
			coverView = LayoutInflater.from(context).inflate(
					R.layout.item_exposure_subject, null);
		}
		Subject item = items.get(postion);
		TextView title = (TextView) coverView.findViewById(R.id.subject_title);
		title.setText(item.getTitle());
		// For a position past the array end the drawable step is skipped.
		if (postion < ids.length) {
			title.setCompoundDrawablesWithIntrinsicBounds(
					ResourcesCompat.getDrawable(context.getResources(),
							ids[postion], null), null, null, null);
		}
		LinearLayoutForListView subjects = (LinearLayoutForListView) coverView
				.findViewById(R.id.subjects);
		subjects.setAdapter(new ExposureRelationAdapter(context, item
				.getRecords()));
		return coverView;
	}
}
