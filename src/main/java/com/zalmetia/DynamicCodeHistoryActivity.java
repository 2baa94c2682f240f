/*
 * Shows the signed-in operator's dynamic codes as a paged list loaded from the server, with
 * optional start-date, end-date and keyword filters. The filters are written into the request
 * object the adapter exposes, and that same object is serialized for every list request.
 * Pull-to-refresh resets the adapter and reloads; load-more appends the next batch. Tapping an
 * item opens an action dialog, and the adapter's enable toggle goes through a server update before
 * the row changes. Add and change listeners registered on operatorInfo in initData keep the list
 * current and are removed in destroyView.
 */
package com.zalmetia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResultType;
import com.zalmetia.adapter.DynamicCodeAdapter;
import com.zalmetia.code.Code;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.convert.DataConvert;
import com.zalmetia.dialog.CommonDialog;
import com.zalmetia.http.HttpRequest;
import com.zalmetia.http.HttpTask;
import com.zalmetia.http.UrlHandler;
import com.zalmetia.http.request.DataRequest;
import com.zalmetia.http.request.DynamicCodeEnableRequest;
import com.zalmetia.http.response.HttpDataResponse;
import com.zalmetia.http.response.HttpResponse;
import com.zalmetia.json.JsonManager;
import com.zalmetia.listener.OnDialogListener;
import com.zalmetia.listener.OnHttpCompleteListener;
import com.zalmetia.listener.OnItemValueClickListener;
import com.zalmetia.listener.OnValueChangedListener;
import com.zalmetia.model.dynamic.DynamicCode;
import com.zalmetia.model.scan.DecodeMethodType;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.task.response.ResponseType;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.CommItemDecoration;
import com.zalmetia.view.EditView;
import com.zalmetia.view.ProgressView;
import com.zalmetia.view.extend.ToastDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

import org.feezu.liuli.timeselector.TimeSelector;

/**
 * The list, its paging state and the filters all live in the adapter; this class only drives the
 * views and the two server calls.
 */
public class DynamicCodeHistoryActivity extends BaseActivity {

    private ProgressView progress;
    private LinearLayout emptyDialog;
    private TextView emptyTxt, emptyAdd, emptyRetry;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView dynamicCodes;
    private LinearLayout searchDialog;
    private Button startDate, endDate;
    private ImageView startDateReset, endDateReset;
    private EditView keyword;
    private DynamicCodeAdapter adapter;
    /**
     * Kept as fields so that destroyView can remove the exact instances registered in initData.
     */
    private OnValueChangedListener<DynamicCode> dynamicCodeAddListener;
    private OnValueChangedListener<DynamicCode> dynamicCodeChangedListener;
    /**
     * Set only by loadFail when a load fails with nothing on screen, so a later network-available
     * callback can retry the load once.
     */
    private boolean needNetRefresh = false;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_dynamic_code_history);

        progress = findViewById(R.id.progress);
        emptyDialog = findViewById(R.id.empty_dialog);
        emptyTxt = findViewById(R.id.empty_txt);

        emptyAdd = findViewById(R.id.empty_add);
        // The empty view offers this add button only when a successful load returned no codes at
        // all.
        emptyAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DynamicCodeHistoryActivity.this, DynamicCodeAddActivity.class));
            }
        });

        emptyRetry = findViewById(R.id.empty_retry);
        // The retry button is shown only after a failed load, and it goes through the same guard
        // as the toolbar refresh button.
        emptyRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DynamicCodeHistoryActivity.this.finish();
            }
        });

        findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refresh();
            }
        });

        smartRefreshLayout = findViewById(R.id.refresh_layout);
        // The click handlers in this method read adapter at click time, so it only has to exist by
        // the time the user taps, not when initView runs.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Load-more is switched off when a page comes back empty, so a fresh refresh has
                // to switch it back on.
                smartRefreshLayout.setEnableLoadMore(true);
                // Clears the adapter before the first page is requested, so the reloaded result
                // replaces the old list instead of being appended to it.
                adapter.reset();
                loadDynamicCodes(true);
            }

        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more skips the reset, so the returned items are added after the ones
                // already shown.
                loadDynamicCodes(true);
            }

        });

        dynamicCodes = findViewById(R.id.dynamic_codes);

        searchDialog = findViewById(R.id.search_dialog);

        startDate = findViewById(R.id.start_date);
        startDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the picker on the chosen start date, or on today if no start date is set
                // yet.
                Date date = adapter.getPaginationDataRequest().data.startDate;
                if (date == null) date = new Date();
                final TimeSelector timeSelector = new TimeSelector(DynamicCodeHistoryActivity.this, new TimeSelector.ResultHandler() {
                    @Override
                    public boolean handle(Date date) {
                        try {
                            // The date is formatted and then parsed back, so the stored filter
                            // value matches the text shown on the button.
                            String str = DataConvert.convertToSplitDate(date);

                            // Any conversion error is swallowed below, which leaves both the
                            // button text and the filter unchanged.
                            adapter.getPaginationDataRequest().data.startDate = DataConvert.convertToSplitDate(str);

                            startDate.setText(str);

                            startDateReset.setVisibility(View.VISIBLE);
                        } catch (Throwable ex) {
                        }
                        return true;
                    }
                }, date, new GregorianCalendar(1900, Calendar.JANUARY, 1).getTime(), new GregorianCalendar(2100, Calendar.DECEMBER, 31).getTime());
                timeSelector.setMode(TimeSelector.MODE.YMD);
                timeSelector.show();
            }
        });

        startDateReset = findViewById(R.id.start_date_reset);
        startDateReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing a date only edits the request object; the list is not reloaded until
                // the next search or refresh.
                startDateReset.setVisibility(View.GONE);

                adapter.getPaginationDataRequest().data.startDate = null;

                startDate.setText(MainApplication.getResString(R.string.start_date));
            }
        });

        endDate = findViewById(R.id.end_date);
        endDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the start-date picker: it opens on the chosen end date or today, and the
                // result is round-tripped through the formatted string.
                Date date = adapter.getPaginationDataRequest().data.endDate;
                if (date == null) date = new Date();
                final TimeSelector timeSelector = new TimeSelector(DynamicCodeHistoryActivity.this, new TimeSelector.ResultHandler() {
                    @Override
                    public boolean handle(Date date) {
                        try {
                            String str = DataConvert.convertToSplitDate(date);

                            // Like the start date, this goes into the request object right away,
                            // so it takes effect on the next load even if the search panel is
                            // cancelled.
                            adapter.getPaginationDataRequest().data.endDate = DataConvert.convertToSplitDate(str);

                            endDate.setText(str);

                            endDateReset.setVisibility(View.VISIBLE);
                        } catch (Throwable ex) {
                        }
                        return true;
                    }
                }, date, new GregorianCalendar(1900, Calendar.JANUARY, 1).getTime(), new GregorianCalendar(2100, Calendar.DECEMBER, 31).getTime());
                timeSelector.setMode(TimeSelector.MODE.YMD);
                timeSelector.show();
            }
        });

        endDateReset = findViewById(R.id.end_date_reset);
        endDateReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                endDateReset.setVisibility(View.GONE);

                // Setting the field to null drops the end-date filter from later requests and
                // restores the placeholder text.
                adapter.getPaginationDataRequest().data.endDate = null;

                endDate.setText(MainApplication.getResString(R.string.end_date));
            }
        });

        keyword = findViewById(R.id.keyword);

        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchDialog.setVisibility(View.GONE);

                ConfigManager.hideSoftBoard(DynamicCodeHistoryActivity.this);

                CharSequence keywordStr = keyword.getText();
                // A blank keyword is stored as null, so no empty keyword is sent. Unlike the
                // dates, the keyword is applied only here, when search is pressed.
                adapter.getPaginationDataRequest().data.keyword = Validation.isBlank(keywordStr) ? null : keywordStr.toString();

                // autoRefresh triggers the refresh listener, which resets the adapter and loads
                // the first page with the new filters.
                smartRefreshLayout.autoRefresh();
            }
        });
        findViewById(R.id.search_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel hides the panel without reading the keyword box, but any dates already
                // picked stay in the request.
                searchDialog.setVisibility(View.GONE);

                ConfigManager.hideSoftBoard(DynamicCodeHistoryActivity.this);
            }
        });

        findViewById(R.id.filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The filter button toggles the search panel, and hides the soft keyboard when the
                // panel closes.
                if (searchDialog.getVisibility() == View.VISIBLE) {
                    searchDialog.setVisibility(View.GONE);

                    ConfigManager.hideSoftBoard(DynamicCodeHistoryActivity.this);
                } else {
                    searchDialog.setVisibility(View.VISIBLE);
                }
            }
        });

        setBackgroundView(findViewById(R.id.head));
    }

    @Override
    protected void initData() {
        dynamicCodes.setLayoutManager(new LinearLayoutManager(this));
        // With no item animator set, rows that are inserted, updated or toggled change in place
        // without animation.
        dynamicCodes.setItemAnimator(null);
        dynamicCodes.addItemDecoration(new CommItemDecoration(getResources().getDimensionPixelSize(R.dimen.padding8)));

        adapter = new DynamicCodeAdapter(this);

        adapter.setOnItemClickListener(new OnItemValueClickListener<DynamicCode>() {

            @Override
            public void onItemClick(final DynamicCode item) {
                // Each item tap builds a new dialog, and dismissing it clears the adapter's
                // selected row.
                final AlertDialog alert = new AlertDialog.Builder(DynamicCodeHistoryActivity.this).create();

                alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        adapter.clearSelectedView();
                    }
                });

                // The dialog is shown before its window is sized and its content set, because the
                // window and the content views are used only after show.
                alert.show();

                Window window = alert.getWindow();
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // The dialog is 80% of the screen width, rounded up: a 1080 px wide screen gives
                // ceil(864.0) = 864 px.
                int width = (int) Math.ceil(ConfigManager.getScreenSize(DynamicCodeHistoryActivity.this).getWidth() * 0.8);
                window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                alert.setContentView(R.layout.dialog_dynamic_code_history);

                alert.findViewById(R.id.dialog_dynamic_code_history_edit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alert.dismiss();

                        Intent intent = new Intent(DynamicCodeHistoryActivity.this, DynamicCodeAddActivity.class);
                        intent.putExtra("id", item.Id);
                        startActivity(intent);
                    }
                });

                // Opens the same add screen as edit, with the same id, but with isAdd set to true.
                alert.findViewById(R.id.dialog_dynamic_code_history_add).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alert.dismiss();

                        Intent intent = new Intent(DynamicCodeHistoryActivity.this, DynamicCodeAddActivity.class);
                        intent.putExtra("id", item.Id);
                        intent.putExtra("isAdd", true);
                        startActivity(intent);
                    }
                });

                alert.findViewById(R.id.dialog_dynamic_code_history_image).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alert.dismiss();

                        Intent intent = new Intent(DynamicCodeHistoryActivity.this, ImageActivity.class);
                        // Wraps the item's URL in a QR-code Result and marks it as a created
                        // dynamic code stamped with the current time, so ImageActivity can render
                        // it.
                        intent.putExtra("code", new Code(new Result(item.Url, BarcodeFormat.QR_CODE), ParsedResultType.DYNAMICCODE.name(), DecodeMethodType.Create.name(), new Date(), null));

                        startActivity(intent);
                    }
                });

                alert.findViewById(R.id.dialog_dynamic_code_history_report).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alert.dismiss();

                        Intent intent = new Intent(DynamicCodeHistoryActivity.this, DynamicCodeReportActivity.class);
                        intent.putExtra("id", item.Id);
                        startActivity(intent);
                    }
                });
                alert.findViewById(R.id.dialog_dynamic_code_history_access).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alert.dismiss();

                        // Opens the code's URL in the app's URL handler with a fixed set of flags.
                        new UrlHandler().openUrl(DynamicCodeHistoryActivity.this, item.Url, true, false, false, true, true, true, true, true, true);
                    }
                });
            }
        });
        adapter.setOnEnableChangedListener(new OnValueChangedListener<DynamicCode>() {
            @Override
            public void onChanged(final DynamicCode value) {
                // EnabledMark 1 means the code is currently on. Turning it off needs confirmation
                // first, while turning it on goes straight to the server.
                if (value.EnabledMark == 1) {
                    CommonDialog dialog = new CommonDialog(DynamicCodeHistoryActivity.this, MainApplication.getResString(R.string.dynamic_code_disabled_tip), true);
                    dialog.setOnDialogListener(new OnDialogListener() {
                        @Override
                        public void onSure() {
                            updateEnable(value);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    dialog.show();
                } else {
                    updateEnable(value);
                }
            }
        });


        dynamicCodes.setAdapter(adapter);

        // A code added elsewhere in the app is put at the top of this list, the empty view is
        // hidden, and the list scrolls to show the new row.
        dynamicCodeAddListener = new OnValueChangedListener<DynamicCode>() {
            @Override
            public void onChanged(DynamicCode value) {
                emptyDialog.setVisibility(View.GONE);

                adapter.addTopItem(value);

                dynamicCodes.scrollToPosition(0);
            }
        };
        operatorInfo.addOnDynamicCodeAddListener(dynamicCodeAddListener);

        dynamicCodeChangedListener = new OnValueChangedListener<DynamicCode>() {
            @Override
            public void onChanged(DynamicCode value) {
                // Edits saved elsewhere replace the matching row through the adapter.
                adapter.updateNewItem(value);
            }
        };
        operatorInfo.addOnDynamicCodeChangedListener(dynamicCodeChangedListener);

        // Starts the first load through the refresh listener, so the adapter is reset and
        // load-more is switched on.
        smartRefreshLayout.autoRefresh();
    }

    @Override
    protected void destroyView() {
        operatorInfo.removeOnDynamicCodeAddListener(dynamicCodeAddListener);
        operatorInfo.removeOnDynamicCodeChangedListener(dynamicCodeChangedListener);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored unless ConfigManager.isRunning reports this activity as running.
        if (!ConfigManager.isRunning(this)) return;

        // An open search panel takes the first back press; only the next one leaves the screen.
        if (searchDialog.getVisibility() == View.VISIBLE) {
            searchDialog.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onNetworkAvailable() {
        // This retry passes isTip false, so it shows no toast and never opens the login screen.
        if (needNetRefresh)
            loadDynamicCodes(false);
    }

    private void refresh() {
        // A new refresh is refused while a refresh or load-more is running, so two list requests
        // never overlap.
        if (smartRefreshLayout.isRefreshing() || smartRefreshLayout.isLoading()) {
            ToastDialog.show(R.string.loading, Toast.LENGTH_SHORT);
            return;
        }

        smartRefreshLayout.autoRefresh();
    }

    /**
     * isTip is true for user-driven loads, which show toasts and prompt for login. It is false for
     * the automatic retry, which stays silent.
     */
    private void loadDynamicCodes(final boolean isTip) {
        // The retry flag is cleared before each attempt; loadFail sets it again if this attempt
        // fails with an empty list.
        needNetRefresh = false;
        if (!operatorInfo.isLogin()) {
            loadFail(isTip, MainApplication.getResString(R.string.login_first));
            // Opens the login screen only for user-driven loads; a silent retry just shows the
            // message in the empty view.
            if (isTip)
                operatorInfo.login(this, false);
            return;
        }
        if (!ConfigManager.isNetWork()) {
            loadFail(isTip, MainApplication.getResString(R.string.net_failed));
            return;
        }

        // The empty view is hidden while the request is in flight and is shown again below only if
        // the result calls for it.
        emptyDialog.setVisibility(View.GONE);

        HttpRequest request = new HttpRequest("https://scan-service.example/api/DynamicCode/GetList");
        // Sends the adapter's paging request, with its current filters, wrapped in a DataRequest.
        request.json = JsonManager.toJson(new DataRequest(adapter.getPaginationDataRequest()));

        new HttpTask(request, new OnHttpCompleteListener() {
            @Override
            public void onComplete(boolean isSuccess, DataResponse<String> result, Map<String, Cookie> cookies) {
                // The callback can arrive after the activity has closed. isSuccess then becomes
                // false so no views are touched, but the token is still updated from any parsed
                // response.
                isSuccess = isSuccess && ConfigManager.isRunning(DynamicCodeHistoryActivity.this);

                // result.isSuccessful covers the transport and body, while isSuccess only gates UI
                // work. A response that fails to parse counts as a server error.
                if (result.isSuccessful()) {
                    HttpDataResponse<List<DynamicCode>> response = JsonManager.fromJson(result.result, new TypeToken<HttpDataResponse<List<DynamicCode>>>() {
                    });

                    if (response == null) {
                        if (isSuccess)
                            loadFail(isTip, MainApplication.getResString(R.string.server_error));
                    } else {
                        operatorInfo.updateToke(response);

                        if (isSuccess) {
                            if (response.isSuccessful()) {
                                smartRefreshLayout.finishRefresh();
                                smartRefreshLayout.finishLoadMore();

                                // A successful load stops the network callback that an earlier
                                // failure may have registered.
                                unregisterNetworkCallback();

                                List<DynamicCode> dynamicCodes = response.result;
                                // An empty page marks the end of the data and switches off
                                // load-more. Whether the add prompt appears depends on whether any
                                // rows were already loaded.
                                if (dynamicCodes.isEmpty()) {
                                    smartRefreshLayout.setEnableLoadMore(false);
                                    ToastDialog.show(R.string.load_finished, Toast.LENGTH_SHORT);

                                    if (adapter.getItemCount() == 0) {
                                        emptyTxt.setText(MainApplication.getResString(R.string.dynamic_code_empty));
                                        emptyAdd.setVisibility(View.VISIBLE);
                                        emptyRetry.setVisibility(View.GONE);
                                        emptyDialog.setVisibility(View.VISIBLE);
                                    } else {
                                        emptyDialog.setVisibility(View.GONE);
                                    }

                                } else {
                                    emptyDialog.setVisibility(View.GONE);

                                    // The returned items are appended; after a refresh the adapter
                                    // was reset first, so they become the whole list.
                                    adapter.addItems(dynamicCodes);
                                }
                            } else {
                                loadFail(isTip, response.message);

                                // status 2: login expired, ask the user to log in again
                                if (isTip && response.status == ResponseType.Leave)
                                    operatorInfo.login(DynamicCodeHistoryActivity.this, false);
                            }
                        }
                    }
                } else {
                    if (isSuccess)
                        loadFail(isTip, result.message);
                }
            }
        }).execute();
    }

    /**
     * Ends both refresh indicators so the layout is never left spinning, whichever kind of load
     * failed.
     */
    private void loadFail(boolean isTip, String msg) {
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadMore();

        // Failed loads only take over the screen when nothing is shown. In that case a network
        // callback is registered so that onNetworkAvailable can reload once the connection
        // returns.
        if (adapter.getItemCount() == 0) {
            needNetRefresh = true;
            registerNetworkCallback();

            emptyTxt.setText(msg);
            emptyAdd.setVisibility(View.GONE);
            emptyRetry.setVisibility(View.VISIBLE);
            emptyDialog.setVisibility(View.VISIBLE);
        } else {
            // When rows are already on screen they are kept, and the failure is only reported as a
            // toast, if at all.
            emptyDialog.setVisibility(View.GONE);
        }

        if (isTip)
            ToastDialog.show(msg, Toast.LENGTH_SHORT);
    }

    private void updateEnable(final DynamicCode value) {
        // validLogin handles the not-logged-in case itself; this method only stops.
        if (!operatorInfo.validLogin(this, true)) return;

        if (!ConfigManager.isNetWork()) {
            ToastDialog.show(R.string.net_failed, Toast.LENGTH_SHORT);

            return;
        }

        // Every branch below that runs while the activity is alive hides this progress view again.
        progress.showProgress(MainApplication.getResString(R.string.progress_submiting));

        final DynamicCodeEnableRequest request = new DynamicCodeEnableRequest();
        request.id = value.Id;
        // The request asks for the opposite of the current state: EnabledMark 1 sends isEnable
        // false, and any other value sends true.
        request.isEnable = value.EnabledMark == 1 ? false : true;
        HttpRequest httpRequest = new HttpRequest("https://scan-service.example/api/DynamicCode/UpdateEnable");
        httpRequest.json = JsonManager.toJson(new DataRequest(request));

        new HttpTask(httpRequest, new OnHttpCompleteListener() {
            @Override
            public void onComplete(boolean isSuccess, DataResponse<String> result, Map<String, Cookie> cookies) {
                isSuccess = isSuccess && ConfigManager.isRunning(DynamicCodeHistoryActivity.this);

                if (result.isSuccessful()) {
                    HttpResponse response = JsonManager.fromJson(result.result, HttpResponse.class);

                    if (response == null) {
                        if (isSuccess) {
                            progress.hideProgress();

                            ToastDialog.show(R.string.server_error, Toast.LENGTH_SHORT);
                        }
                    } else {
                        operatorInfo.updateToke(response);

                        // As with the list load, the token is refreshed from the response even
                        // when the activity has closed, but the UI is updated only while it is
                        // running.
                        if (isSuccess) {
                            progress.hideProgress();

                            if (response.isSuccessful()) {

                                ToastDialog.show(R.string.update_successed, Toast.LENGTH_SHORT);

                                // The local item changes only after the server confirms. With
                                // EnabledMark 1, isEnable was false, so it becomes 0 and the
                                // adapter redraws the row.
                                value.EnabledMark = request.isEnable ? 1 : 0;
                                adapter.updateItem(value);
                            } else {
                                // Unlike the list load, this call has no isTip, so a rejected
                                // update always shows the server message.
                                ToastDialog.show(response.message, Toast.LENGTH_SHORT);

                                // status 2: login expired, ask the user to log in again
                                if (response.status == ResponseType.Leave)
                                    operatorInfo.login(DynamicCodeHistoryActivity.this, false);
                            }
                        }
                    }
                } else {
                    if (isSuccess) {
                        progress.hideProgress();

                        // Transport or body failures show the message carried by the result after
                        // the progress view is hidden.
                        ToastDialog.show(result.message, Toast.LENGTH_SHORT);
                    }
                }
            }
        }).execute();
    }

}
