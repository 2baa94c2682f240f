/*
 * Shows a paged list of messages with pull-to-refresh and load-more, an edit mode for marking
 * selected or all messages as read, and an empty/error panel with a retry button. initView wires
 * the click and refresh listeners, and initData builds the adapter and starts the first
 * autoRefresh. Every refresh or load-more runs loadMessages, which posts the adapter's pagination
 * request and appends the returned page. Failures go through loadFail; when the list is still
 * empty, it sets needNetRefresh and registers a network callback so onNetworkAvailable can retry
 * on its own. The adapter's edit flag is shared by the back button, onBackPressed and the listener
 * that swaps the operation bar.
 */
package com.zalmetia;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.zalmetia.adapter.MessageAdapter;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.http.HttpRequest;
import com.zalmetia.http.HttpTask;
import com.zalmetia.http.request.DataRequest;
import com.zalmetia.http.request.MessageLookRequest;
import com.zalmetia.http.response.HttpDataResponse;
import com.zalmetia.json.JsonManager;
import com.zalmetia.listener.OnActionListener;
import com.zalmetia.listener.OnHttpCompleteListener;
import com.zalmetia.listener.OnOperationListener;
import com.zalmetia.model.message.MessageInfo;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.view.AdTitleView;
import com.zalmetia.view.CommItemDecoration;
import com.zalmetia.view.extend.ToastDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

public class MessageActivity extends BaseActivity
{
    private LinearLayout emptyDialog;
    private TextView emptyTxt;
    private TextView emptyRetry;
    private AdTitleView adTitles;
    private ImageView edit;
    private LinearLayout operation;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView messages;
    private OnActionListener onAdInfoListener;
    private MessageAdapter adapter;
    /**
     * Set only by loadFail, and only when a failed load leaves the list empty. Cleared at the
     * start of every loadMessages. Read by onNetworkAvailable to decide whether a restored
     * connection should reload the list.
     */
    private boolean needNetRefresh = false;

    @Override
    protected void initView()
    {
        setContentView(R.layout.activity_message);
        emptyDialog = findViewById(R.id.empty_dialog);
        emptyTxt = findViewById(R.id.empty_txt);
        emptyRetry = findViewById(R.id.empty_retry);
        // Goes through refresh(), which refuses to start while a refresh or load-more is already
        // running.
        emptyRetry.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                refresh();
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // In edit mode the back arrow only leaves edit mode; a second press closes the
                // screen.
                if (adapter.isEdit())
                {
                    adapter.changeEdit();
                }
                else
                {
                    finish();
                }
            }
        });
        adTitles = findViewById(R.id.ad_titles);
        findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                refresh();
            }
        });
        edit = findViewById(R.id.edit);
        edit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                adapter.changeEdit();
            }
        });
        operation = findViewById(R.id.operation);
        findViewById(R.id.look).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only unread messages (IsLooked null or anything but 1) are sent. For example,
                // with three selected whose IsLooked are 1, null and 0, only the last two ids go
                // in the request.
                if (adapter.hasSelected())
                {
                    final MessageLookRequest request = new MessageLookRequest();
                    request.messageIds = new ArrayList<>();
                    final List<MessageInfo> selectedMessages = adapter.getSelectedMessages();
                    for (int i = 0; i < selectedMessages.size(); i++)
                    {
                        MessageInfo message = selectedMessages.get(i);
                        if (message.IsLooked == null || message.IsLooked != 1)
                        {
                            request.messageIds.add(message.MessageId);
                        }
                    }
                    // When every selected message is already read, no request is made and the same
                    // success toast is shown.
                    if (request.messageIds.isEmpty())
                    {
                        ToastDialog.show(R.string.update_successed, Toast.LENGTH_SHORT);
                    }
                    else
                    {
                        operatorInfo.lookMessage(request, new OnOperationListener()
                        {
                            @Override
                            public void onSuccess()
                            {
                                // On success every selected message is marked read locally,
                                // including ones that already were, so the list redraws without
                                // reloading.
                                for (int i = 0; i < selectedMessages.size(); i++)
                                {
                                    selectedMessages.get(i).IsLooked = 1;
                                }
                                adapter.notifyDataSetChanged();
                                ToastDialog.show(R.string.update_successed, Toast.LENGTH_SHORT);
                            }

                            @Override
                            public void onFail(String message)
                            {
                                ToastDialog.show(message, Toast.LENGTH_SHORT);
                            }
                        });
                    }
                }
                else
                {
                    ToastDialog.show(R.string.look_mark_empty, Toast.LENGTH_SHORT);
                }
            }
        });
        findViewById(R.id.look_all).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Asks the server to mark everything read. Locally only the pages already loaded
                // into the adapter are updated; later pages come from the server as loaded.
                MessageLookRequest request = new MessageLookRequest();
                request.isAllLook = true;
                operatorInfo.lookMessage(request, new OnOperationListener()
                {
                    @Override
                    public void onSuccess()
                    {
                        List<MessageInfo> messages = adapter.getMessages();
                        for (int i = 0; i < messages.size(); i++)
                        {
                            messages.get(i).IsLooked = 1;
                        }
                        adapter.notifyDataSetChanged();
                        ToastDialog.show(R.string.update_successed, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onFail(String message)
                    {
                        ToastDialog.show(message, Toast.LENGTH_SHORT);
                    }
                });
            }
        });
        smartRefreshLayout = findViewById(R.id.refresh_layout);
        // Re-enables load-more, which an earlier empty page may have switched off. Disables edit
        // until a non-empty page arrives. Resets the adapter before loading so the pagination
        // request starts over.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener()
        {
            @Override
            public void onRefresh(RefreshLayout refreshLayout)
            {
                smartRefreshLayout.setEnableLoadMore(true);
                edit.setEnabled(false);
                adapter.reset();
                loadMessages();
            }
        });
        // Does not reset the adapter, so the request is built from its current state and the new
        // page is appended.
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener()
        {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout)
            {
                loadMessages();
            }
        });
        messages = findViewById(R.id.messages);
        setBackgroundView(findViewById(R.id.head));
    }

    @Override
    protected void initData()
    {
        adTitles.init(operatorInfo.getTitleAds(), false);
        messages.setLayoutManager(new LinearLayoutManager(this));
        // Removes the RecyclerView item animator for this list.
        messages.setItemAnimator(null);
        messages.addItemDecoration(new CommItemDecoration(getResources().getDimensionPixelSize(R.dimen.padding8)));
        adapter = new MessageAdapter(this);
        // Called whenever the adapter's edit state flips. Shows the mark-read operation bar and
        // the "unedit" icon in edit mode, and hides the bar otherwise.
        adapter.setOnEditChangedListener(new OnActionListener()
        {
            @Override
            public void onAction()
            {
                if (adapter.isEdit())
                {
                    operation.setVisibility(View.VISIBLE);
                    edit.setImageResource(R.drawable.title_unedit_style);
                }
                else
                {
                    operation.setVisibility(View.GONE);
                    edit.setImageResource(R.drawable.title_edit_style);
                }
            }
        });
        messages.setAdapter(adapter);
        // Kept in a field so destroyView can remove this same instance from operatorInfo.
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
        // Fires the OnRefreshListener above, which performs the first loadMessages.
        smartRefreshLayout.autoRefresh();
    }

    @Override
    protected void destroyView()
    {
        operatorInfo.removeOnAdInfoListener(onAdInfoListener);
    }

    @Override
    public void onBackPressed()
    {
        // When ConfigManager.isRunning is false, the back press is ignored entirely.
        if (ConfigManager.isRunning(this))
        {
            if (adapter.isEdit())
            {
                adapter.changeEdit();
            }
            else
            {
                super.onBackPressed();
            }
        }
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
        // Auto-refreshes only if the last load failed with an empty list; otherwise only the ads
        // are reloaded.
        if (needNetRefresh)
        {
            canReloadNetData = false;
            smartRefreshLayout.autoRefresh();
        }
    }

    private void refresh()
    {
        // A second load is not started while the layout is refreshing or loading; the user gets a
        // "loading" toast instead.
        if (!smartRefreshLayout.isRefreshing() && !smartRefreshLayout.isLoading())
        {
            smartRefreshLayout.autoRefresh();
        }
        else
        {
            ToastDialog.show(R.string.loading, Toast.LENGTH_SHORT);
        }
    }

    private void loadMessages()
    {
        // Clears the retry flag so that only a new failure re-arms the automatic refresh on
        // reconnect.
        needNetRefresh = false;
        reloadNetData();
        // With no network, no request is sent and the failure path runs at once with the
        // net_failed message.
        if (ConfigManager.isNetWork())
        {
            emptyDialog.setVisibility(View.GONE);
            HttpRequest request = new HttpRequest("http://app.example/api/Message/GetList");
            request.json = JsonManager.toJson(new DataRequest(adapter.getPaginationRequest()));
            new HttpTask(request, new OnHttpCompleteListener()
            {
                @Override
                public void onComplete(boolean isSuccessful, DataResponse<String> dataResponse, Map<String, Cookie> cookies)
                {
                    // A response that arrives after the activity stops running is dropped, so no
                    // views of a closed screen are touched.
                    if (isSuccessful && ConfigManager.isRunning(MessageActivity.this))
                    {
                        // There are three failure levels: the transport result is unsuccessful,
                        // the body fails to parse (null), or the parsed response reports failure.
                        // Each reaches loadFail with its own message.
                        if (dataResponse.isSuccessful())
                        {
                            HttpDataResponse<List<MessageInfo>> response = JsonManager.fromJson(dataResponse.result, new TypeToken<HttpDataResponse<List<MessageInfo>>>()
                            {
                            });
                            if (response != null)
                            {
                                if (response.isSuccessful())
                                {
                                    smartRefreshLayout.finishRefresh();
                                    smartRefreshLayout.finishLoadMore();
                                    // A page arrived, so the network callback registered by
                                    // loadFail is no longer needed.
                                    unregisterNetworkCallback();
                                    // An empty page means the end of the list. Load-more is turned
                                    // off until the next pull-to-refresh, and the empty panel
                                    // without a retry button appears only when nothing was loaded
                                    // at all.
                                    if (!response.result.isEmpty())
                                    {
                                        emptyDialog.setVisibility(View.GONE);
                                        adapter.addItems(response.result);
                                        edit.setEnabled(true);
                                    }
                                    else
                                    {
                                        smartRefreshLayout.setEnableLoadMore(false);
                                        ToastDialog.show(R.string.load_finished, Toast.LENGTH_SHORT);
                                        if (adapter.getItemCount() == 0)
                                        {
                                            emptyTxt.setText(MainApplication.getResString(R.string.messages_empty));
                                            emptyRetry.setVisibility(View.GONE);
                                            emptyDialog.setVisibility(View.VISIBLE);
                                        }
                                        else
                                        {
                                            emptyDialog.setVisibility(View.GONE);
                                        }
                                    }
                                }
                                else
                                {
                                    loadFail(response.message);
                                }
                            }
                            else
                            {
                                loadFail(MainApplication.getResString(R.string.server_error));
                            }
                        }
                        else
                        {
                            loadFail(dataResponse.message);
                        }
                    }
                }
            }).execute();
        }
        else
        {
            loadFail(MainApplication.getResString(R.string.net_failed));
        }
    }

    /**
     * Finishes both the refresh and load-more indicators, since either could have started the
     * load. With items already shown, only the toast appears and the list stays. With an empty
     * list, the error text and retry button are shown, and a network callback is armed for an
     * automatic reload.
     */
    private void loadFail(String message)
    {
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadMore();
        ToastDialog.show(message, Toast.LENGTH_SHORT);
        if (adapter.getItemCount() == 0)
        {
            needNetRefresh = true;
            registerNetworkCallback();
            emptyTxt.setText(message);
            emptyRetry.setVisibility(View.VISIBLE);
            emptyDialog.setVisibility(View.VISIBLE);
        }
        else
        {
            emptyDialog.setVisibility(View.GONE);
        }
    }
}
