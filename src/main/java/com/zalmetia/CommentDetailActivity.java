/*
 * Shows one comment and a paged list of its replies, plus a banner ad and title ads. The header
 * shows the author, score, date, text, first picture and, for the author only, a rejection note.
 * The comment arrives either serialized under "comment" or as JSON under "commentJson". Replies
 * load through SmartRefreshLayout: a pull refresh resets CommentListView and fetches again, and
 * load-more fetches the next page. loadComments and loadFail switch between the list and
 * emptyDialog. Replying opens CommentAddActivity with this comment as target, after a login round
 * trip if needed, and the returned reply is put at the top of the list. needNetRefresh marks a
 * failed empty load so that onNetworkAvailable retries it.
 */
package com.zalmetia;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.convert.DataConvert;
import com.zalmetia.http.HttpRequest;
import com.zalmetia.http.HttpTask;
import com.zalmetia.http.request.DataRequest;
import com.zalmetia.http.response.HttpDataResponse;
import com.zalmetia.json.JsonManager;
import com.zalmetia.listener.OnActionListener;
import com.zalmetia.listener.OnHttpCompleteListener;
import com.zalmetia.model.Operator;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.ad.AdBorderType;
import com.zalmetia.model.ad.ExpressAdManager;
import com.zalmetia.model.ad.ExpressAdType;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.model.social.SocialComment;
import com.zalmetia.model.social.SocialType;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.ActionSmallBarView;
import com.zalmetia.view.AdTitleView;
import com.zalmetia.view.CommentListView;
import com.zalmetia.view.extend.ExtendScrollView;
import com.zalmetia.view.extend.ToastDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

/**
 * 评论详情
 */
public class CommentDetailActivity extends BaseActivity {

    /**
     * Panel shown instead of the list when no replies are loaded; emptyRetry is shown only for
     * failures, not for a genuinely empty list.
     */
    private LinearLayout emptyDialog;
    private TextView emptyTxt, emptyRetry;

    /**
     * The banner ad manager fills expressAd, which sits inside scroll.
     */
    private ExpressAdManager expressAdManager;
    private LinearLayout expressAd;

    private ExtendScrollView scroll;

    private AdTitleView adTitles;

    private ImageView icon;
    private TextView user, date, comment;
    private SimpleRatingBar score;
    //图片
    private ImageView picture;
    //操作
    private ActionSmallBarView actionBar;

    /**
     * Rejection panel, shown only when AuditStatus is 2 and the logged-in operator wrote the
     * comment.
     */
    private LinearLayout auditLayout;
    private TextView auditStatus, auditNote;

    //评论
    private CommentListView comments;
    private SmartRefreshLayout smartRefreshLayout;

    /**
     * 需要网络刷新
     */
    private boolean needNetRefresh = false;

    /**
     * Comment being shown, set in isEnabled; its CommentId is the code that replies are posted and
     * listed under.
     */
    private SocialComment socialComment;

    /**
     * Login screen launcher; a successful login continues straight into addComment.
     */
    private ActivityResultLauncher<Intent> loginLauncher;

    /**
     * Launcher for CommentAddActivity; its result carries the new reply under "comment".
     */
    private ActivityResultLauncher<Intent> commentLauncher;

    /**
     * "comment" is checked before "commentJson". A blank JSON string, a failed parse, or neither
     * extra returns false.
     */
    @Override
    protected boolean isEnabled() {
        Intent intent = getIntent();
        if (intent.hasExtra("comment")) {
            socialComment = (SocialComment) intent.getSerializableExtra("comment");
            return socialComment != null;
        } else if (intent.hasExtra("commentJson")) {
            String json = intent.getStringExtra("commentJson");
            if (Validation.isBlank(json)) {
                return false;
            } else {
                socialComment = JsonManager.fromJson(json, SocialComment.class);
                return socialComment != null;
            }
        }
        return false;
    }

    @Override
    protected void initView() {

        setContentView(R.layout.activity_comment_detail);

        scroll = (ExtendScrollView) findViewById(R.id.scroll);

        expressAd = (LinearLayout) findViewById(R.id.express_ad);

        emptyDialog = (LinearLayout) findViewById(R.id.empty_dialog);
        emptyTxt = (TextView) findViewById(R.id.empty_txt);
        emptyRetry = (TextView) findViewById(R.id.empty_retry);
        emptyRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refresh();
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        adTitles = (AdTitleView) findViewById(R.id.ad_titles);

        findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

        icon = (ImageView) findViewById(R.id.item_comment_icon);
        user = (TextView) findViewById(R.id.item_comment_user);
        comment = (TextView) findViewById(R.id.item_comment_content);
        date = (TextView) findViewById(R.id.item_comment_date);

        score = (SimpleRatingBar) findViewById(R.id.item_comment_score);
        picture = (ImageView) findViewById(R.id.item_comment_picture);
        actionBar = (ActionSmallBarView) findViewById(R.id.item_comment_action);

        auditLayout = (LinearLayout) findViewById(R.id.audit_layout);
        auditStatus = (TextView) findViewById(R.id.audit_status);
        auditNote = (TextView) findViewById(R.id.audit_note);

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        // A refresh turns load-more back on, since an empty page turns it off. It then resets the
        // list so the first page is requested again.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                smartRefreshLayout.setEnableLoadMore(true);
                comments.reset();
                loadComments();
            }
        });
        // Load-more appends the page after those already held by CommentListView.
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadComments();
            }
        });

        comments = (CommentListView) findViewById(R.id.comments);

        // A logged-out user gets a toast and the login screen; loginLauncher resumes the reply
        // after a successful login.
        findViewById(R.id.comment_mark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operatorInfo.isLogin()) {
                    addComment();
                } else {
                    ToastDialog.show(R.string.login_first, Toast.LENGTH_SHORT);
                    loginLauncher.launch(new Intent(CommentDetailActivity.this, LoginActivity.class));
                }
            }
        });

        setBackgroundView(findViewById(R.id.head), findViewById(R.id.foot));
    }

    @Override
    protected void initData() {
        // Title ads come from whatever operatorInfo holds now; onAdInfoListener redraws them when
        // new ad info arrives.
        adTitles.init(operatorInfo.getTitleAds(), false);

        // type and code must be set before addComment or the list can use them. Replies are
        // addressed as social type Comment with this comment's id as code.
        type = SocialType.Comment.name();
        code = socialComment.CommentId;
        comments.initData(type, code);

        // The action bar works on the same id and type, starting from the comment's
        // socialResponse.
        actionBar.init(socialComment.CommentId, SocialType.Comment.name(), socialComment.socialResponse);
        actionBar.setOnShareListener(new OnActionListener() {
            @Override
            public void onAction() {
                String url = MainApplication.getResString(R.string.app_url);
                String title = MainApplication.getResString(R.string.app_name);
                // The share text is the comment followed by the app name and app url in full-width
                // parentheses; it is passed to openShare with two null arguments.
                String content = socialComment.Comment + "（ " + title + "：" + url + " ）";
                actionBar.getSocialManager().openShare(CommentDetailActivity.this, title, content, null, null);
            }
        });

        // With no CreateUserLogo, a built-in logo picked by CreateUserLogoIndex is shown.
        // Otherwise the remote logo is circle-cropped, with a male placeholder when
        // CreateUserGender is null or 1 and a female one for any other value.
        if (Validation.isBlank(socialComment.CreateUserLogo)) {
            Glide.with(this)
                    .load(OperatorInfo.getUserLogo(socialComment.CreateUserLogoIndex))
                    .apply(new RequestOptions()
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(icon);
        } else {
            int res = socialComment.CreateUserGender == null || socialComment.CreateUserGender == 1 ? R.drawable.user_male : R.drawable.user_female;
            Glide.with(this)
                    .load(socialComment.CreateUserLogo)
                    .apply(new RequestOptions()
                            .dontAnimate()
                            .placeholder(res)
                            .error(res)
                            .circleCrop()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(icon);
        }

        user.setText(socialComment.CreateUserName);
        score.setRating(socialComment.Score);
        date.setText(DataConvert.convertToTime(socialComment.CreateDate));
        comment.setText(socialComment.Comment);

        // Only the first picture is drawn. A tap opens PictureActivity with every picture URL, and
        // the list is checked again at click time.
        if (socialComment.Pictures != null && !socialComment.Pictures.isEmpty()) {
            picture.setVisibility(View.VISIBLE);
            picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (socialComment.Pictures != null && !socialComment.Pictures.isEmpty()) {
                        Intent intent = new Intent(CommentDetailActivity.this, PictureActivity.class);
                        ArrayList<Uri> uris = new ArrayList<Uri>();
                        for (int index = 0; index < socialComment.Pictures.size(); index++) {
                            uris.add(Uri.parse(socialComment.Pictures.get(index).PictureUrl));
                        }
                        intent.putParcelableArrayListExtra("uri", uris);
                        intent.putExtra("isCache", true);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    }
                }
            });
            Glide.with(this)
                    .load(socialComment.Pictures.get(0).PictureUrl)
                    .apply(new RequestOptions()
                            .dontAnimate()
                            .placeholder(R.drawable.default_image)
                            .error(R.drawable.default_image)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(picture);
        } else {
            picture.setOnClickListener(null);
            picture.setVisibility(View.GONE);
        }

        // A rejection (status 2) is shown only when the logged-in operator's UserId equals
        // CreateUserId. Everyone else, and a logged-out user, sees no audit panel.
        if (socialComment.AuditStatus != null && socialComment.AuditStatus == 2) {
            Operator operator = operatorInfo.getOperator();
            if (operator != null && operator.UserId.equals(socialComment.CreateUserId)) {
                auditLayout.setVisibility(View.VISIBLE);
                auditStatus.setText(MainApplication.getResString(R.string.audit_reject));
                auditNote.setText(socialComment.AuditNote);
            } else {
                auditLayout.setVisibility(View.GONE);
            }
        } else {
            auditLayout.setVisibility(View.GONE);
        }

        // The reply continues only if the login screen returned RESULT_OK and operatorInfo now
        // reports a login.
        loginLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK && operatorInfo.isLogin()) {
                    addComment();
                }
            }
        });

        // A returned reply is added to the top, and the list replaces the empty panel even if the
        // last load had failed.
        commentLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    emptyDialog.setVisibility(View.GONE);
                    comments.setVisibility(View.VISIBLE);
                    SocialComment data = (SocialComment) result.getData().getSerializableExtra("comment");
                    comments.addTopItem(data);
                }
            }
        });

        // The banner uses a BiddingAdCachedManager, the small ad type, a bottom border and space1
        // spacing inside scroll. loadDelayAd starts it.
        expressAdManager = new ExpressAdManager(this, new BiddingAdCachedManager(this), ExpressAdType.small, AdBorderType.bottom, getResources().getDimensionPixelSize(R.dimen.space1), expressAd, scroll);
        expressAdManager.loadDelayAd();

        // Kept in a field so destroyView can remove the same instance from operatorInfo.
        onAdInfoListener = new OnActionListener() {
            @Override
            public void onAction() {
                adTitles.init(operatorInfo.getTitleAds(), false);
            }
        };
        operatorInfo.addOnAdInfoListener(onAdInfoListener);
        operatorInfo.loadAdInfos();

        // autoRefresh triggers onRefresh, which performs the first page load. The network callback
        // is registered after that.
        smartRefreshLayout.autoRefresh();
        registerNetworkCallback();
    }

    @Override
    protected void destroyView() {
        // Removes the ad-info listener so operatorInfo no longer calls back into this finished
        // screen.
        operatorInfo.removeOnAdInfoListener(onAdInfoListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to UMShareAPI so that share flows opened from the action bar get
        // their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reloads the banner ad and the title ad info.
     */
    @Override
    protected void loadNetData() {
        expressAdManager.loadAd();
        operatorInfo.loadAdInfos();
    }

    @Override
    protected boolean isAdChanged() {
        return true;
    }

    /**
     * The ads always reload when the network returns. The replies are refetched only when
     * needNetRefresh says the last load failed with nothing shown; canReloadNetData is cleared
     * before that refresh, whose loadComments calls reloadNetData.
     */
    @Override
    protected void onNetworkAvailable() {
        expressAdManager.onNetworkAvailable();
        operatorInfo.loadAdInfos();
        if (needNetRefresh) {
            canReloadNetData = false;
            smartRefreshLayout.autoRefresh();
        }
    }

    @Override
    protected void onAdChanged(boolean canReload) {
        // The banner is cleared only when canReload is true.
        if (canReload) {
            expressAdManager.clear();
        }
    }

    private OnActionListener onAdInfoListener;

    /**
     * While a refresh or load-more is running, only a toast is shown, so two requests never fill
     * the same list at once.
     */
    private void refresh() {
        if (smartRefreshLayout.isRefreshing() || smartRefreshLayout.isLoading()) {
            ToastDialog.show(R.string.loading, Toast.LENGTH_SHORT);
        } else {
            smartRefreshLayout.autoRefresh();
        }
    }

    //评论
    private String type, code;

    /**
     * The add screen receives this comment's code and type, so the new entry is a reply to it.
     */
    private void addComment() {
        Intent intent = new Intent(this, CommentAddActivity.class);
        intent.putExtra("code", code);
        intent.putExtra("type", type);
        commentLauncher.launch(intent);
    }

    /**
     * Clears needNetRefresh, calls reloadNetData, then posts the page request built from
     * CommentListView's pagination. Results are applied only if the task succeeded and the
     * activity is still running. Without a network it goes straight to loadFail.
     */
    private void loadComments() {
        needNetRefresh = false;
        reloadNetData();
        if (ConfigManager.isNetWork()) {
            emptyDialog.setVisibility(View.GONE);
            HttpRequest request = new HttpRequest("https://app.example/api/SocialComment/GetList");
            request.json = JsonManager.toJson(new DataRequest(comments.getPaginationDataRequest()));
            new HttpTask(request, new OnHttpCompleteListener() {
                @Override
                public void onComplete(boolean success, DataResponse<String> response, Map<String, Cookie> cookies) {
                    if (success && ConfigManager.isRunning(CommentDetailActivity.this)) {
                        if (response.isSuccessful()) {
                            // A body that does not parse gives null and is reported as a server
                            // error.
                            HttpDataResponse<List<SocialComment>> result = JsonManager.fromJson(response.result, new TypeToken<HttpDataResponse<List<SocialComment>>>() {
                            });
                            if (result == null) {
                                String error = MainApplication.getResString(R.string.server_error);
                                loadFail(error);
                            } else {
                                if (result.isSuccessful()) {
                                    smartRefreshLayout.finishRefresh();
                                    smartRefreshLayout.finishLoadMore();
                                    // An empty page ends paging until the next refresh. If nothing
                                    // was loaded at all, comments_empty is shown with no retry
                                    // button.
                                    if (result.result.isEmpty()) {
                                        smartRefreshLayout.setEnableLoadMore(false);
                                        ToastDialog.show(R.string.load_finished, Toast.LENGTH_SHORT);
                                        if (comments.getCount() == 0) {
                                            comments.setVisibility(View.GONE);
                                            emptyTxt.setText(MainApplication.getResString(R.string.comments_empty));
                                            emptyRetry.setVisibility(View.GONE);
                                            emptyDialog.setVisibility(View.VISIBLE);
                                        } else {
                                            emptyDialog.setVisibility(View.GONE);
                                            comments.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        emptyDialog.setVisibility(View.GONE);
                                        comments.setVisibility(View.VISIBLE);
                                        // A non-empty page is appended, and the list is shown.
                                        comments.addItems(result.result);
                                    }
                                } else {
                                    loadFail(result.message);
                                }
                            }

                        } else {
                            loadFail(response.message);
                        }
                    }
                }
            }).execute();

        } else {
            loadFail(MainApplication.getResString(R.string.net_failed));
        }
    }

    /**
     * Stops both indicators and toasts the message. With nothing loaded, it sets needNetRefresh
     * and shows the message with a retry button; otherwise the replies already shown stay visible.
     */
    private void loadFail(String message) {
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadMore();
        ToastDialog.show(message, Toast.LENGTH_SHORT);
        if (comments.getCount() == 0) {
            needNetRefresh = true;
            comments.setVisibility(View.GONE);
            emptyTxt.setText(message);
            emptyRetry.setVisibility(View.VISIBLE);
            emptyDialog.setVisibility(View.VISIBLE);
        } else {
            emptyDialog.setVisibility(View.GONE);
            comments.setVisibility(View.VISIBLE);
        }
    }

}
