/*
 * Shows a paged list of messages in a RecyclerView and adds an edit mode in which rows can be
 * ticked. A caller reads the paging request and fetches a page, then passes it to addItems, which
 * appends the rows and advances the page number. reset starts over at page 1 with a fresh time and
 * empties both lists. Each MessageInfo's isSelected flag and its membership in selectedMessages
 * are kept in step by selectItem. A long press toggles edit mode through changeEdit, which tells
 * the edit listener; in edit mode a tap toggles a row, and otherwise it opens the message.
 */
package com.zalmetia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.convert.DataConvert;
import com.zalmetia.http.request.PaginationRequest;
import com.zalmetia.listener.OnActionListener;
import com.zalmetia.model.message.MessageInfo;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.extend.ToastDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {
    private final FragmentActivity activity;
    private boolean isEdit;
    private OnActionListener onEditChangedListener;
    /**
     * Backing list for the rows; a row's adapter position is its index here, and getItemId returns
     * that same index.
     */
    private final List<MessageInfo> messages = new ArrayList<>();
    /**
     * Subset of messages ticked in edit mode, holding the same objects, in the order they were
     * selected.
     */
    private final List<MessageInfo> selectedMessages = new ArrayList<>();

    /**
     * Shared with the caller through getPaginationRequest; page is the next page to ask for, and
     * time is stamped anew at each reset.
     */
    private final PaginationRequest paginationRequest = new PaginationRequest();

    public PaginationRequest getPaginationRequest() {
        return paginationRequest;
    }

    public MessageAdapter(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setOnEditChangedListener(OnActionListener listener) {
        onEditChangedListener = listener;
    }

    public void reset() {
        // Stamping a new time and returning to page 1 makes the next fetch start the listing over.
        // Clearing both lists together keeps any selection from outliving its row.
        paginationRequest.time = new Date();
        paginationRequest.page = 1;
        messages.clear();
        selectedMessages.clear();
        notifyDataSetChanged();
    }

    public void addItems(List<MessageInfo> messages) {
        // The start is read before appending. With 20 rows and a page of 10, rows 20 to 29 are
        // announced as inserted. The page counter advances on every call, including one with an
        // empty page.
        int positionStart = this.messages.size();
        this.messages.addAll(messages);
        paginationRequest.page++;
        notifyItemRangeInserted(positionStart, messages.size());
    }

    /**
     * Acts only when the flag actually changes. The contains checks keep selectedMessages free of
     * duplicates, and removal happens only for an item that is present.
     */
    private void selectItem(MessageInfo item, boolean selected) {
        if (item.isSelected != selected) {
            item.isSelected = selected;
            boolean contains = selectedMessages.contains(item);
            if (item.isSelected) {
                if (!contains) {
                    selectedMessages.add(item);
                }
            } else if (contains) {
                selectedMessages.remove(item);
            }
        }
    }

    public boolean hasSelected() {
        return !selectedMessages.isEmpty();
    }

    public boolean isEdit() {
        return isEdit;
    }

    /**
     * Entering edit mode clears every earlier selection, both the flags and the list, so each
     * session starts empty. Leaving edit mode keeps the selection in place. A full rebind is
     * needed because every row's checkbox visibility depends on isEdit.
     */
    public void changeEdit() {
        isEdit = !isEdit;
        if (isEdit) {
            for (int i = 0; i < selectedMessages.size(); i++) {
                selectedMessages.get(i).isSelected = false;
            }
            selectedMessages.clear();
        }
        notifyDataSetChanged();
        if (onEditChangedListener != null) {
            onEditChangedListener.onAction();
        }
    }

    /**
     * Returns the adapter's own live list rather than a snapshot, so it reflects later selections.
     */
    public List<MessageInfo> getSelectedMessages() {
        return selectedMessages;
    }

    public List<MessageInfo> getMessages() {
        return messages;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_message, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.init(messages.get(position));
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView look;
        TextView date;
        TextView title;
        TextView content;
        ImageView picture;
        CheckBox selected;

        ViewHolder(View view) {
            super(view);
            this.view = view;
            look = view.findViewById(R.id.item_message_look);
            date = view.findViewById(R.id.item_message_date);
            title = view.findViewById(R.id.item_message_title);
            content = view.findViewById(R.id.item_message_content);
            picture = view.findViewById(R.id.item_message_picture);
            selected = view.findViewById(R.id.item_message_selected);
        }

        void init(MessageInfo item) {
            // IsLooked is nullable, and only the value 1 counts as read. A null or any other value
            // shows the unread label in red.
            if (item.IsLooked != null && item.IsLooked == 1) {
                look.setTextColor(activity.getColor(R.color.text_gray));
                look.setText(MainApplication.getResString(R.string.looked));
            } else {
                look.setTextColor(activity.getColor(R.color.text_red));
                look.setText(MainApplication.getResString(R.string.unlook));
            }
            date.setText(DataConvert.convertToTime(item.CreateDate));
            title.setText(item.MessageTitle);
            content.setText(item.Message);
            // A blank picture hides the image. Otherwise Glide loads it and shows the default
            // image both while loading and on failure.
            if (Validation.isBlank(item.MessagePicture)) {
                picture.setVisibility(View.GONE);
            } else {
                picture.setVisibility(View.VISIBLE);
                Glide.with(activity).load(item.MessagePicture).apply(new RequestOptions()
                        .dontAnimate()
                        .placeholder(R.drawable.default_image)
                        .error(R.drawable.default_image)).into(picture);
            }
            // The checkbox is set from the item's flag on every bind, so a recycled holder never
            // shows another row's state.
            if (isEdit()) {
                selected.setVisibility(View.VISIBLE);
                selected.setChecked(item.isSelected);
            } else {
                selected.setVisibility(View.GONE);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In edit mode a tap flips the selection and updates only this row's checkbox,
                    // with no rebind. Otherwise the item opens itself, and a false result shows a
                    // short toast.
                    if (isEdit) {
                        selectItem(item, !item.isSelected);
                        selected.setChecked(item.isSelected);
                    } else {
                        if (!item.click(activity)) {
                            ToastDialog.show(R.string.open_failed, Toast.LENGTH_SHORT);
                        }
                    }
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // When the long press enters edit mode, changeEdit first clears old
                    // selections, and then the pressed row becomes the first one selected.
                    // Returning true consumes the event, so the tap listener does not also fire.
                    changeEdit();
                    if (isEdit) {
                        selectItem(item, true);
                        selected.setChecked(true);
                    }
                    return true;
                }
            });
        }
    }
}
