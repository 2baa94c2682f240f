/*
 * Paged comment list for an item named by the intent extras "type" and "code"; the page refuses to
 * start when either is blank. Pull-to-refresh resets the adapter and fetches the first page, and
 * load-more fetches the next page; both go through loadComments, which posts the adapter's
 * pagination request to the GetList endpoint. Adding a comment needs a login: a user who is not
 * logged in goes through loginLauncher first, and the result from CommentAddActivity is inserted
 * at the top of the list. When a load fails and the list is empty, a retry panel is shown and a
 * network callback is registered, so a network recovery can refresh the list automatically. Title
 * ads redraw through a listener added in initData and removed in destroyView.
 */
package com.zalmetia;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.zalmetia.adapter.CommentAdapter;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.http.HttpRequest;
import com.zalmetia.http.HttpTask;
import com.zalmetia.http.request.DataRequest;
import com.zalmetia.http.response.HttpDataResponse;
import com.zalmetia.json.JsonManager;
import com.zalmetia.listener.OnActionListener;
import com.zalmetia.listener.OnHttpCompleteListener;
import com.zalmetia.model.social.SocialComment;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.AdTitleView;
import com.zalmetia.view.CommItemDecoration;
import com.zalmetia.view.extend.ToastDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.umeng.socialize.UMShareAPI;

import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

public class CommentActivity extends BaseActivity {

    private ActivityResultLauncher<Intent> loginLauncher, commentLauncher;

    private String type, code;//公共码

    private LinearLayout emptyDialog;//对话框
    private TextView emptyTxt;//对话框类容
    private TextView emptyRetry;//重试按钮
    private AdTitleView adTitles;
    private SmartRefreshLayout smartRefreshLayout;//页面滚动刷新
    private RecyclerView comments;
    private CommentAdapter adapter;
    private OnActionListener onAdInfoListener;

    /**
     * Stores both extras into the type and code fields as a side effect, so they are set whenever
     * this returns true. Returns false when either extra is blank.
     */
    @Override
    protected boolean isEnabled() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        code = intent.getStringExtra("code");
        return !Validation.isBlank(type) && !Validation.isBlank(code);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_comment);

        emptyDialog = findViewById(R.id.empty_dialog);
        emptyTxt = findViewById(R.id.empty_txt);
        emptyRetry = findViewById(R.id.empty_retry);
        //重试按钮点击事件
        emptyRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

        //返回按钮点击事件
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //标题栏广告View
        adTitles = findViewById(R.id.ad_titles);

        //获取刷新按钮
        findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refresh();
            }
        });

        smartRefreshLayout = findViewById(R.id.refresh_layout);
        //设置下拉刷新事件
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                smartRefreshLayout.setEnableLoadMore(true);
                adapter.reset();
                loadComments();
            }
        });
        //底部加载更多
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                loadComments();
            }
        });

        //获取评论
        comments = findViewById(R.id.comments);

        //获取评论按钮
        findViewById(R.id.comment_mark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A user who is not logged in gets a toast and is sent to LoginActivity;
                // loginLauncher resumes the add flow after a successful login.
                if (operatorInfo.isLogin()) {
                    addComment();
                } else {
                    ToastDialog.show(R.string.login_first, Toast.LENGTH_SHORT);
                    loginLauncher.launch(new Intent(CommentActivity.this, LoginActivity.class));
                }
            }
        });

        setBackgroundView(findViewById(R.id.head), findViewById(R.id.foot));
    }

    @Override
    protected void initData() {
        adTitles.init(operatorInfo.getTitleAds(), false);

        comments.setLayoutManager(new LinearLayoutManager(this));
        comments.setItemAnimator(null);
        // The decoration adds padding8 pixels of vertical spacing between comments.
        comments.addItemDecoration(new CommItemDecoration(getResources().getDimensionPixelSize(R.dimen.padding8)));//评论与评论直接的上下间距
        adapter = new CommentAdapter(this, type, code);
        comments.setAdapter(adapter);

        loginLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Requires RESULT_OK and checks the login again before opening the add screen,
                // because an OK result alone does not prove a login.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    if (operatorInfo.isLogin()) addComment();
                }
            }
        });

        commentLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Needs RESULT_OK and a result intent. The Serializable "comment" extra goes to
                // the top of the adapter, the empty panel is hidden and the list scrolls to the
                // top so the new comment is visible.
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    emptyDialog.setVisibility(View.GONE);
                    Intent intent = result.getData();
                    adapter.addTopItem((SocialComment) intent.getSerializableExtra("comment"));
                    comments.scrollToPosition(0);
                }
            }
        });
        // Re-initializes the title ads each time operatorInfo reports new ad info; loadAdInfos()
        // just below then asks for that info.
        onAdInfoListener = new OnActionListener() {
            @Override
            public void onAction() {
                adTitles.init(operatorInfo.getTitleAds(), false);
            }
        };
        operatorInfo.addOnAdInfoListener(onAdInfoListener);
        operatorInfo.loadAdInfos();
        //手动刷新页面
        smartRefreshLayout.autoRefresh();

    }

    @Override
    protected void destroyView() {
        operatorInfo.removeOnAdInfoListener(onAdInfoListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also passed to UMShareAPI.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void loadNetData() {
        // Reloads only the ad info; the comments have their own load path.
        operatorInfo.loadAdInfos();
    }

    @Override
    protected void onNetworkAvailable() {
        // Ads are always reloaded. The comment list is fetched again only when needNetRefresh
        // shows that the last load failed with no comments on screen. canReloadNetData is cleared
        // before autoRefresh, whose loadComments then calls reloadNetData.
        loadNetData();
        if (needNetRefresh) {
            canReloadNetData = false;
            smartRefreshLayout.autoRefresh();
        }
    }

    private void refresh() {
        // A refresh or load-more already running only produces a "loading" toast instead of a
        // second request.
        if (smartRefreshLayout.isRefreshing() || smartRefreshLayout.isLoading()) {
            ToastDialog.show(R.string.loading, Toast.LENGTH_SHORT);
        } else {
            smartRefreshLayout.autoRefresh();
        }
    }

    private void addComment() {
        Intent intent = new Intent(this, CommentAddActivity.class);
        intent.putExtra("code", code);
        intent.putExtra("type", type);
        commentLauncher.launch(intent);
    }

    private boolean needNetRefresh = false;
    private void loadComments() {
        // Cleared at the start of each load; only loadFail sets it again, and only when the list
        // is empty.
        needNetRefresh = false;
        reloadNetData();
        // When there is no network, no request is sent and loadFail shows the net_failed message.
        if (ConfigManager.isNetWork()) {
            emptyDialog.setVisibility(View.GONE);

            HttpRequest httpRequest = new HttpRequest("http://app.backend.example/api/SocialComment/GetList");
            // The request body is the adapter's pagination request wrapped in a DataRequest and
            // serialized to JSON.
            httpRequest.json = JsonManager.toJson(new DataRequest<>(adapter.getPaginationDataRequest()));
            HttpTask httpTask = new HttpTask(httpRequest, new OnHttpCompleteListener() {
                @Override
                public void onComplete(boolean isDone, DataResponse<String> result, Map<String, Cookie> cookies) {
                    // Results from a request that did not finish, or that arrive after
                    // ConfigManager stops reporting this activity as running, are dropped without
                    // touching the views.
                    if (isDone && ConfigManager.isRunning(CommentActivity.this)) {
                        if (result.isSuccessful()) {
                            HttpDataResponse<List<SocialComment>> response = JsonManager.fromJson(result.result, new TypeToken<HttpDataResponse<List<SocialComment>>>() {});
                            // A body that does not parse into the expected response shape is
                            // reported as a server error.
                            if (response == null) {
                                loadFail(MainApplication.getResString(R.string.server_error));
                            } else if (response.isSuccessful()) {
                                //刷新/加载完毕
                                smartRefreshLayout.finishRefresh();
                                smartRefreshLayout.finishLoadMore();
                                //取消网络回调监听
                                unregisterNetworkCallback();
                                // An empty page marks the end of the data. Load-more is disabled
                                // and a "finished" toast is shown, and the empty panel appears
                                // without a retry button only when the adapter holds no comments
                                // at all.
                                if (response.result.isEmpty()) {
                                    //无后续数据
                                    smartRefreshLayout.setEnableLoadMore(false);
                                    ToastDialog.show(R.string.load_finished, Toast.LENGTH_SHORT);
                                    if (adapter.getItemCount() == 0) {
                                        //评论为空时
                                        emptyTxt.setText(MainApplication.getResString(R.string.comments_empty));
                                        emptyRetry.setVisibility(View.GONE);
                                        emptyDialog.setVisibility(View.VISIBLE);
                                    } else {
                                        emptyDialog.setVisibility(View.GONE);
                                    }
                                } else {
                                    emptyDialog.setVisibility(View.GONE);
                                    //加载完成，且存在后续数据
                                    adapter.addItems(response.result);
                                }
                            } else {
                                loadFail(response.message);
                            }
                        } else {
                            loadFail(result.message);
                        }
                    }
                }
            });
            httpTask.execute();
        } else {
            loadFail(MainApplication.getResString(R.string.net_failed));
        }
    }

    /**
     * Stops both the refresh and the load-more indicators and toasts the message. With comments
     * already listed, only the toast is shown and the list is kept. With an empty list,
     * needNetRefresh is set and the network callback is registered so a recovery can reload, and
     * the panel shows the message with a retry button.
     */
    private void loadFail(String msg) {
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadMore();
        ToastDialog.show(msg, Toast.LENGTH_SHORT);
        if (adapter.getItemCount() == 0) {
            needNetRefresh = true;
            registerNetworkCallback();
            //评论为空时
            emptyTxt.setText(msg);
            emptyRetry.setVisibility(View.VISIBLE);
            emptyDialog.setVisibility(View.VISIBLE);
        } else {
            emptyDialog.setVisibility(View.GONE);
        }
    }

}
