/*
 * Pages a ViewPager through a caller-built list of views. instantiateItem adds the page's view to
 * the container and returns that view as its key, destroyItem removes it, and isViewFromObject
 * matches by identity.
 */
package com.zalmetia.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 以视图列表为页面的适配器
 */
public class ViewPagerAdapter extends PagerAdapter {
	/**
	 * Starts empty, so getCount is 0 before setViews is called.
	 */
	private List<View> views = new ArrayList<View>();

	public void setViews(List<View> views) {
		this.views = views;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
