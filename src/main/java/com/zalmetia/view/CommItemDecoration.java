/*
 * Spaces RecyclerView items evenly. For grid and staggered-grid layouts, each item gets half the
 * gap on its left and right and a full gap below. Items in the first row also get a full gap
 * above. With any other layout manager, only the bottom gap is applied.
 */
package com.zalmetia.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 通用Item间距
 */
public class CommItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int spaceHalf;

    /**
     * @param space item之间的间距
     */
    public CommItemDecoration(int space) {
        this.space = space;
        // Integer division rounds down: a space of 5 gives 2 on each side, so neighbouring grid
        // items end up 4 pixels apart.
        this.spaceHalf = space / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Without a layout manager, outRect is left as the superclass set it.
        if (layoutManager == null)
            return;
        int position = parent.getChildAdapterPosition(view);
        // These defaults apply to non-grid layout managers such as a linear list: only a bottom
        // gap.
        int left = 0, right = 0, top = 0, bottom = space;
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            left = spaceHalf;
            right = spaceHalf;
            bottom = space;
            // Positions below the span count form the first row; with span count 3, positions 0 to
            // 2 get the top gap so the grid starts with the same gap as between rows.
            if (position < ((StaggeredGridLayoutManager) layoutManager).getSpanCount())
                top = space;
        } else if (layoutManager instanceof GridLayoutManager) {
            left = spaceHalf;
            right = spaceHalf;
            bottom = space;
            // Same first-row rule as in the staggered case, using the grid's span count.
            if (position < ((GridLayoutManager) layoutManager).getSpanCount())
                top = space;
        }
        outRect.set(left, top, right, bottom);
    }
}
