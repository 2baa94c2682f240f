/*
 * Shows a paged list of dynamic codes with title, id, show count, size, an enabled toggle,
 * creation date, deadline and audit note. Paging works through one shared PaginationDataRequest:
 * reset returns to page 1 and clears the rows, and each addItems appends a page and advances the
 * counter. updateNewItem swaps in a fresh copy matched by Id, while updateItem only redraws an
 * object already in the list. Tapping or long-pressing a row marks it with a selected background,
 * remembers it in selectedView and reports it to the item listener; clearSelectedView restores the
 * plain background. The enabled icon only reports the tap, and the adapter does not change
 * EnabledMark itself.
 */
package com.zalmetia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmetia.R;
import com.zalmetia.convert.DataConvert;
import com.zalmetia.file.FileManager;
import com.zalmetia.http.request.DynamicCodeHistoryRequest;
import com.zalmetia.http.request.PaginationDataRequest;
import com.zalmetia.listener.OnItemValueClickListener;
import com.zalmetia.listener.OnValueChangedListener;
import com.zalmetia.model.dynamic.DynamicCode;
import com.zalmetia.validation.Validation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DynamicCodeAdapter extends RecyclerView.Adapter<DynamicCodeAdapter.ViewHolder> {
    private final FragmentActivity activity;
    private final List<DynamicCode> codes = new ArrayList<>();

    /**
     * Paging state shared with the caller through getPaginationDataRequest; reset and addItems
     * change its page and time.
     */
    private final PaginationDataRequest<DynamicCodeHistoryRequest> paginationDataRequest;
    private OnItemValueClickListener<DynamicCode> onItemClickListener;
    private OnValueChangedListener<DynamicCode> onEnableChangedListener;
    /**
     * The row view last highlighted by a tap or long press; only this one is reset by
     * clearSelectedView.
     */
    private View selectedView;

    public DynamicCodeAdapter(FragmentActivity activity) {
        this.activity = activity;

        this.paginationDataRequest = new PaginationDataRequest<>();
        this.paginationDataRequest.data = new DynamicCodeHistoryRequest();
    }

    public PaginationDataRequest<DynamicCodeHistoryRequest> getPaginationDataRequest() {
        return paginationDataRequest;
    }

    public void reset() {
        this.paginationDataRequest.time = new Date();
        this.paginationDataRequest.page = 1;

        this.codes.clear();

        notifyDataSetChanged();
    }

    /**
     * Advances the page once per call, even for an empty list. Example: after reset the page is 1;
     * 15 rows notify positions 0 to 14 and set it to 2.
     */
    public void addItems(List<DynamicCode> list) {
        int index = this.codes.size();
        this.codes.addAll(list);

        this.paginationDataRequest.page += 1;
        this.notifyItemRangeInserted(index, list.size());
    }

    public void addTopItem(DynamicCode dynamicCode) {
        this.codes.add(0, dynamicCode);

        this.notifyItemInserted(0);
    }

    /**
     * Replaces the first row whose Id equals the incoming one and redraws it; with no match
     * nothing changes. equals is called on the incoming Id, so that Id must not be null.
     */
    public void updateNewItem(DynamicCode dynamicCode) {
        for (int i = 0; i < this.codes.size(); i++) {
            if (dynamicCode.Id.equals(this.codes.get(i).Id)) {
                this.codes.set(i, dynamicCode);

                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Finds the row with DynamicCode.equals and redraws it, which suits an object already in the
     * list that was changed in place; a missing object is ignored.
     */
    public void updateItem(DynamicCode item) {
        int index = this.codes.indexOf(item);
        if (index >= 0) {
            this.notifyItemChanged(index);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_dynamic_code, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DynamicCode dynamicCode = this.codes.get(position);
        holder.init(dynamicCode);
    }

    @Override
    public int getItemCount() {
        return this.codes.size();
    }

    /**
     * Does nothing when no row is selected; otherwise restores the default background and forgets
     * the view.
     */
    public void clearSelectedView() {
        if (this.selectedView != null) {
            this.selectedView.setBackgroundResource(R.drawable.item_no_padding_style);
            this.selectedView = null;
        }
    }

    public void setOnItemClickListener(OnItemValueClickListener<DynamicCode> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnEnableChangedListener(OnValueChangedListener<DynamicCode> onEnableChangedListener) {
        this.onEnableChangedListener = onEnableChangedListener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView title;
        TextView id;
        TextView showCount;
        TextView size;
        ImageView enabled;
        TextView date;
        LinearLayout deadlineDateLayout;
        TextView deadlineDate;
        LinearLayout auditLayout;
        TextView audit;

        ViewHolder(@NonNull View itemView) {
            super(itemView);

            this.view = itemView;
            this.title = itemView.findViewById(R.id.item_dynamic_code_title);
            this.id = itemView.findViewById(R.id.item_dynamic_code_id);
            this.showCount = itemView.findViewById(R.id.item_dynamic_code_show_count);
            this.size = itemView.findViewById(R.id.item_dynamic_code_size);
            this.enabled = itemView.findViewById(R.id.item_dynamic_code_enabled);
            this.date = itemView.findViewById(R.id.item_dynamic_code_date);
            this.deadlineDateLayout = itemView.findViewById(R.id.item_dynamic_code_deadline_date_layout);
            this.deadlineDate = itemView.findViewById(R.id.item_dynamic_code_deadline_date);
            this.auditLayout = itemView.findViewById(R.id.item_dynamic_code_audit_layout);
            this.audit = itemView.findViewById(R.id.item_dynamic_code_audit);
        }

        /**
         * Visibility is set on both branches of each optional field, because a recycled holder
         * keeps the state of the code it showed before.
         */
        void init(final DynamicCode item) {
            if (Validation.isBlank(item.Title)) {
                this.title.setVisibility(View.GONE);
            } else {
                this.title.setVisibility(View.VISIBLE);
                this.title.setText(item.Title);
            }

            this.id.setText(item.Id);
            // Without a maximum only the count shows, e.g. 5; with one it shows count and maximum,
            // e.g. 5/10.
            if (item.MaxShowCount == null) {
                this.showCount.setText(Integer.toString(item.ShowCount));
            } else {
                this.showCount.setText(item.ShowCount + "/" + item.MaxShowCount);
            }
            this.size.setText(FileManager.getSizeString(item.Size));
            // EnabledMark 1 shows the checked icon and any other value the unchecked one.
            this.enabled.setImageResource(item.EnabledMark == 1 ? R.drawable.setting_check_selected : R.drawable.setting_check);
            this.enabled.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (DynamicCodeAdapter.this.onEnableChangedListener != null) {
                        DynamicCodeAdapter.this.onEnableChangedListener.onChanged(item);
                    }
                }
            });
            this.date.setText(DataConvert.convertToTime(item.CreateDate));

            if (item.DeadlineDate == null) {
                this.deadlineDateLayout.setVisibility(View.GONE);
            } else {
                this.deadlineDateLayout.setVisibility(View.VISIBLE);
                // A deadline still in the future uses the link color; a deadline at or before now
                // turns red.
                if (item.DeadlineDate.compareTo(new Date()) > 0) {
                    this.deadlineDate.setTextColor(DynamicCodeAdapter.this.activity.getColor(R.color.text_link));
                } else {
                    this.deadlineDate.setTextColor(DynamicCodeAdapter.this.activity.getColor(R.color.text_red));
                }
                this.deadlineDate.setText(DataConvert.convertToSplitDate(item.DeadlineDate));
            }

            // AuditStatus 1 hides the audit row; any other status shows the audit note.
            if (item.AuditStatus == 1) {
                this.auditLayout.setVisibility(View.GONE);
            } else {
                this.auditLayout.setVisibility(View.VISIBLE);
                this.audit.setText(item.AuditNote);
            }

            this.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without an item listener a tap neither highlights the row nor does anything
                    // else.
                    if (DynamicCodeAdapter.this.onItemClickListener != null) {
                        DynamicCodeAdapter.this.selectedView = ViewHolder.this.view;
                        ViewHolder.this.view.setBackgroundResource(R.drawable.dynamic_code_bg_selected);

                        DynamicCodeAdapter.this.onItemClickListener.onItemClick(item);
                    }
                }
            });

            this.view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning false leaves the long press unconsumed when no listener is set;
                    // otherwise it selects the row like a tap and returns true.
                    if (DynamicCodeAdapter.this.onItemClickListener == null) {
                        return false;
                    }

                    DynamicCodeAdapter.this.selectedView = ViewHolder.this.view;
                    ViewHolder.this.view.setBackgroundResource(R.drawable.dynamic_code_bg_selected);

                    DynamicCodeAdapter.this.onItemClickListener.onItemClick(item);
                    return true;
                }
            });
        }

    }
}
