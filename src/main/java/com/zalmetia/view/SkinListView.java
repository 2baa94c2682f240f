/*
 * Shows skins as a wrapping grid of colour tiles, four per row, with one tile marked as selected.
 * init(data, spacing) must run first: it picks the saved skin and builds the tiles, waiting for
 * the first layout if the width is still 0. Taps and the add, update, remove and reset calls all
 * go through setSelectedIndex. That method moves the mark, saves the skin through ConfigManager
 * and notifies OperatorInfo, while SkinManager stores the skin list changes. The data list and the
 * child views are kept in the same order, so one index addresses both.
 */
package com.zalmetia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.google.android.flexbox.FlexboxLayout;
import com.zalmetia.R;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.skin.Skin;
import com.zalmetia.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class SkinListView extends FlexboxLayout {

    /**
     * Gates addSkin, updateSkin, removeSelectedSkin and resetSkins; all four do nothing until
     * init(data, spacing) has run.
     */
    private boolean isInit = false;
    private Context context;
    private int spacing;
    /**
     * Shared by every tile that is added. It starts as wrap-size before the width is known and is
     * replaced with fixed square params once the width is known.
     */
    private LayoutParams params;

    /**
     * Position of the marked tile, used as an index into both data and the child views.
     */
    private int selectedIndex;
    /**
     * Holder of the tile that currently shows the selection mark, set by
     * ViewHolder.setSelected(true) so that the next selection can unmark it.
     */
    private ViewHolder oldHolder;
    private final SkinManager skinManager = new SkinManager();
    private List<Skin> data = new ArrayList<>();

    public SkinListView(Context context) {
        super(context);
        init(context);
    }

    public SkinListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SkinListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // 1 = wrap
        setFlexWrap(1);
    }

    /**
     * Selects the tile whose id matches the saved skin id, or index 0 if none matches. It then
     * builds the tiles now, or after the first layout that has a width.
     */
    public void init(final List<Skin> data, final int spacing) {
        this.spacing = spacing;
        selectedIndex = 0;
        final long id = ConfigManager.getSkinId();
        for (int i = 0, size = data.size(); i < size; i++) {
            if (id == data.get(i).id) {
                selectedIndex = i;
                break;
            }
        }
        isInit = true;
        final int width = getWidth();
        if (width > 0) {
            // Padding is subtracted so that the four tiles share only the content width.
            init(width - getPaddingLeft() - getPaddingRight(), data);
        } else {
            // Before layout the width is 0, so tiles start with wrap-size params and are rebuilt at
            // the first layout with a width, which then removes the listener so it runs only once.
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            initView(data);
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    final int width = getWidth();
                    if (width > 0) {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // Reads this.data rather than the parameter, because initView already
                        // stored the list and addSkin may have appended to it since.
                        init(width - getPaddingLeft() - getPaddingRight(), SkinListView.this.data);
                    }
                }
            });
        }
    }

    private void init(final int width, final List<Skin> data) {
        // Each tile gets a quarter of the width minus its two margins. For example, width 1000 and
        // spacing 10 give 250 - 20 = 230 px tiles, and 230 plus 10 px on each side fills exactly
        // 250.
        final int itemSize = width / 4 - spacing * 2;
        params = new LayoutParams(itemSize, itemSize);
        params.leftMargin = spacing;
        params.topMargin = spacing;
        params.rightMargin = spacing;
        params.bottomMargin = spacing;
        initView(data);
    }

    private void initView(List<Skin> data) {
        // The old holder belongs to views that are about to be removed, so it is forgotten before
        // the tiles are rebuilt.
        oldHolder = null;
        removeAllViews();
        this.data = data;
        for (int i = 0, size = this.data.size(); i < size; i++) {
            addView(i);
        }
    }

    private void addView(final int index) {
        final Skin skin = data.get(index);
        final View view = LayoutInflater.from(context).inflate(R.layout.item_color, null);
        addView(view, index, params);
        final ViewHolder holder = new ViewHolder();
        holder.color = view.findViewById(R.id.item_color);
        holder.selected = view.findViewById(R.id.item_color_selected);
        holder.color.setBackgroundColor(skin.bg);
        // Marking the tile here neither saves the skin nor notifies listeners; that happens only
        // through setSelectedIndex.
        if (index == selectedIndex) {
            holder.setSelected(true);
        }
        view.setTag(holder);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finds the skin's current position at tap time instead of capturing index,
                // because removals shift later tiles. A -1 result fails the range check and is
                // ignored.
                setSelectedIndex(data.indexOf(skin), false);
            }
        });
    }

    private void setSelectedIndex(int index, boolean force) {
        // force re-applies the same index so that the saved skin and the listeners are refreshed
        // after an add, update, remove or reset. A tap on the tile that is already selected does
        // nothing.
        if (force || index != selectedIndex) {
            if (index >= 0 && index < getChildCount()) {
                selectedIndex = index;
                if (oldHolder != null) {
                    oldHolder.setSelected(false);
                }
                final View child = getChildAt(selectedIndex);
                final ViewHolder holder = (ViewHolder) child.getTag();
                holder.setSelected(true);
                // Each accepted selection saves the skin through ConfigManager and then notifies
                // OperatorInfo's skin listeners.
                ConfigManager.setSelectedSkin(data.get(selectedIndex));
                OperatorInfo.getInstance().sendSkinChangedListener();
            }
        }
    }

    public Skin getSelectedItem() {
        if (selectedIndex >= 0 && selectedIndex < data.size()) {
            return data.get(selectedIndex);
        }
        return null;
    }

    public void addSkin(int bg) {
        if (isInit) {
            final Skin skin = new Skin();
            skin.bg = bg;
            skinManager.addSkin(skin);
            data.add(skin);
            final int index = data.size() - 1;
            addView(index);
            // The new tile is appended at the end and selected with force.
            setSelectedIndex(index, true);
        }
    }

    public void updateSkin(int bg) {
        if (isInit) {
            final Skin skin = getSelectedItem();
            if (skin != null) {
                skin.bg = bg;
                skinManager.updateSkin(skin);
                // oldHolder is the selected tile's holder here, so its colour is repainted in
                // place without rebuilding the tiles.
                oldHolder.color.setBackgroundColor(skin.bg);
                setSelectedIndex(selectedIndex, true);
            }
        }
    }

    public void removeSelectedSkin() {
        if (isInit) {
            // At least one skin is always kept; with a single skin the call does nothing.
            if (data.size() > 1) {
                if (selectedIndex >= 0 && selectedIndex < data.size()) {
                    final Skin skin = data.remove(selectedIndex);
                    skinManager.removeSkin(skin.id);
                    // The selected tile's view is about to be removed, so its holder must not be
                    // unmarked later.
                    oldHolder = null;
                    removeViewAt(selectedIndex);
                    // Removing the last tile moves the selection back by one: with three skins,
                    // removing index 2 leaves index 1 selected. Otherwise the next skin slides
                    // into the same index.
                    if (selectedIndex >= data.size()) {
                        selectedIndex = data.size() - 1;
                    }
                    setSelectedIndex(selectedIndex, true);
                }
            }
        }
    }

    public void resetSkins() {
        if (isInit) {
            skinManager.clearSkins();
            selectedIndex = 0;
            // Rebuilds the tiles from the defaults that ConfigManager.initSkins creates in
            // skinManager, reusing the current tile params.
            initView(ConfigManager.initSkins(context, skinManager));
            setSelectedIndex(selectedIndex, true);
        }
    }

    class ViewHolder {

        View color;
        ImageView selected;

        /**
         * Showing the mark also records this holder as oldHolder; hiding it leaves oldHolder
         * unchanged.
         */
        public void setSelected(boolean isSelected) {
            if (isSelected) {
                selected.setVisibility(VISIBLE);
                oldHolder = this;
            } else {
                selected.setVisibility(GONE);
            }
        }

    }

}
