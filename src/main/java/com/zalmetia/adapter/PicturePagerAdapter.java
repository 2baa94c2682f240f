/*
 * Pages through a fixed set of pictures, with one PictureView built up front for each Uri, all
 * sharing the same request options. The views live as long as the adapter does; they are only
 * attached to and detached from the pager container. When the primary page changes, neighbouring
 * pages that are currently attached get initView. setSelectedIndex does the same for a chosen
 * page.
 */
package com.zalmetia.adapter;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.request.RequestOptions;
import com.zalmetia.view.PictureView;

import java.util.ArrayList;
import java.util.List;

public class PicturePagerAdapter extends PagerAdapter {
    private final List<PictureView> views = new ArrayList<>();

    public PicturePagerAdapter(FragmentActivity activity, ArrayList<Uri> uris, RequestOptions options) {
        for (int i = 0; i < uris.size(); i++) {
            PictureView view = new PictureView(activity, uris.get(i), options);
            views.add(view);
        }
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The stored view itself is added and returned as the page key, which is why
        // isViewFromObject compares by identity.
        PictureView view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * The last primary position, or -1 before the first one; it lets repeated setPrimaryItem calls
     * for the same page skip the work.
     */
    private int cachedIndex = -1;

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (position != cachedIndex) {
            cachedIndex = position;

            // For position 3 of 5, pages 2 and 4 are refreshed. At position 0 only page 1 is
            // refreshed, and at the last position only the page before it. A view without a parent
            // is not attached and is skipped.
            int _position = position - 1;
            if (_position >= 0) {
                PictureView view = views.get(_position);
                if (view.getParent() != null) {
                    view.initView();
                }
            }

            _position = position + 1;
            if (_position < views.size()) {
                PictureView view = views.get(_position);
                if (view.getParent() != null) {
                    view.initView();
                }
            }
        }
    }

    public void setSelectedIndex(int index) {
        PictureView view = views.get(index);
        view.initView();
    }
}
