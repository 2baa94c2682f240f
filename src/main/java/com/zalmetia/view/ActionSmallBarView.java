/*
 * Shows a compact bar with comment, like and share buttons and their counts for one item. The
 * constructors only inflate the layout and find the child views; the public init(code, type,
 * socialResponse) must be called next to wire the click listeners, create the SocialManager and
 * fill in the counts. Comment and share taps are forwarded to listeners supplied by the caller,
 * while a like tap runs addLiked. addLiked checks its guards, swaps the like count and icon for a
 * spinner, and posts the like through HttpTask. The completion callback then writes the returned
 * like state into the shared socialResponse and redraws it.
 */
package com.zalmetia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalmetia.R;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.convert.DataConvert;
import com.zalmetia.http.HttpRequest;
import com.zalmetia.http.HttpTask;
import com.zalmetia.http.request.DataRequest;
import com.zalmetia.http.response.HttpDataResponse;
import com.zalmetia.http.response.LikedResponse;
import com.zalmetia.http.response.SocialResponse;
import com.zalmetia.json.JsonManager;
import com.zalmetia.listener.OnActionListener;
import com.zalmetia.listener.OnHttpCompleteListener;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.social.SocialLiked;
import com.zalmetia.model.social.SocialManager;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.task.response.ResponseType;
import com.zalmetia.view.extend.ToastDialog;

import java.util.Map;

import okhttp3.Cookie;

public class ActionSmallBarView extends LinearLayout {
    /**
     * Shared singleton used for the login check, the token update after each parsed reply, and the
     * login prompt.
     */
    private final OperatorInfo operatorInfo = OperatorInfo.getInstance();

    public ActionSmallBarView(Context context) {
        super(context);
        init(context);
    }

    public ActionSmallBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ActionSmallBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ActionSmallBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private Context context;
    private LinearLayout comment, liked, share;
    private TextView commentCount, likedCount, shareCount;
    private ProgressBar likedProgress;
    private ImageView likedIcon;
    /**
     * Raised at the start of addLiked and lowered on every early exit and in each completion
     * branch that runs while the context is running, so only one like request is pending at a
     * time.
     */
    private boolean isSubmiting;
    private OnActionListener onShareListener, onCommentListener;

    /**
     * Identify the item; sent as SocialCode and SocialType in the like request and passed to the
     * SocialManager.
     */
    private String code, type;
    /**
     * Holds the displayed counts and is changed in place by the share listener and the like
     * result; it is never null once the public init has run.
     */
    private SocialResponse socialResponse;

    /**
     * Every constructor calls this. The layout is inflated without a parent and then added with
     * explicit match-parent width and wrap-content height.
     */
    private void init(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_action_small, null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        comment = view.findViewById(R.id.view_action_comment);
        commentCount = view.findViewById(R.id.view_action_comment_count);

        liked = view.findViewById(R.id.view_action_liked);
        likedCount = view.findViewById(R.id.view_action_liked_count);
        likedProgress = view.findViewById(R.id.view_action_liked_progress);
        likedIcon = view.findViewById(R.id.view_action_liked_icon);

        share = view.findViewById(R.id.view_action_share);
        shareCount = view.findViewById(R.id.view_action_share_count);
    }

    /**
     * Created anew by each call to the public init and null before the first call, so the getter
     * returns null until then.
     */
    private SocialManager socialManager;

    public SocialManager getSocialManager() {
        return socialManager;
    }

    public void setOnShareListener(OnActionListener onShareListener) {
        this.onShareListener = onShareListener;
    }

    public void setOnCommentListener(OnActionListener onCommentListener) {
        this.onCommentListener = onCommentListener;
    }

    /**
     * Calling this again rebinds all three click listeners and replaces the SocialManager,
     * dropping the old share listener.
     */
    public void init(String code, String type, SocialResponse socialResponse) {
        this.code = code;
        this.type = type;

        comment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCommentListener != null) {
                    onCommentListener.onAction();
                }
            }
        });
        liked.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addLiked();
            }
        });
        share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onShareListener != null) {
                    onShareListener.onAction();
                }
            }
        });

        socialManager = new SocialManager(code, type);
        // When the SocialManager reports a share and the context is still running, the stored
        // share count is bumped and reformatted, so 9 becomes 10 and is passed through
        // DataConvert.convertToCount.
        socialManager.setOnShareListener(new OnActionListener() {
            @Override
            public void onAction() {
                if (ConfigManager.isRunning(context)) {
                    ActionSmallBarView.this.socialResponse.shareCount++;
                    ActionSmallBarView.this.shareCount.setText(DataConvert.convertToCount(ActionSmallBarView.this.socialResponse.shareCount));
                }
            }
        });

        // A missing response is replaced by a fresh SocialResponse, so the count reads below and
        // later increments have an object to work on.
        if (socialResponse == null) {
            socialResponse = new SocialResponse();
        }
        this.socialResponse = socialResponse;

        commentCount.setText(DataConvert.convertToCount(this.socialResponse.commentCount));
        likedCount.setText(DataConvert.convertToCount(this.socialResponse.likedResponse.likedCount));
        likedIcon.setImageResource(this.socialResponse.likedResponse.isLiked ? R.drawable.action_small_like : R.drawable.action_small_unlike);
        shareCount.setText(DataConvert.convertToCount(this.socialResponse.shareCount));
    }

    private void addLiked() {
        // A second tap while a request is pending only shows the "handling" toast.
        if (isSubmiting) {
            ToastDialog.show(R.string.handling, Toast.LENGTH_SHORT);
            return;
        }

        // The flag is raised before the checks, and each failing check lowers it again so a failed
        // attempt doesn't block later taps.
        isSubmiting = true;
        if (!operatorInfo.validLogin(context, true)) {
            isSubmiting = false;
            return;
        }

        if (!ConfigManager.isNetWork()) {
            ToastDialog.show(R.string.net_failed, Toast.LENGTH_SHORT);
            isSubmiting = false;
            return;
        }

        // An item that is already liked stops here; this method only ever sends an add-like
        // request.
        if (socialResponse != null && socialResponse.likedResponse.isLiked) {
            ToastDialog.show(R.string.liked_exist, Toast.LENGTH_SHORT);
            isSubmiting = false;
            return;
        }

        // Hides the count and icon until the reply arrives; each branch below that lowers the flag
        // also calls hideProgress.
        showProgress();

        SocialLiked socialLiked = new SocialLiked();
        socialLiked.SocialType = type;
        socialLiked.SocialCode = code;

        HttpRequest httpRequest = new HttpRequest("http://api.example/api/SocialLiked/Add");
        // The SocialLiked body is wrapped in a DataRequest and serialized to JSON.
        httpRequest.json = JsonManager.toJson(new DataRequest<>(socialLiked));

        new HttpTask(httpRequest, new OnHttpCompleteListener() {
            @Override
            public void onComplete(boolean isCallback, DataResponse<String> response, Map<String, Cookie> cookies) {
                // UI updates and the flag reset happen only when the callback flag is set and the
                // context is still running.
                boolean isRunning = isCallback && ConfigManager.isRunning(context);
                if (response.isSuccessful()) {
                    // The anonymous TypeToken keeps the generic type
                    // HttpDataResponse<LikedResponse> so that Gson can parse the nested result.
                    HttpDataResponse<LikedResponse> res = JsonManager.fromJson(response.result, new TypeToken<HttpDataResponse<LikedResponse>>() {
                    });
                    if (res == null) {
                        if (isRunning) {
                            hideProgress();
                            ToastDialog.show(R.string.server_error, Toast.LENGTH_SHORT);
                            isSubmiting = false;
                        }
                    } else {
                        // The token is updated from any parsed reply, even when the view can no
                        // longer be updated.
                        operatorInfo.updateToke(res);
                        if (isRunning) {
                            hideProgress();
                            if (res.isSuccessful()) {
                                socialResponse.likedResponse.isLiked = res.result.isLiked;
                                // The returned count is added to the local count rather than
                                // assigned, so a local 41 with a result of 1 shows 42.
                                socialResponse.likedResponse.likedCount += res.result.likedCount;

                                likedCount.setText(DataConvert.convertToCount(socialResponse.likedResponse.likedCount));
                                likedIcon.setImageResource(socialResponse.likedResponse.isLiked ? R.drawable.action_small_like : R.drawable.action_small_unlike);
                            } else {
                                // A rejected like shows the server's message. A Leave status also
                                // opens the login flow.
                                ToastDialog.show(res.message, Toast.LENGTH_SHORT);
                                // status 2: login required
                                if (res.status == ResponseType.Leave) {
                                    operatorInfo.login(context, false);
                                }
                            }
                            isSubmiting = false;
                        }
                    }
                } else {
                    // A failed request shows the transport's message instead of a parsed one.
                    if (isRunning) {
                        hideProgress();
                        ToastDialog.show(response.message, Toast.LENGTH_SHORT);
                        isSubmiting = false;
                    }
                }
            }
        }).execute();
    }

    /**
     * Swaps the like count and icon for the spinner; hideProgress below reverses this.
     */
    private void showProgress() {
        likedCount.setVisibility(GONE);
        likedIcon.setVisibility(GONE);
        likedProgress.setVisibility(VISIBLE);
    }

    private void hideProgress() {
        likedProgress.setVisibility(GONE);
        likedCount.setVisibility(VISIBLE);
        likedIcon.setVisibility(VISIBLE);
    }
}
