/*
 * Backs an image-editing grid whose list ends with a sentinel add-image tile, appended in the
 * constructor to the caller's list. Inserts go before that tile, and the picture viewer is given
 * every entry except the last. Binding styles the add tile, records its measured height in
 * imageHeight, and sizes image tiles bound afterwards to the same height. Image tiles offer edit,
 * delete and full-screen viewing, and delete removes the entry itself before telling the delete
 * listener.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zalmetia.MainApplication;
import com.zalmetia.PictureActivity;
import com.zalmetia.R;
import com.zalmetia.listener.OnActionListener;
import com.zalmetia.listener.OnItemValueClickListener;
import com.zalmetia.model.dynamic.DynamicImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DynamicPreImageAdapter extends RecyclerView.Adapter<DynamicPreImageAdapter.ViewHolder> {

    private final FragmentActivity activity;
    private final List<DynamicImage> images;
    /**
     * Sentinel tile with no URI; init recognises it by reference.
     */
    private final DynamicImage addImage;
    private final OnActionListener onAddImageListener;
    private OnItemValueClickListener<DynamicImage> onItemEditListener;
    private OnItemValueClickListener<DynamicImage> onItemDeleteListener;
    /**
     * Height of the add tile once laid out; 0 until measured, after which image tiles are given
     * this height.
     */
    private int imageHeight;

    public DynamicPreImageAdapter(FragmentActivity activity, List<DynamicImage> images, OnActionListener onAddImageListener) {
        this.addImage = new DynamicImage(null, 1);
        this.activity = activity;
        // The caller's list becomes the backing list and gains the add tile at its end.
        images.add(addImage);
        this.images = images;
        this.onAddImageListener = onAddImageListener;
    }

    public void addItem(DynamicImage image) {
        // Inserts just before the add tile: with two images plus the tile (size 3) the new image
        // goes to index 2.
        int index = images.size() - 1;
        images.add(index, image);
        notifyItemInserted(index);
    }

    public void updateItem(DynamicImage oldImage, DynamicImage newImage) {
        // Replaces the first equal entry; ignored when absent.
        int index = images.indexOf(oldImage);
        if (index < 0) {
            return;
        }
        images.set(index, newImage);
        notifyItemChanged(index);
    }

    /**
     * Exchanges the two entries; for adjacent positions a swap yields the same order that
     * notifyItemMoved describes.
     */
    public void moveItem(int fromPosition, int toPosition) {
        Collections.swap(images, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Returns the live list, with the add tile as its last entry.
     */
    public List<DynamicImage> getItems() {
        return images;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View view = layoutInflater.inflate(R.layout.item_dynamic_preimage, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DynamicPreImageAdapter.ViewHolder holder, int position) {
        holder.init(images.get(position));
    }

    public void setOnItemEditListener(OnItemValueClickListener<DynamicImage> onItemEditListener) {
        this.onItemEditListener = onItemEditListener;
    }

    public void setOnItemDeleteListener(OnItemValueClickListener<DynamicImage> onItemDeleteListener) {
        this.onItemDeleteListener = onItemDeleteListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView preimage;
        TextView desc;
        TextView edit;
        TextView delete;
        LinearLayout operation;
        private final View view;

        ViewHolder(View view) {
            super(view);
            this.view = view;
            preimage = view.findViewById(R.id.item_dynamic_preimage);
            desc = view.findViewById(R.id.item_dynamic_preimage_desc);
            edit = view.findViewById(R.id.item_dynamic_preimage_edit);
            delete = view.findViewById(R.id.item_dynamic_preimage_delete);
            operation = view.findViewById(R.id.item_dynamic_preimage_operation);
        }

        /**
         * Each branch sets visibility, background and the preview's click handler, so a recycled
         * row does not keep the other kind's setup.
         */
        void init(DynamicImage item) {
            if (item == addImage) {
                desc.setVisibility(View.GONE);
                operation.setVisibility(View.GONE);
                // The row itself has no click action; only the preview reacts, calling
                // onAddImageListener without a null check, so the listener given to the
                // constructor must be non-null.
                view.setOnClickListener(null);
                preimage.setBackgroundColor(activity.getColor(R.color.bg_dark));
                Glide.with(activity)
                        .load(R.drawable.image_add)
                        .apply(new RequestOptions()
                                .dontAnimate()
                                .diskCacheStrategy(DiskCacheStrategy.NONE))
                        .into(preimage);
                preimage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAddImageListener.onAction();
                    }
                });
                // Measures the add tile once: the listener stores the first positive height and
                // then removes itself, so later layouts do not change imageHeight.
                if (imageHeight == 0) {
                    preimage.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            int height = bottom - top;
                            if (height > 0) {
                                imageHeight = height;
                                preimage.removeOnLayoutChangeListener(this);
                            }
                        }
                    });
                }
            } else {
                desc.setVisibility(View.VISIBLE);
                operation.setVisibility(View.VISIBLE);
                preimage.setBackgroundColor(Color.TRANSPARENT);
                // Matches image tiles to the add tile's height; tiles bound before that
                // measurement keep their layout height.
                if (imageHeight > 0) {
                    ViewGroup.LayoutParams layoutParams = preimage.getLayoutParams();
                    layoutParams.height = imageHeight;
                    preimage.setLayoutParams(layoutParams);
                }
                Glide.with(activity)
                        .load(Uri.parse(item.uri))
                        .apply(new RequestOptions()
                                .dontAnimate()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .placeholder(R.drawable.default_image)
                                .error(R.drawable.default_image))
                        .into(preimage);
                // Without a caption, shows a centered placeholder string in the light text color.
                if (item.desc == null) {
                    desc.setTypeface(Typeface.DEFAULT);
                    desc.setGravity(Gravity.CENTER_HORIZONTAL);
                    desc.setTextColor(activity.getColor(R.color.text_light));
                    desc.setText(MainApplication.getResString(R.string.image_desc_empty));
                } else {
                    desc.setTypeface(item.desc.isBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                    // Alignment codes: 1 centers, 2 right-aligns, 0 and any other value
                    // left-align.
                    switch (item.desc.align) {
                        case 1:
                            desc.setGravity(Gravity.CENTER_HORIZONTAL);
                            break;
                        case 2:
                            desc.setGravity(Gravity.RIGHT);
                            break;
                        case 0:
                        default:
                            desc.setGravity(Gravity.LEFT);
                    }
                    desc.setTextColor(item.desc.color);
                    desc.setText(item.desc.text);
                }
                edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemEditListener != null) {
                            onItemEditListener.onItemClick(item);
                        }
                    }
                });
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Looks the item up at click time instead of using the bound position, so
                        // earlier removals do not leave a stale index; the list is updated before
                        // the delete listener runs.
                        int index = images.indexOf(item);
                        if (index >= 0) {
                            images.remove(index);
                            notifyItemRemoved(index);
                        }
                        if (onItemDeleteListener != null) {
                            onItemDeleteListener.onItemClick(item);
                        }
                    }
                });
                preimage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, PictureActivity.class);
                        ArrayList<Uri> uris = new ArrayList<>();
                        int size = images.size();
                        // 不包含 “上传图片” 的按钮
                        size = size - 1;
                        // Because the add tile comes last, dropping the final entry leaves only
                        // images in their list order.
                        for (int i = 0; i < size; i++) {
                            uris.add(Uri.parse(images.get(i).uri));
                        }
                        intent.putParcelableArrayListExtra("uri", uris);
                        // With the add tile after all images, this index points at the same image
                        // in uris as in images.
                        int index = images.indexOf(item);
                        if (index >= 0) {
                            intent.putExtra("index", index);
                        }
                        // Lets the viewer read the content URIs it is given.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        activity.startActivity(intent);
                    }
                });
            }
        }
    }
}
