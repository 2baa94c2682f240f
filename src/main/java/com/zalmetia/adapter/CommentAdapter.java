/*
 * Shows a paged list of comments on one social item, each row with the author's avatar, name and
 * time, a rating, the text, an optional first picture and an action bar. The adapter owns one
 * PaginationDataRequest whose CommentRequest carries the social type and code given to the
 * constructor. Callers take that request from getPaginationDataRequest, fetch a page, and hand the
 * result to addItems, which appends the rows and moves to the next page. reset stamps a new time,
 * returns to page 1 and empties the list, so it belongs before reloading from the start. Tapping a
 * row or its comment button opens CommentDetailActivity with that comment, and tapping the picture
 * opens PictureActivity with every picture of the comment.
 */
package com.zalmetia.adapter;

import android.content.Intent;
import android.net.Uri;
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
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.zalmetia.CommentDetailActivity;
import com.zalmetia.MainApplication;
import com.zalmetia.PictureActivity;
import com.zalmetia.R;
import com.zalmetia.convert.DataConvert;
import com.zalmetia.http.request.CommentRequest;
import com.zalmetia.http.request.PaginationDataRequest;
import com.zalmetia.listener.OnActionListener;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.social.SocialComment;
import com.zalmetia.model.social.SocialType;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.ActionSmallBarView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {
    private final FragmentActivity activity;
    /**
     * Backing rows in display order; each position in the RecyclerView indexes straight into this
     * list.
     */
    private final List<SocialComment> comments = new ArrayList<>();
    /**
     * Paging state shared with the caller: reset and addItems change its page and time, and the
     * getter hands out this same instance for the next request.
     */
    private final PaginationDataRequest<CommentRequest> paginationDataRequest;

    public CommentAdapter(FragmentActivity activity, String socialType, String socialCode) {
        this.activity = activity;
        CommentRequest commentRequest = new CommentRequest();
        commentRequest.socialType = socialType;
        commentRequest.socialCode = socialCode;

        this.paginationDataRequest = new PaginationDataRequest<>();
        this.paginationDataRequest.data = commentRequest;
    }

    public PaginationDataRequest<CommentRequest> getPaginationDataRequest() {
        return paginationDataRequest;
    }

    /**
     * Starts the list over: the page goes back to 1 and all rows are dropped, with a full redraw
     * because every position is gone.
     */
    public void reset() {
        this.paginationDataRequest.time = new Date();
        this.paginationDataRequest.page = 1;

        comments.clear();

        notifyDataSetChanged();
    }

    /**
     * Appends one fetched page and advances the page counter once per call, even for an empty
     * list. Example: after reset the page is 1; adding 20 rows notifies the range 0 to 19 and sets
     * the page to 2; adding 20 more notifies 20 to 39 and sets it to 3.
     */
    public void addItems(List<SocialComment> list) {
        int index = this.comments.size();
        this.comments.addAll(list);

        this.paginationDataRequest.page += 1;
        this.notifyItemRangeInserted(index, list.size());
    }

    /**
     * Puts a single comment at position 0 and shifts every existing row down by one; the page
     * counter is left as it is.
     */
    public void addTopItem(SocialComment comment) {
        this.comments.add(0, comment);

        this.notifyItemInserted(0);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_comment, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SocialComment comment = this.comments.get(position);

        holder.init(comment);
    }

    @Override
    public int getItemCount() {
        return this.comments.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        ImageView icon;
        TextView user;
        TextView date;
        ActionSmallBarView actionBar;
        SimpleRatingBar score;
        TextView comment;
        ImageView picture;

        ViewHolder(@NonNull View itemView) {
            super(itemView);

            this.view = itemView;
            this.icon = itemView.findViewById(R.id.item_comment_icon);
            this.user = itemView.findViewById(R.id.item_comment_user);
            this.date = itemView.findViewById(R.id.item_comment_date);
            this.actionBar = itemView.findViewById(R.id.item_comment_action);
            this.score = itemView.findViewById(R.id.item_comment_score);
            this.comment = itemView.findViewById(R.id.item_comment_content);
            this.picture = itemView.findViewById(R.id.item_comment_picture);
        }

        /**
         * Rebinds every view and listener on each call, because a recycled holder still carries
         * the previous comment's images and click handlers.
         */
        void init(final SocialComment comment) {
            int errorLogo;
            // A blank logo URL loads the built-in avatar picked by CreateUserLogoIndex, without
            // cropping; otherwise the URL is loaded into a circle with a gender-based fallback.
            if (Validation.isBlank(comment.CreateUserLogo)) {
                Glide.with(CommentAdapter.this.activity)
                     .load(OperatorInfo.getUserLogo(comment.CreateUserLogoIndex))
                     .apply((new RequestOptions()).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE)).into(this.icon);
            } else {
                // A null gender or a gender of 1 gives the male drawable and any other value the
                // female one; the same drawable serves as placeholder and error image.
                if (comment.CreateUserGender != null && comment.CreateUserGender != 1) {
                    errorLogo = R.drawable.user_female;
                } else {
                    errorLogo = R.drawable.user_male;
                }


                Glide.with(CommentAdapter.this.activity)
                     .load(comment.CreateUserLogo)
                     .apply((new RequestOptions())
                             .dontAnimate()
                             .placeholder(errorLogo)
                             .error(errorLogo)
                             .circleCrop()
                             .diskCacheStrategy(DiskCacheStrategy.NONE)
                     ).into(this.icon);
            }

            this.user.setText(comment.CreateUserName);
            this.date.setText(DataConvert.convertToTime(comment.CreateDate));

            // Ties the like, share and comment actions to this comment's id under the Comment
            // social type, together with its stored response data.
            this.actionBar.init(comment.CommentId, SocialType.Comment.name(), comment.socialResponse);
            this.actionBar.setOnShareListener(new OnActionListener() {
                @Override
                public void onAction() {
                    // The shared text is the comment followed by the app name and link inside
                    // full-width parentheses.
                    String share_url = MainApplication.getResString(R.string.app_url);
                    String name = MainApplication.getResString(R.string.app_name);
                    ViewHolder.this.actionBar.getSocialManager()
                                             .openShare(CommentAdapter.this.activity, name, comment.Comment + "（ " + name + "：" + share_url + " ）", null, null);
                }
            });

            this.actionBar.setOnCommentListener(new OnActionListener() {
                @Override
                public void onAction() {
                    Intent intent = new Intent(CommentAdapter.this.activity, CommentDetailActivity.class);
                    // Passing the comment as an extra needs SocialComment to be Serializable or
                    // Parcelable for this putExtra overload.
                    intent.putExtra("comment", comment);
                    CommentAdapter.this.activity.startActivity(intent);
                }
            });

            this.score.setRating(comment.Score);
            this.comment.setText(comment.Comment);
            // Only the first picture is shown in the row, but a tap passes all of them.
            if (comment.Pictures != null && !comment.Pictures.isEmpty()) {
                this.picture.setVisibility(View.VISIBLE);
                this.picture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(CommentAdapter.this.activity, PictureActivity.class);

                        ArrayList<Uri> uris = new ArrayList<>();
                        for (int i = 0; i < comment.Pictures.size(); i++) {
                            uris.add(Uri.parse(comment.Pictures.get(i).PictureUrl));
                        }
                        intent.putParcelableArrayListExtra("uri", uris);
                        intent.putExtra("isCache", true);
                        // Lets PictureActivity read the URIs passed in the intent.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        CommentAdapter.this.activity.startActivity(intent);
                    }
                });
                Glide.with(CommentAdapter.this.activity)
                        .load(comment.Pictures.get(0).PictureUrl)
                        .apply((new RequestOptions())
                                .dontAnimate()
                                .placeholder(R.drawable.default_image)
                                .error(R.drawable.default_image)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                        ).into(this.picture);
            } else {
                // Clearing the listener and hiding the view stops a recycled row from keeping
                // another comment's picture or tap action.
                this.picture.setOnClickListener(null);
                this.picture.setVisibility(View.GONE);
            }

            this.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(CommentAdapter.this.activity, CommentDetailActivity.class);
                    intent.putExtra("comment", comment);
                    CommentAdapter.this.activity.startActivity(intent);
                }
            });
        }
    }

}
