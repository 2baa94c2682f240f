/*
 * Shows social comments as a vertical stack of inflated rows instead of a recycled list. The list
 * of comments is kept at the same indices as the child views. initData must be called before reset
 * or addItems, because both use the pagination request it creates; addItems advances the page
 * number and reset rewinds it. Each row loads the avatar and first picture with Glide and shows
 * score, text and date. The row's action bar is wired to share the comment or open
 * CommentDetailActivity, and tapping the picture opens PictureActivity with all of the comment's
 * pictures.
 */
package com.zalmetia.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommentListView extends LinearLayout {
    /**
     * Index i holds the comment shown by child view i, as long as children are added only through
     * the methods of this class.
     */
    private final List<SocialComment> comments = new ArrayList<>();
    private Context context;
    /**
     * Divider of the current top row, kept so it can be shown again when a new row is inserted
     * above it.
     */
    private View oldLine;
    /**
     * Created by initData; reset and addItems dereference it.
     */
    private PaginationDataRequest<CommentRequest> paginationDataRequest;

    public CommentListView(Context context) {
        super(context);
        init(context);
    }

    public CommentListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommentListView(Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CommentListView(Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
    }

    public void initData(String socialType, String socialCode) {
        CommentRequest request = new CommentRequest();
        request.socialType = socialType;
        request.socialCode = socialCode;
        paginationDataRequest = new PaginationDataRequest<>();
        paginationDataRequest.data = request;
    }

    public PaginationDataRequest<CommentRequest> getPaginationDataRequest() {
        return paginationDataRequest;
    }

    public int getCount() {
        return comments.size();
    }

    public void reset() {
        comments.clear();
        removeAllViews();
        // Returning to page 1 and stamping the current time on the request sets up the next fetch
        // to start again from the first page.
        paginationDataRequest.time = new Date();
        paginationDataRequest.page = 1;
    }

    public void addItems(List<SocialComment> list) {
        // Only the newly appended tail gets views: with 10 comments shown and 5 added, rows are
        // created for indices 10 through 14.
        int old = comments.size();
        comments.addAll(list);
        for (int i = old; i < comments.size(); i++)
            addView(i);
        // The page advances once per call, even for an empty list, so the next request asks for
        // the following page.
        paginationDataRequest.page++;
    }

    public void addTopItem(SocialComment item) {
        // Inserting at index 0 in both the list and the children keeps the two aligned; every
        // existing row shifts down by one.
        comments.add(0, item);
        addView(0);
    }

    /**
     * pos is both the index into comments and the child index for the new row, so the comment must
     * already be in the list.
     */
    private void addView(final int pos) {
        final SocialComment socialComment = comments.get(pos);
        // The row is inflated without a parent, so it is given explicit full-width, wrap-height
        // layout params when added.
        View view = LayoutInflater.from(context).inflate(R.layout.item_comment_linearlayout, null);
        addView(view, pos, new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView icon = view.findViewById(R.id.item_comment_icon);
        TextView user = view.findViewById(R.id.item_comment_user);
        TextView date = view.findViewById(R.id.item_comment_date);
        final ActionSmallBarView actionBar = view.findViewById(R.id.item_comment_action);
        SimpleRatingBar simpleRatingBar = view.findViewById(R.id.item_comment_score);
        TextView content = view.findViewById(R.id.item_comment_content);
        final ImageView bigPic = view.findViewById(R.id.item_comment_picture);
        View line = view.findViewById(R.id.item_comment_line);

        // With no custom logo, a built-in avatar is chosen by index. Otherwise the remote logo is
        // cropped to a circle, and the placeholder follows gender: null or 1 shows the male image,
        // any other value the female one.
        if (Validation.isBlank(socialComment.CreateUserLogo))
            Glide.with(context)
                    .load(OperatorInfo.getUserLogo(socialComment.CreateUserLogoIndex))
                    .apply(new RequestOptions()
                            .dontAnimate())
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(icon);
        else
            Glide.with(context)
                    .load(socialComment.CreateUserLogo)
                    .apply(new RequestOptions()//占位符
                            .dontAnimate()
                            .placeholder(socialComment.CreateUserGender == null || socialComment.CreateUserGender == 1 ? R.drawable.user_male : R.drawable.user_female)
                            .error(socialComment.CreateUserGender == null || socialComment.CreateUserGender == 1 ? R.drawable.user_male : R.drawable.user_female)
                            .circleCrop()
                            .skipMemoryCache(true))
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(icon);
        user.setText(socialComment.CreateUserName);
        date.setText(DataConvert.convertToTime(socialComment.CreateDate));
        // The action bar is bound to this comment's id with the Comment social type, together with
        // its existing response data.
        actionBar.init(socialComment.CommentId, SocialType.Comment.name(), socialComment.socialResponse);
        actionBar.setOnShareListener(new OnActionListener() {
            @Override
            public void onAction() {
                // The shared text is the comment followed by the app name and app URL in
                // parentheses.
                String shareUrl = MainApplication.getResString(R.string.app_url);
                String appName = MainApplication.getResString(R.string.app_name);
                actionBar.getSocialManager().
                        openShare((Activity) context,
                                appName,
                                socialComment.Comment + "（ " + appName + "：" + shareUrl + " ）",
                                null, null);
            }
        });
        actionBar.setOnCommentListener(new OnActionListener() {
            @Override
            public void onAction() {
                Intent intent = new Intent(context, CommentDetailActivity.class);
                intent.putExtra("comment", socialComment);
                // NEW_TASK lets startActivity work even when the context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        simpleRatingBar.setRating(socialComment.Score);
        content.setText(socialComment.Comment);
        // Rows without pictures hide the thumbnail and drop its click handler.
        if (socialComment.Pictures == null || socialComment.Pictures.isEmpty()) {
            bigPic.setOnClickListener(null);
            bigPic.setVisibility(GONE);
        } else {
            bigPic.setVisibility(VISIBLE);
            bigPic.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PictureActivity.class);
                    List<Uri> uri = new ArrayList<>();
                    // All picture URLs are passed along, while the thumbnail shows only the first
                    // one.
                    for (int i = 0; i < socialComment.Pictures.size(); i++)
                        uri.add(Uri.parse(socialComment.Pictures.get(i).PictureUrl));
                    // The cast holds because uri was created as an ArrayList.
                    intent.putParcelableArrayListExtra("uri", (ArrayList<? extends Parcelable>) uri);
                    intent.putExtra("isCache", true);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
            Glide.with(context)
                    .load(socialComment.Pictures.get(0).PictureUrl)
                    .apply(new RequestOptions()//占位符
                            .dontAnimate()
                            .placeholder(R.drawable.default_image)
                            .error(R.drawable.default_image)
                            .skipMemoryCache(true))
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(bigPic);
        }
        // The top row hides its divider. The previous top row, now at index 1, shows its divider
        // again, so only the first row lacks one; rows added at other positions keep theirs.
        if (pos == 0) {
            if (oldLine != null)
                oldLine.setVisibility(VISIBLE);
            line.setVisibility(GONE);
            oldLine = line;
        }
        // Tapping anywhere on the row opens the same detail screen as the comment action.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommentDetailActivity.class);
                intent.putExtra("comment", socialComment);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }
}
