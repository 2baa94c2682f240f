/*
 * Shows a paged list of apps fetched from the server, with pull-to-refresh, load-more and a row of
 * title ads. initView wires the views and listeners. initData builds the list and adapter,
 * subscribes to ad updates and starts a first automatic refresh. Every refresh or load-more goes
 * through loadApp, which sends the adapter's pagination request and either appends the returned
 * page or hands the failure to loadFail. While a failure leaves the list empty, needNetRefresh is
 * set and a network callback is registered so onNetworkAvailable can retry; a successful load
 * unregisters that callback.
 */
package com.zalmetia;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.zalmetia.adapter.AppAdapter;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.http.HttpRequest;
import com.zalmetia.http.HttpTask;
import com.zalmetia.http.request.DataRequest;
import com.zalmetia.http.response.HttpDataResponse;
import com.zalmetia.json.JsonManager;
import com.zalmetia.listener.OnActionListener;
import com.zalmetia.listener.OnHttpCompleteListener;
import com.zalmetia.model.app.App;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.view.AdTitleView;
import com.zalmetia.view.CommItemDecoration;
import com.zalmetia.view.extend.ToastDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

public class AppActivity extends BaseActivity
{
    private LinearLayout emptyDialog;
    private TextView emptyTxt, emptyRetry;
    private AdTitleView adTitles;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView apps;

    private AppAdapter adapter;

    /**
     * Set only by loadFail when the list is still empty, and cleared at the start of every
     * loadApp; onNetworkAvailable uses it to decide whether regained connectivity should start a
     * refresh.
     */
    private boolean needNetRefresh = false;

    /**
     * Held in a field so destroyView removes the same instance that initData registered.
     */
    private OnActionListener onAdInfoListener;

    @Override
    protected void initView()
    {
        setContentView(R.layout.activity_app);
        //empty
        emptyDialog = findViewById(R.id.empty_dialog);
        emptyTxt = findViewById(R.id.empty_txt);
        emptyRetry = findViewById(R.id.empty_retry);
        emptyRetry.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                refresh();
            }
        });
        //head
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        adTitles = findViewById(R.id.ad_titles);
        //body
        findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                refresh();
            }
        });
        smartRefreshLayout = findViewById(R.id.refresh_layout);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener()
        {
            @Override
            public void onRefresh(RefreshLayout refreshLayout)
            {
                // A refresh starts over from the first page. Load-more is re-enabled because an
                // earlier empty page switched it off, and the adapter is reset before loadApp
                // reads its pagination request.
                smartRefreshLayout.setEnableLoadMore(true);
                adapter.reset();
                loadApp();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener()
        {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout)
            {
                // No reset here, so the request continues from the adapter's current paging state.
                loadApp();
            }
        });
        apps = findViewById(R.id.apps);
        setBackgroundView(findViewById(R.id.head));
    }

    @Override
    protected void initData()
    {
        // Shows whatever ads are already known; the listener below redraws them once loadAdInfos
        // delivers newer data.
        adTitles.init(operatorInfo.getTitleAds(), false);
        apps.setLayoutManager(new LinearLayoutManager(this));
        apps.setItemAnimator(null);
        apps.addItemDecoration(new CommItemDecoration(getResources().getDimensionPixelSize(R.dimen.padding8)));
        adapter = new AppAdapter(this);
        apps.setAdapter(adapter);
        onAdInfoListener = new OnActionListener()
        {
            @Override
            public void onAction()
            {
                adTitles.init(operatorInfo.getTitleAds(), false);
            }
        };
        operatorInfo.addOnAdInfoListener(onAdInfoListener);
        operatorInfo.loadAdInfos();
        // Runs after the adapter exists, because the refresh listener calls adapter.reset() and
        // loadApp.
        smartRefreshLayout.autoRefresh();
    }

    @Override
    protected void destroyView()
    {
        operatorInfo.removeOnAdInfoListener(onAdInfoListener);
    }

    @Override
    protected void loadNetData()
    {
        operatorInfo.loadAdInfos();
    }

    @Override
    protected void onNetworkAvailable()
    {
        loadNetData();
        // Only retries when the last load failed with nothing shown; if items are already listed,
        // only the ad info is reloaded.
        if (needNetRefresh)
        {
            canReloadNetData = false;
            smartRefreshLayout.autoRefresh();
        }
    }

    private void refresh()
    {
        // Stops a second load from overlapping one in progress: the user only gets a "loading"
        // toast.
        if (smartRefreshLayout.isRefreshing() || smartRefreshLayout.isLoading())
            ToastDialog.show(R.string.loading, Toast.LENGTH_SHORT);
        else
            smartRefreshLayout.autoRefresh();
    }

    private void loadApp()
    {
        // The flag is cleared up front and set again only if this attempt fails with an empty
        // list.
        needNetRefresh = false;
        reloadNetData();
        // When offline, no request is sent and the failure path runs at once with the net_failed
        // message.
        if (ConfigManager.isNetWork())
        {
            emptyDialog.setVisibility(View.GONE);
            HttpRequest request = new HttpRequest("http://service.example/api/App/GetList");
            // The request body is the adapter's pagination request, wrapped in DataRequest and
            // serialized to JSON.
            request.json = JsonManager.toJson(new DataRequest<>(adapter.getPaginationRequest()));
            new HttpTask(request, new OnHttpCompleteListener()
            {
                @Override
                public void onComplete(final boolean isUpdate, final DataResponse<String> response,
                                       final Map<String, Cookie> cookieMap)
                {
                    // The result is dropped unless it is an update and the activity is still
                    // running. In that case the refresh and load-more indicators are not finished
                    // here.
                    if (isUpdate && ConfigManager.isRunning(AppActivity.this))
                        if (response.isSuccessful())
                        {
                            HttpDataResponse<List<App>> dataResponse = JsonManager.fromJson(response.result,
                                    new TypeToken<HttpDataResponse<List<App>>>()
                                    {
                                    });
                            // A body that does not parse is reported as a server error.
                            if (dataResponse == null)
                                loadFail(MainApplication.getResString(R.string.server_error));
                            else if (dataResponse.isSuccessful())
                            {
                                // The same callback serves both refresh and load-more, so both
                                // indicators are finished. A successful load also ends the network
                                // retry.
                                smartRefreshLayout.finishRefresh();
                                smartRefreshLayout.finishLoadMore();
                                unregisterNetworkCallback();
                                // An empty page means there is no more data, so load-more is
                                // turned off. The empty message without a retry button appears
                                // only when nothing has been loaded at all, for example when the
                                // first page returns zero apps.
                                if (dataResponse.result.isEmpty())
                                {
                                    smartRefreshLayout.setEnableLoadMore(false);
                                    ToastDialog.show(R.string.load_finished, Toast.LENGTH_SHORT);
                                    if (adapter.getItemCount() == 0)
                                    {
                                        emptyTxt.setText(MainApplication.getResString(R.string.apps_empty));
                                        emptyRetry.setVisibility(View.GONE);
                                        emptyDialog.setVisibility(View.VISIBLE);
                                    }
                                    else
                                        emptyDialog.setVisibility(View.GONE);
                                }
                                else
                                {
                                    emptyDialog.setVisibility(View.GONE);
                                    adapter.addItems(dataResponse.result);
                                }
                            }
                            else
                                loadFail(dataResponse.message);
                        }
                        else
                            loadFail(response.message);
                } //end onComplete
            }).execute();
        }
        else
            loadFail(MainApplication.getResString(R.string.net_failed));
    }

    /**
     * Shared failure path. Both indicators stop and the message is toasted. If items are already
     * shown they stay and the empty view is hidden; otherwise the message is shown with a retry
     * button, and a network callback is armed so the list reloads automatically when connectivity
     * returns.
     */
    private void loadFail(String msg)
    {
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadMore();
        ToastDialog.show(msg, Toast.LENGTH_SHORT);
        if (adapter.getItemCount() == 0)
        {
            needNetRefresh = true;
            registerNetworkCallback();
            emptyTxt.setText(msg);
            emptyRetry.setVisibility(View.VISIBLE);
            emptyDialog.setVisibility(View.VISIBLE);
        }
        else
            emptyDialog.setVisibility(View.GONE);
    }
}
