/*
 * Shows a paged conversation of feedback messages in a RecyclerView, placing From messages in the
 * left layout and all others in the right. Pages arrive through addItems, which hides the dates of
 * closely spaced messages, appends the page and advances the shared PaginationRequest page. reset
 * rewinds that request to page 1 with the current time and empties the list. Both addItems and
 * addTopItem flag unread To messages as looked locally and report their ids through
 * OperatorInfo.lookFeedback with the listener given at construction. ViewHolder.init fills in the
 * date, text, avatar and picture of each message.
 */
package com.zalmetia.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zalmetia.AboutActivity;
import com.zalmetia.PictureActivity;
import com.zalmetia.R;
import com.zalmetia.UserInfoActivity;
import com.zalmetia.convert.DataConvert;
import com.zalmetia.http.request.MessageLookRequest;
import com.zalmetia.http.request.PaginationRequest;
import com.zalmetia.listener.OnActionListener;
import com.zalmetia.model.Operator;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.app.Feedback;
import com.zalmetia.model.app.FeedbackType;
import com.zalmetia.validation.Validation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.ViewHolder> {
    /**
     * Shared singleton, read for the current operator's avatar and for the login check when a row
     * is bound.
     */
    private final OperatorInfo operatorInfo = OperatorInfo.getInstance();
    private final FragmentActivity activity;
    private final OnActionListener messageCountListener;
    private final List<Feedback> feedbacks = new ArrayList<>();
    /**
     * Paging state handed out by getPaginationRequest; in this class only reset and addItems
     * change it.
     */
    private final PaginationRequest paginationRequest = new PaginationRequest();

    public FeedbackAdapter(FragmentActivity activity, OnActionListener messageCountListener) {
        this.activity = activity;
        this.messageCountListener = messageCountListener;
    }

    /**
     * Returns the field itself, so callers see the page number that addItems advances.
     */
    public PaginationRequest getPaginationRequest() {
        return paginationRequest;
    }

    /**
     * Starts a fresh load at page 1, with the current time as its reference, and redraws the
     * emptied list with notifyDataSetChanged.
     */
    public void reset() {
        paginationRequest.time = new Date();
        paginationRequest.page = 1;
        feedbacks.clear();
        notifyDataSetChanged();
    }

    /**
     * Inserts one message at index 0. A To message not yet looked (IsLooked null or not 1) is
     * flagged 1 first, so a later add won't report it again, and its id alone is sent to
     * lookFeedback.
     */
    public void addTopItem(Feedback feedback) {
        feedbacks.add(0, feedback);
        notifyItemInserted(0);
        if (FeedbackType.To.name().equals(feedback.FeedbackType) && (feedback.IsLooked == null || feedback.IsLooked != 1)) {
            feedback.IsLooked = 1;
            MessageLookRequest request = new MessageLookRequest();
            request.messageIds.add(feedback.FeedbackId);
            OperatorInfo.getInstance().lookFeedback(request, messageCountListener);
        }
    }

    public void addItems(List<Feedback> list) {
        // Hide the date of messages sent within five minutes of the previous one
        for (int i = 1; i < list.size(); i++) {
            if (list.get(i - 1).CreateDate != null && list.get(i).CreateDate != null) {
                // The gap is the earlier-indexed date minus the later one. With 10:04:00 then
                // 10:00:30 it is 210000 ms, under 300000, so the second date is hidden. Only
                // neighbours within this page are compared, and the first item is never checked
                // against the current last row.
                if (list.get(i - 1).CreateDate.getTime() - list.get(i).CreateDate.getTime() < 300000) {
                    list.get(i).hideDate = true;
                }
            }
        }
        // Captured before addAll so the range notification starts at the first new row; the page
        // is advanced even when the list is empty.
        int start = feedbacks.size();
        feedbacks.addAll(list);
        paginationRequest.page++;
        notifyItemRangeInserted(start, list.size());
        // One batched request collects every unread To message of the page, and it is sent only if
        // at least one id was added.
        MessageLookRequest request = new MessageLookRequest();
        for (int i = 0; i < list.size(); i++) {
            Feedback feedback = list.get(i);
            if (FeedbackType.To.name().equals(feedback.FeedbackType) && (feedback.IsLooked == null || feedback.IsLooked != 1)) {
                feedback.IsLooked = 1;
                request.messageIds.add(feedback.FeedbackId);
            }
        }
        if (!request.messageIds.isEmpty()) {
            OperatorInfo.getInstance().lookFeedback(request, messageCountListener);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 0 (From) inflates the left layout; any other type inflates the right one.
        return new ViewHolder(LayoutInflater.from(activity).inflate(viewType == 0 ? R.layout.item_feedback_left : R.layout.item_feedback_right, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.init(feedbacks.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        // Any FeedbackType other than From, including null, maps to type 1.
        return FeedbackType.From.name().equals(feedbacks.get(position).FeedbackType) ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return feedbacks.size();
    }

    @Override
    public long getItemId(int p) {
        // The id is the position itself, so it changes for every row that addTopItem shifts down.
        return p;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        ImageView icon;
        TextView date;
        TextView content;
        ImageView picture;

        ViewHolder(View view) {
            super(view);
            this.view = view;
            icon = view.findViewById(R.id.item_feedback_icon);
            date = view.findViewById(R.id.item_feedback_date);
            content = view.findViewById(R.id.item_feedback_content);
            picture = view.findViewById(R.id.item_feedback_picture);
        }

        void init(Feedback item) {
            // Holders are recycled, so each branch below sets both visibility and content (or
            // listener) to clear what the previous message left behind.
            if (item.hideDate || item.CreateDate == null) {
                date.setText("");
                date.setVisibility(View.GONE);
            } else {
                date.setVisibility(View.VISIBLE);
                date.setText(DataConvert.convertToTime(item.CreateDate));
            }

            boolean blank = Validation.isBlank(item.FeedbackContent);
            if (blank) {
                content.setText("");
                content.setVisibility(View.GONE);
            } else {
                content.setVisibility(View.VISIBLE);
                content.setText(item.FeedbackContent);
            }

            // From messages show the operator's avatar. With no operator this is the male default;
            // with a blank UserLogo it is the built-in logo chosen by UserLogoIndex; otherwise it
            // is the remote UserLogo, cropped to a circle.
            if (FeedbackType.From.name().equals(item.FeedbackType)) {
                Operator operator = operatorInfo.getOperator();
                int logoId = R.drawable.user_male;
                if (operator == null) {
                    Glide.with(activity).load(R.drawable.user_male).apply(new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE)).into(icon);
                } else if (Validation.isBlank(operator.UserLogo)) {
                    Glide.with(activity).load(OperatorInfo.getUserLogo(operator.UserLogoIndex)).apply(new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE)).into(icon);
                } else {
                    // The placeholder and error image are male unless Gender is set and not 1.
                    if (operator.Gender != null && operator.Gender != 1) {
                        logoId = R.drawable.user_female;
                    }
                    Glide.with(activity).load(operator.UserLogo).apply(new RequestOptions().dontAnimate().placeholder(logoId).error(logoId).circleCrop()).into(icon);
                }
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // validLogin gates opening the user info screen.
                        if (operatorInfo.validLogin(activity, true)) {
                            activity.startActivity(new Intent(activity, UserInfoActivity.class));
                        }
                    }
                });
            } else {
                // All other message types show the fixed app icon, which opens AboutActivity.
                Glide.with(activity).load(R.mipmap.icon_circle).apply(new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE)).into(icon);
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.startActivity(new Intent(activity, AboutActivity.class));
                    }
                });
            }

            if (Validation.isBlank(item.FeedbackPicture)) {
                picture.setOnClickListener(null);
                picture.setVisibility(View.GONE);
            } else {
                picture.setVisibility(View.VISIBLE);
                // Opens PictureActivity with a one-element Uri list under "uri", isCache set to
                // true and read permission granted on the Uri.
                picture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(activity, PictureActivity.class);
                        ArrayList<Uri> uris = new ArrayList<>();
                        uris.add(Uri.parse(item.FeedbackPicture));
                        intent.putParcelableArrayListExtra("uri", uris);
                        intent.putExtra("isCache", true);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        activity.startActivity(intent);
                    }
                });

                // With no text above it, the picture gets no top margin; otherwise the padding5
                // dimension separates it from the text.
                int height = blank ? 0 : activity.getResources().getDimensionPixelSize(R.dimen.padding5);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) picture.getLayoutParams();
                // The params are reapplied only when the margin changes, which avoids a needless
                // relayout of recycled rows.
                if (params.topMargin != height) {
                    params.topMargin = height;
                    picture.setLayoutParams(params);
                }

                Glide.with(activity).load(item.FeedbackPicture).apply(new RequestOptions().dontAnimate().placeholder(R.drawable.default_image).error(R.drawable.default_image)).into(picture);
            }
        }
    }
}
