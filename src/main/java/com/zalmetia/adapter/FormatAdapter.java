/*
 * Shows a list of Format choices as tabs with one selected entry, held by reference in
 * selectedFormat. A click on an unselected row asks the adapter to rebind the previous selection,
 * restyles the clicked row directly, then reports the new Format to the optional listener.
 * setSelected shows the selection through text color, weight and underline height.
 */
package com.zalmetia.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmetia.R;
import com.zalmetia.code.Format;
import com.zalmetia.listener.OnItemValueClickListener;

import java.util.List;

public class FormatAdapter extends RecyclerView.Adapter<FormatAdapter.ViewHolder> {
    private final FragmentActivity activity;
    private final List<Format> formats;
    private Format selectedFormat;
    private OnItemValueClickListener<Format> onItemClickListener;

    /**
     * index must be a valid position in dataList, or get throws. The list reference is stored as
     * given, so later changes to it show through.
     */
    public FormatAdapter(FragmentActivity activity, List<Format> dataList, int index) {
        this.activity = activity;
        this.formats = dataList;
        this.selectedFormat = dataList.get(index);
    }

    public void setOnItemClickListener(OnItemValueClickListener<Format> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * indexOf compares with equals and returns -1 if the selected Format is no longer in the list.
     */
    public int getSelectedIndex() {
        return formats.indexOf(selectedFormat);
    }

    public Format getSelectedFormat() {
        return selectedFormat;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_format, parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.init(formats.get(position));
    }

    @Override
    public int getItemCount() {
        return formats.size();
    }

    @Override
    public long getItemId(int p) {
        return p;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView text;
        View line;

        ViewHolder(View view) {
            super(view);
            this.view = view;
            text = view.findViewById(R.id.item_format_text);
            line = view.findViewById(R.id.item_format_line);
        }

        void init(final Format item) {
            text.setText(item.text);
            // Compared by reference, not with equals, so an equal but distinct Format instance is
            // drawn unselected.
            setSelected(item == selectedFormat);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicking the row that is already selected does nothing, and the listener is
                    // not called.
                    if (item != selectedFormat) {
                        // notifyItemChanged refreshes the old row, and its rebind sees the new
                        // selectedFormat and draws that row unselected; a -1 index is skipped.
                        int index = formats.indexOf(selectedFormat);
                        if (index >= 0) {
                            notifyItemChanged(index);
                        }
                        selectedFormat = item;
                        // The clicked row is restyled at once rather than waiting for a rebind.
                        setSelected(true);
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(item);
                        }
                    }
                }
            });
        }

        /**
         * Selected rows use the text_focus color in bold with a line_size3 underline; other rows
         * use gray text, normal weight and a line_size1 line.
         */
        private void setSelected(boolean selected) {
            ViewGroup.LayoutParams params = line.getLayoutParams();
            if (selected) {
                int color = activity.getColor(R.color.text_focus);
                text.setTextColor(color);
                text.setTypeface(null, Typeface.BOLD);
                line.setBackgroundColor(color);
                params.height = activity.getResources().getDimensionPixelSize(R.dimen.line_size3);
            } else {
                text.setTextColor(activity.getColor(R.color.text_gray));
                text.setTypeface(null, Typeface.NORMAL);
                line.setBackgroundColor(activity.getColor(R.color.line_gray));
                params.height = activity.getResources().getDimensionPixelSize(R.dimen.line_size1);
            }
            // Setting the params back on the view applies the new line height.
            line.setLayoutParams(params);
        }
    }
}
