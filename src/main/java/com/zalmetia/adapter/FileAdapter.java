/*
 * Serves one FileItem list to a RecyclerView and also, through ListAdapter, to a ListView or
 * GridView. Both paths share the same ViewHolder creation and binding. getView reuses
 * onCreateViewHolder and onBindViewHolder and keeps the holder in the row's tag. Every mutator
 * changes the list in place, then notifies both the RecyclerView's observers and the separate
 * DataSetObservable that list views register with, so either kind of view stays in step. Item
 * clicks reach OnItemValueClickListener only on the RecyclerView path.
 */
package com.zalmetia.adapter;

import android.app.Activity;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalmetia.R;
import com.zalmetia.file.FileItem;
import com.zalmetia.listener.OnItemValueClickListener;

import java.util.List;

/**
 * 文件列表：图标（图片显示缩略图）、名称和提示；也可作早期文件页的 ListView、GridView 适配器
 */
public class FileAdapter extends RecyclerView.Adapter<FileAdapter.ViewHolder> implements ListAdapter
{

    private final Activity activity;
    /**
     * The constructor keeps the list it is given rather than a copy, so addTopItem, reset and
     * clear also change the caller's list.
     */
    private final List<FileItem> items;
    private OnItemValueClickListener<FileItem> onItemClickListener;
    /**
     * Observers registered by ListView or GridView. The RecyclerView's own observers are reached
     * through notifyItemInserted and notifyDataSetChanged, so each mutator calls both.
     */
    private final DataSetObservable listObservable = new DataSetObservable();

    public FileAdapter(Activity activity, List<FileItem> items)
    {
        this.activity = activity;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemValueClickListener<FileItem> listener)
    {
        onItemClickListener = listener;
    }

    public FileItem getFileItem(int position)
    {
        return items.get(position);
    }

    public void addTopItem(FileItem item)
    {
        // Inserting at 0 shifts every existing row down by one. notifyItemInserted(0) lets the
        // RecyclerView add just that row.
        items.add(0, item);
        notifyItemInserted(0);
        listObservable.notifyChanged();
    }

    @SuppressWarnings("NotifyDataSetChanged")
    public void reset(List<FileItem> list)
    {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
        listObservable.notifyChanged();
    }

    @SuppressWarnings("NotifyDataSetChanged")
    public void clear()
    {
        items.clear();
        notifyDataSetChanged();
        listObservable.notifyChanged();
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.common_item_file, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        final FileItem item = items.get(position);
        // An explicit iconRes wins. Otherwise directories get the folder drawable and every other
        // type gets the generic file drawable. The chosen resource also serves as Glide's
        // placeholder and error image.
        int iconRes = item.iconRes != 0 ? item.iconRes
                : item.fileType == FileItem.TYPE_DIRECTORY ? R.drawable.common_file_directory : R.drawable.common_file_other;
        // Priority is an in-memory bitmap, then an image file loaded by Glide, then the resource.
        // Clearing Glide before setting the image directly stops an earlier load for this recycled
        // holder from finishing later and overwriting the icon.
        if (item.icon != null)
        {
            Glide.with(activity).clear(holder.icon);
            holder.icon.setImageBitmap(item.icon);
        }
        else if (item.iconFile != null)
        {
            Glide.with(activity).load(item.iconFile).placeholder(iconRes).error(iconRes).centerCrop().into(holder.icon);
        }
        else
        {
            Glide.with(activity).clear(holder.icon);
            holder.icon.setImageResource(iconRes);
        }
        holder.name.setText(item.file.getName());
        holder.tip.setText(item.tip);
        // The listener is bound per row so it captures this row's item. With no listener set, a
        // tap does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (onItemClickListener != null)
                {
                    onItemClickListener.onItemClick(item);
                }
            }
        });
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    /**
     * 列表项的点击由 ListView、GridView 的 OnItemClickListener 处理
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Every row view built here gets its holder as its tag a few lines below, so a convertView
        // from this adapter always yields a holder. View type 0 fits because getViewTypeCount is
        // 1.
        ViewHolder holder = convertView == null ? onCreateViewHolder(parent, 0) : (ViewHolder) convertView.getTag();
        onBindViewHolder(holder, position);
        holder.itemView.setTag(holder);
        // onBindViewHolder put a click listener on the row. Removing it and making the row
        // non-clickable lets the ListView or GridView get the tap through its OnItemClickListener
        // instead of the row taking it.
        holder.itemView.setOnClickListener(null);
        holder.itemView.setClickable(false);
        return holder.itemView;
    }

    /**
     * One layout for all rows. ListAdapter's getItemId and hasStableIds are met by
     * RecyclerView.Adapter's own methods.
     */
    @Override
    public int getViewTypeCount()
    {
        return 1;
    }

    @Override
    public boolean isEmpty()
    {
        return items.isEmpty();
    }

    @Override
    public boolean areAllItemsEnabled()
    {
        return true;
    }

    @Override
    public boolean isEnabled(int position)
    {
        return true;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer)
    {
        // Only list views register here. The RecyclerView keeps its own observer list.
        listObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer)
    {
        listObservable.unregisterObserver(observer);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public final ImageView icon;
        final TextView name;
        final TextView tip;

        ViewHolder(View itemView)
        {
            super(itemView);
            icon = itemView.findViewById(R.id.common_item_file_icon);
            name = itemView.findViewById(R.id.common_item_file_name);
            tip = itemView.findViewById(R.id.common_item_file_tip);
        }
    }
}
