/*
 * Shows a list of DynamicContent entries, each either styled text or a group of images laid out in
 * a FlexboxLayout, with an optional tip entry kept at the end of the list. The mutators keep the
 * tip last: addItem inserts before it, setHasTip appends or drops the last entry, and reset and
 * setItems re-append it. Structural changes notify RecyclerView and then the data-change listener.
 * Binding picks a layout per item type and wires click handlers that highlight the row and report
 * the item, except on the tip row, which opens a VIP dialog instead.
 */
package com.zalmetia.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;
import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.VipActivity;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.dialog.CommonDialog;
import com.zalmetia.listener.OnActionListener;
import com.zalmetia.listener.OnDialogListener;
import com.zalmetia.listener.OnItemValueClickListener;
import com.zalmetia.model.dynamic.DynamicContent;
import com.zalmetia.model.dynamic.DynamicImage;
import com.zalmetia.model.dynamic.DynamicImages;
import com.zalmetia.model.dynamic.DynamicText;

import java.util.ArrayList;
import java.util.List;

public class DynamicContentAdapter extends RecyclerView.Adapter<DynamicContentAdapter.ViewHolder> {

    private final FragmentActivity activity;
    private OnItemValueClickListener<DynamicContent> onItemClickListener;
    private OnActionListener onDataChangeListener;
    private List<DynamicContent> contents;
    private final int width;
    private final RequestOptions requestOptions;
    private final RequestOptions originalRequestOptions;
    /**
     * Single sentinel instance; init recognises the tip by reference (==), not by its content.
     */
    private final DynamicText dynamicTip;
    /**
     * Row last highlighted by a click or long click; only this one is remembered, and
     * clearSelectedView restores its background.
     */
    private View selectedView;
    /**
     * When true, the tip is expected to be the final element of contents; addItem, getValidCount
     * and setHasTip rely on that position.
     */
    private boolean hasTip;

    public DynamicContentAdapter(FragmentActivity activity, boolean hasTip) {
        this.contents = new ArrayList<>();
        this.activity = activity;
        this.hasTip = hasTip;
        dynamicTip = new DynamicText();
        if (hasTip) {
            contents.add(dynamicTip);
        }
        // Usable row width is the screen width minus padding6 on both sides, e.g. a 1080 px screen
        // with 24 px padding gives 1032 px, which is later divided among image columns.
        width = ConfigManager.getScreenSize(activity).getWidth()
                - activity.getResources().getDimensionPixelSize(R.dimen.padding6) * 2;
        // Scaled loads for grid or full-width images; nothing is written to Glide's disk cache.
        requestOptions = new RequestOptions()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.default_image)
                .error(R.drawable.default_image);
        // Same as above but loads the bitmap at its own pixel size, used for a single centered
        // image whose container wraps its content.
        originalRequestOptions = new RequestOptions()
                .dontAnimate()
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.default_image)
                .error(R.drawable.default_image);
    }

    /**
     * Empties the list but keeps the tip when enabled, then tells both RecyclerView and the
     * data-change listener.
     */
    public void reset() {
        contents.clear();
        if (hasTip) {
            contents.add(dynamicTip);
        }
        notifyDataSetChanged();
        onDataChange();
    }

    /**
     * Adopts the caller's list as the backing store, so appending the tip also changes that list,
     * and later add and delete calls modify it too.
     */
    public void setItems(List<DynamicContent> contents) {
        this.contents = contents;
        if (hasTip) {
            contents.add(dynamicTip);
        }
        notifyDataSetChanged();
        onDataChange();
    }

    public void addItem(DynamicContent dynamicContent) {
        if (hasTip) {
            // The tip occupies the last slot, so the new entry goes right before it: with two
            // entries plus the tip (size 3) it lands at index 2 and the tip shifts to 3.
            int index = contents.size() - 1;
            contents.add(index, dynamicContent);
            notifyItemInserted(index);
        } else {
            contents.add(dynamicContent);
            notifyItemInserted(contents.size() - 1);
        }
        onDataChange();
    }

    public void addItem(int index, DynamicContent dynamicContent) {
        // Valid positions are 0 to size inclusive; anything else is ignored without any
        // notification. The index counts the tip like any other entry.
        if (index < 0 || index > contents.size()) {
            return;
        }
        contents.add(index, dynamicContent);
        notifyItemInserted(index);
        onDataChange();
    }

    public void updateItem(DynamicContent oldContent, DynamicContent newContent) {
        // Looks up by equals and replaces the first match; unknown items are ignored. Unlike add
        // and delete, the data-change listener is not called.
        int index = contents.indexOf(oldContent);
        if (index < 0) {
            return;
        }
        contents.set(index, newContent);
        notifyItemChanged(index);
    }

    public void deleteItem(DynamicContent dynamicContent) {
        // Removes the first entry equal to the argument; if none matches, nothing is notified.
        int index = contents.indexOf(dynamicContent);
        if (index < 0) {
            return;
        }
        contents.remove(index);
        notifyItemRemoved(index);
        onDataChange();
    }

    /**
     * Returns the live backing list, with the tip included when enabled.
     */
    public List<DynamicContent> getItems() {
        return contents;
    }

    public int getItemIndex(DynamicContent dynamicContent) {
        return contents.indexOf(dynamicContent);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }

    /**
     * Count of real entries, excluding the tip.
     */
    public int getValidCount() {
        return hasTip ? contents.size() - 1 : contents.size();
    }

    /**
     * Restores the highlighted row to a transparent background and forgets it; does nothing when
     * no row is selected.
     */
    public void clearSelectedView() {
        if (selectedView != null) {
            selectedView.setBackgroundColor(Color.TRANSPARENT);
            selectedView = null;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View view = layoutInflater.inflate(R.layout.item_dynamic_content, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DynamicContentAdapter.ViewHolder holder, int position) {
        holder.init(contents.get(position));
    }

    private void onDataChange() {
        if (onDataChangeListener != null) {
            onDataChangeListener.onAction();
        }
    }

    /**
     * Each row holds both a TextView and a FlexboxLayout; init shows one and hides the other
     * depending on the item.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView text;
        FlexboxLayout layout;
        private final View view;

        ViewHolder(View view) {
            super(view);
            this.view = view;
            text = view.findViewById(R.id.item_dynamic_content_text);
            layout = view.findViewById(R.id.item_dynamic_content_layout);
        }

        /**
         * Reconfigures a possibly recycled row: on every path it clears old image views where the
         * layout is used and replaces both click listeners.
         */
        void init(DynamicContent item) {
            // Tip row shows the tip layout and opens the VIP dialog on click or long click; the
            // early return keeps the selection listeners below from being attached.
            if (item == dynamicTip) {
                text.setVisibility(View.GONE);
                layout.setVisibility(View.VISIBLE);
                layout.removeAllViews();
                LayoutInflater inflater = LayoutInflater.from(activity);
                View linearLayout = inflater.inflate(R.layout.view_dynamic_content_tip, null);
                layout.addView(linearLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showVipDialog();
                    }
                });
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showVipDialog();
                        return true;
                    }
                });
                return;
            }
            if (item instanceof DynamicImages) {
                text.setVisibility(View.GONE);
                layout.setVisibility(View.VISIBLE);
                layout.removeAllViews();
                DynamicImages dynamicImages = (DynamicImages) item;
                int column = dynamicImages.column;
                List<DynamicImage> images = dynamicImages.images;
                int imageSize = images.size();
                // Never more columns than images; with no images column becomes 0, the
                // single-column branch runs and no children are added.
                column = Math.min(column, imageSize);
                // Width of each item container; the image inside gets imageWidth
                int value = -1;
                int imageWidth;
                RequestOptions requestOptions;
                // Grid: each container gets an equal share, e.g. 1032 / 3 = 344 px, and the image
                // fills it; SPACE_BETWEEN spreads the pixels left over by the integer division.
                if (column > 1) {
                    layout.setJustifyContent(JustifyContent.SPACE_BETWEEN);
                    value = width / column;
                    requestOptions = DynamicContentAdapter.this.requestOptions;
                    imageWidth = -1;
                } else {
                    // One column: a full-screen image keeps MATCH_PARENT for both container and
                    // image; otherwise the container wraps, the image loads at original size and
                    // the row is centered.
                    if (dynamicImages.isFillScreen) {
                        requestOptions = DynamicContentAdapter.this.requestOptions;
                    } else {
                        layout.setJustifyContent(JustifyContent.CENTER);
                        value = -2;
                        requestOptions = originalRequestOptions;
                    }
                    imageWidth = value;
                }
                // One params object is reused for every container added in the loop.
                ViewGroup.LayoutParams imgParams = new ViewGroup.LayoutParams(value, ViewGroup.LayoutParams.WRAP_CONTENT);
                for (int i = 0; i < imageSize; i++) {
                    DynamicImage image = images.get(i);
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    View inflate = inflater.inflate(R.layout.item_dynamic_image, null);

                    ImageView picture = inflate.findViewById(R.id.item_dynamic_image);
                    ViewGroup.LayoutParams pictureParams = picture.getLayoutParams();
                    pictureParams.width = imageWidth;
                    picture.setLayoutParams(pictureParams);
                    layout.addView(inflate, imgParams);
                    Glide.with(activity)
                            .load(Uri.parse(image.uri))
                            .apply(requestOptions)
                            .into(picture);
                    TextView descView = inflate.findViewById(R.id.item_dynamic_image_desc);
                    DynamicText desc = image.desc;
                    // Caption is hidden when absent; otherwise it is styled the same way as a text
                    // entry.
                    if (desc == null) {
                        descView.setVisibility(View.GONE);
                    } else {
                        descView.setVisibility(View.VISIBLE);
                        descView.setTypeface(desc.isBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                        // Alignment codes: 1 centers, 2 right-aligns, 0 and any other value
                        // left-align.
                        switch (desc.align) {
                            case 1:
                                descView.setGravity(Gravity.CENTER_HORIZONTAL);
                                break;
                            case 2:
                                descView.setGravity(Gravity.RIGHT);
                                break;
                            case 0:
                            default:
                                descView.setGravity(Gravity.LEFT);
                        }
                        descView.setTextColor(desc.color);
                        descView.setText(desc.text);
                    }
                }
            } else {
                layout.removeAllViews();
                layout.setVisibility(View.GONE);
                text.setVisibility(View.VISIBLE);
                // Every item that is neither the tip nor DynamicImages is cast to DynamicText.
                DynamicText dynamicText = (DynamicText) item;
                // TextView.setTextSize(float) interprets the value in sp.
                text.setTextSize(dynamicText.textSize);
                text.setTypeface(dynamicText.isBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                switch (dynamicText.align) {
                    case 1:
                        text.setGravity(Gravity.CENTER_HORIZONTAL);
                        break;
                    case 2:
                        text.setGravity(Gravity.RIGHT);
                        break;
                    case 0:
                    default:
                        text.setGravity(Gravity.LEFT);
                }
                text.setTextColor(dynamicText.color);
                text.setText(dynamicText.text);
            }
            // Click and long click both highlight the row and report the item, but only when a
            // listener is set; otherwise long click returns false so the event is not consumed.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // Earlier highlighted rows are not reset here; only the latest is kept in
                        // selectedView.
                        selectedView = view;
                        view.setBackgroundResource(R.drawable.dynamic_code_bg_selected);
                        onItemClickListener.onItemClick(item);
                    }
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemClickListener == null) {
                        return false;
                    }
                    selectedView = view;
                    view.setBackgroundResource(R.drawable.dynamic_code_bg_selected);
                    onItemClickListener.onItemClick(item);
                    return true;
                }
            });
        }

        /**
         * Builds the dialog from string resources; confirming opens VipActivity and cancelling
         * does nothing further.
         */
        void showVipDialog() {
            CommonDialog commonDialog = new CommonDialog(
                    activity, MainApplication.getResString(R.string.dynamic_code_vip_tip),
                    MainApplication.getResString(R.string.vip_open_guide),
                    MainApplication.getResString(R.string.cancel), false);
            commonDialog.setOnDialogListener(new OnDialogListener() {
                @Override
                public void onSure() {
                    activity.startActivity(new Intent(activity, VipActivity.class));
                }

                @Override
                public void onCancel() {

                }
            });
            commonDialog.show();
        }
    }

    public void setOnItemClickListener(OnItemValueClickListener<DynamicContent> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnDataChangeListener(OnActionListener onDataChangeListener) {
        this.onDataChangeListener = onDataChangeListener;
    }

    public boolean isHasTip() {
        return hasTip;
    }

    /**
     * Adds or removes the tip only when the flag actually changes, so repeated calls with the same
     * value do nothing. It acts on the last element, which the tip is expected to occupy, and does
     * not call the data-change listener.
     */
    public void setHasTip(boolean hasTip) {
        boolean prevHasTip = this.hasTip;
        this.hasTip = hasTip;
        if (hasTip) {
            if (!prevHasTip) {
                // 原来没有
                contents.add(dynamicTip);
                notifyItemInserted(contents.size() - 1);
            }
        } else {
            if (prevHasTip) {
                // 原来有
                int index = contents.size() - 1;
                contents.remove(index);
                notifyItemRemoved(index);
            }
        }
    }
}
