/*
 * Shows the current user's feedback thread as a reversed list, loading it page by page from the
 * feedback server and adding new entries that arrive from FeedbackAddActivity or from a local
 * broadcast. Every load goes through the refresh layout: autoRefresh fires the refresh listener,
 * which calls loadFeedbacks with the adapter's pagination request. The result either appends a
 * page, disables further pulls once an empty page comes back, or ends in loadFail. initData relies
 * on the views found in initView and registers feedbackLauncher, which the feedback button needs
 * before it can launch anything. The needNetRefresh flag and the network callback tie a failed
 * load on an empty list to an automatic retry once the network comes back.
 */
package com.zalmetia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.zalmetia.adapter.FeedbackAdapter;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.http.HttpRequest;
import com.zalmetia.http.HttpTask;
import com.zalmetia.http.UrlHandler;
import com.zalmetia.http.request.DataRequest;
import com.zalmetia.http.response.HttpDataResponse;
import com.zalmetia.json.JsonManager;
import com.zalmetia.listener.OnActionListener;
import com.zalmetia.listener.OnHttpCompleteListener;
import com.zalmetia.model.app.Feedback;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.view.extend.ToastDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

public class FeedbackActivity extends BaseActivity {

    //打开Activity计数
    private static int activityCount = 0;

    /**
     * 判断Activity是否打开
     * @return 是否打开
     */
    public static boolean isOpening() {
        // activityCount goes up in initData and down in destroyView, so this is true while at
        // least one instance is between those two calls.
        return activityCount > 0;
    }

    private final UrlHandler urlHandler = new UrlHandler();

    /**
     * Overlay shown in place of the list when it has no items, either with the empty-thread text
     * and no retry button or with an error message and the retry button.
     */
    private LinearLayout emptyDialog;
    private TextView emptyTxt;
    private TextView emptyRetry;

    /**
     * Notice view whose visibility follows feedbackCount in operatorInfo's message count each time
     * the adapter reports an action; refresh hides it.
     */
    private TextView tip;
    private RecyclerView feedbacks;
    private SmartRefreshLayout smartRefreshLayout;

    /**
     * Holds the loaded feedback and the pagination state sent with each request; refresh resets it
     * so loading starts again from the first page.
     */
    private FeedbackAdapter adapter;

    private FeedbackReceiver feedbackReceiver;

    /**
     * Registered in initData; its callback acts only on RESULT_OK with data, prepends the returned
     * Feedback and scrolls to it.
     */
    private ActivityResultLauncher<Intent> feedbackLauncher;

    //延时跳转底部
    private final Handler bottomHandler = new Handler();

    /**
     * With the reversed layout set in initData, adapter position 0 is drawn at the bottom, so
     * scrolling to it shows the newest item.
     */
    private final Runnable bottomRunnable = new Runnable() {
        @Override
        public void run() {
            // Second scroll to position 0, posted 500 ms after the immediate one in scrollToBottom
            // and cancelled by stopScrollToBottom or by any touch on the list.
            feedbacks.scrollToPosition(0);
        }
    };

    //初始化
    @Override
    protected void initView() {
        // Must run before the findViewById calls below, which look up views in this layout.
        setContentView(R.layout.activity_feedback);

        //获取数据列表为空布局参数
        emptyDialog = findViewById(R.id.empty_dialog);
        emptyTxt = findViewById(R.id.empty_txt);
        emptyRetry = findViewById(R.id.empty_retry);

        //设置重试事件
        emptyRetry.setOnClickListener(new View.OnClickListener() {
            // Retry on the empty overlay goes through refresh, which only shows a toast if a load
            // is already running.
            @Override
            public void onClick(View v) {
                //执行刷新
                refresh();
            }
        });

        //设置返回监听
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //设置重试事件
        findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            // Same full reload as the retry button: pulling is re-enabled, the adapter is cleared
            // and loading starts again from the first page.
            @Override
            public void onClick(View v) {
                //执行刷新
                refresh();
            }
        });

        //设置QQ咨询点击事件
        findViewById(R.id.qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开QQ
                urlHandler.openQQ(FeedbackActivity.this);
            }
        });

        //获取提示控件
        tip = findViewById(R.id.tip);

        //获取刷新控件
        smartRefreshLayout = findViewById(R.id.refresh_layout);

        //添加刷新监听
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            //加载数据
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                //加载更多数据
                loadFeedbacks();
            }
        });

        //获取反馈列表
        feedbacks = findViewById(R.id.feedbacks);

        //设置反馈标记按钮事件
        findViewById(R.id.feedback_mark).setOnClickListener(new View.OnClickListener() {
            // Opens the compose screen through feedbackLauncher, so a successful submission comes
            // back to the result callback and is added without a reload.
            @Override
            public void onClick(View view) {
                //打开反馈Activity
                feedbackLauncher.launch(new Intent(FeedbackActivity.this, FeedbackAddActivity.class));
            }
        });

        //设置内容布局背景
        setBackgroundView(findViewById(R.id.head), findViewById(R.id.foot));
    }

    //初始化数据
    @Override
    protected void initData() {

        //加入计数
        activityCount++;

        //实例化布局分配器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        //反向布局
        linearLayoutManager.setReverseLayout(true);

        //从底部开始填充布局
        linearLayoutManager.setStackFromEnd(true);

        //设置布局分配器
        feedbacks.setLayoutManager(linearLayoutManager);

        //取消动画效果
        feedbacks.setItemAnimator(null);

        //实例化反馈适配器
        adapter = new FeedbackAdapter(this, new OnActionListener() {
            // Called by the adapter; the tip is visible only while feedbackCount is above zero, so
            // a count of 2 shows it and 0 hides it.
            @Override
            public void onAction() {
                //显示消息
                tip.setVisibility(operatorInfo.getMessageCount().feedbackCount > 0 ? View.VISIBLE : View.GONE);
            }
        });

        //设置反馈适配器
        feedbacks.setAdapter(adapter);

        //设置反馈广播
        feedbackReceiver = new FeedbackReceiver();

        //实例化广播过滤器
        IntentFilter filter = new IntentFilter();

        //设置广播过滤器
        filter.addAction("com.zalmetia.feedback");

        //应用过滤器
        LocalBroadcastManager.getInstance(this).registerReceiver(feedbackReceiver, filter);

        //订阅反馈发送的回调
        feedbackLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            //接收反馈结果
            @Override
            public void onActivityResult(ActivityResult result) {
                //反馈成功
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    //直接关闭空白对话框
                    emptyDialog.setVisibility(View.GONE);

                    //添加远程数据(加入头部)
                    adapter.addTopItem((Feedback) result.getData().getSerializableExtra("feedback"));

                    //跳转底部
                    scrollToBottom();
                }
            }
        });

        //执行刷新
        smartRefreshLayout.autoRefresh();
    }

    //销毁数据
    @Override
    protected void destroyView() {
        //卸载反馈广播监听事件
        LocalBroadcastManager.getInstance(this).unregisterReceiver(feedbackReceiver);

        //停止跳转底部
        stopScrollToBottom();

        //减少计数
        activityCount--;
    }

    //标记是否刷新网络
    private boolean needNetRefresh = false;

    //网络可用
    @Override
    protected void onNetworkAvailable() {
        //需要刷新
        if (needNetRefresh) {
            //刷新网络
            smartRefreshLayout.autoRefresh();
        }
    }

    //当前用户改变
    @Override
    protected boolean isUserChanged() {
        // Answers true in every case; onUserChanged then only redraws the list with the data
        // already loaded rather than fetching it again.
        return true;
    }

    //用户改变
    @Override
    protected void onUserChanged() {

        //刷新适配器(不需要刷新数据，切换用户后仍加载之前的数据)
        adapter.notifyDataSetChanged();
    }

    //刷新
    private void refresh() {

        //刷新或加载中(不能再重新刷新)
        if (smartRefreshLayout.isRefreshing() || smartRefreshLayout.isLoading()) {

            //显示正在加载
            ToastDialog.show(R.string.loading, Toast.LENGTH_SHORT);
        }
        else {
            //允许刷新
            smartRefreshLayout.setEnableRefresh(true);

            //重置数据
            adapter.reset();

            //隐藏通知
            tip.setVisibility(View.GONE);

            //执行刷新
            smartRefreshLayout.autoRefresh();
        }
    }

    //加载反馈
    private void loadFeedbacks() {

        //重置标记
        needNetRefresh = false;

        //停止跳转底部
        stopScrollToBottom();

        //判断是否有网络
        if (ConfigManager.isNetWork()) {
            //隐藏空白对话框
            emptyDialog.setVisibility(View.GONE);

            //实例化HTTP请求对象
            HttpRequest httpRequest = new HttpRequest("http://feedback-host.example/api/FeedbackContent/GetReverseList");

            //设置JSON参数
            httpRequest.json = JsonManager.toJson(new DataRequest(adapter.getPaginationRequest()));

            //异步发送请求并处理结果
            new HttpTask(httpRequest, new OnHttpCompleteListener() {
                //请求处理完毕后回调
                @Override
                public void onComplete(boolean success, DataResponse<String> response, Map<String, Cookie> cookies) {

                    //请求异步获取数据成功
                    if (success) {
                        //Activity正在运行
                        if (ConfigManager.isRunning(FeedbackActivity.this)) {

                            //请求成功
                            if (response.isSuccessful()) {
                                //解析请求
                                HttpDataResponse<List<Feedback>> httpResponse = JsonManager.fromJson(response.result, new TypeToken<HttpDataResponse<List<Feedback>>>() {
                                });

                                //解析失败
                                if (httpResponse == null) {
                                    // A successful transport response whose body does not parse
                                    // into the expected list wrapper is reported as a generic
                                    // server error.
                                    loadFail(MainApplication.getResString(R.string.server_error));
                                }
                                //解析成功
                                else {
                                    //状态成功
                                    if (httpResponse.isSuccessful()) {
                                        //完成加载
                                        smartRefreshLayout.finishRefresh();

                                        //注销网络回调
                                        unregisterNetworkCallback();

                                        //获取数据为空
                                        if (httpResponse.result.isEmpty()) {
                                            //不允许加载更多
                                            smartRefreshLayout.setEnableRefresh(false);

                                            //显示加载完毕
                                            ToastDialog.show(R.string.load_finished, Toast.LENGTH_SHORT);

                                            //适配器内没有数据
                                            if (adapter.getItemCount() == 0) {
                                                //设置文本
                                                emptyTxt.setText(MainApplication.getResString(R.string.feedback_empty));

                                                //隐藏重试按钮
                                                emptyRetry.setVisibility(View.GONE);

                                                //显示空白对话框
                                                emptyDialog.setVisibility(View.VISIBLE);
                                            }
                                            //适配器内有数据
                                            else {
                                                //隐藏空白对话框
                                                emptyDialog.setVisibility(View.GONE);
                                            }
                                        }
                                        //添加远程数据
                                        else {
                                            //隐藏空白对话框
                                            emptyDialog.setVisibility(View.GONE);

                                            //添加远程数据(不加入头部)
                                            adapter.addItems(httpResponse.result);

                                            //跳转底部
                                            scrollToBottom();
                                        }
                                    }
                                    //状态失败
                                    else {
                                        // The body parsed but carries a failure status, so the
                                        // server's own message is shown through loadFail.
                                        loadFail(httpResponse.message);
                                    }
                                }

                            }
                            //请求失败
                            else {
                                // The HTTP exchange itself reported failure; loadFail finishes the
                                // refresh animation and, when no items are loaded, shows this
                                // message on the empty overlay with the retry button.
                                loadFail(response.message);
                            }
                        }
                    }
                }
            }).execute();
        }
        //无法加载
        else {
            // Without a network no request is sent; when the list is empty, loadFail sets
            // needNetRefresh and registers the network callback, so onNetworkAvailable will start
            // autoRefresh again.
            loadFail(MainApplication.getResString(R.string.net_failed));
        }
    }

    //加载失败
    private void loadFail(String message) {

        //完成加载
        smartRefreshLayout.finishRefresh();

        //显示错误信息
        ToastDialog.show(message, Toast.LENGTH_SHORT);

        //适配器内没有数据
        if (adapter.getItemCount() == 0) {
            //加载失败标记刷新网络
            needNetRefresh = true;

            //注册网络回调
            registerNetworkCallback();

            //设置错误信息
            emptyTxt.setText(message);

            //显示重试按钮
            emptyRetry.setVisibility(View.VISIBLE);

            //显示空白对话框
            emptyDialog.setVisibility(View.VISIBLE);
        }
        //适配器内有数据
        else {
            //隐藏空白对话框
            emptyDialog.setVisibility(View.GONE);
        }
    }

    //停止跳转底部
    private void stopScrollToBottom() {
        //取消延迟
        bottomHandler.removeCallbacks(bottomRunnable);

        //取消触摸事件
        feedbacks.setOnTouchListener(null);
    }

    //跳转底部
    private void scrollToBottom() {
        //停止跳转底部
        stopScrollToBottom();

        //添加触摸事件
        feedbacks.setOnTouchListener(new View.OnTouchListener() {
            // Any touch on the list cancels the pending delayed scroll and removes this listener,
            // so the second jump does not pull the list back while the user is scrolling;
            // returning false leaves the event to the list.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //停止跳转底部
                stopScrollToBottom();

                //返回false：仍执行点击事件
                return false;
            }
        });

        //立即跳转到底部
        feedbacks.scrollToPosition(0);

        //延时再次跳转到底部
        bottomHandler.postDelayed(bottomRunnable, 500);
    }

    /**
     * 意见反馈广播
     */
    class FeedbackReceiver extends BroadcastReceiver {
        /**
         * Handles local broadcasts registered in initData and unregistered in destroyView; the
         * Feedback extra is put at position 0, the visual bottom, and the list is scrolled to it.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            //匹配动作
            if ("com.zalmetia.feedback".equals(intent.getAction())) {
                //添加远程数据(加入头部)
                adapter.addTopItem((Feedback) intent.getSerializableExtra("feedback"));

                //跳转底部
                scrollToBottom();
            }
        }
    }
}
