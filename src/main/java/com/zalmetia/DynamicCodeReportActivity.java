/*
 * Loads a report for the code id passed in the launching intent and shows it as a line chart, or
 * as an empty/error panel when there is nothing to draw. initView wires the views and click
 * handlers, and initData then sets the default dates and starts the first load. loadReport checks
 * login, network and date range before posting the request. Its callback either fills the chart or
 * hands off to loadFail. The spinner position sets the date granularity, which decides the button
 * text format, the allowed range and the requested date length. needNetRefresh links a failed load
 * to onNetworkAvailable, which reloads without a toast.
 */
package com.zalmetia;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.http.HttpRequest;
import com.zalmetia.http.HttpTask;
import com.zalmetia.http.request.DataRequest;
import com.zalmetia.http.request.DynamicCodeReportRequest;
import com.zalmetia.http.response.DynamicReportResponse;
import com.zalmetia.http.response.HttpDataResponse;
import com.zalmetia.json.JsonManager;
import com.zalmetia.listener.OnHttpCompleteListener;
import com.zalmetia.model.ad.AdBorderType;
import com.zalmetia.model.ad.ExpressAdManager;
import com.zalmetia.model.ad.ExpressAdType;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.task.response.ResponseType;
import com.zalmetia.view.ProgressView;
import com.zalmetia.view.extend.ExtendScrollView;
import com.zalmetia.view.extend.ToastDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

import okhttp3.Cookie;

import org.feezu.liuli.timeselector.TimeSelector;

public class DynamicCodeReportActivity extends BaseActivity {
    /**
     * Read from the "id" intent extra in initData and sent unchanged as the request's codeId; it
     * is null when the extra is absent.
     */
    private String codeId;
    private LineChartView chart;
    private LinearLayout chartLayout;
    private LinearLayout emptyDialog;
    private TextView emptyRetry;
    private TextView emptyTxt;
    private Button endDate;
    /**
     * Full-precision dates the user picked; the buttons show only a formatted view of them, so
     * reformatting never loses the day or month.
     */
    private Date endDateValue;
    private LinearLayout expressAd;
    private ExpressAdManager expressAdManager;
    private ProgressView progress;
    private ExtendScrollView scroll;
    private Button startDate;
    private Date startDateValue;
    private Spinner type;
    /**
     * Day, month and year formats whose output lengths (10, 7 and 4 characters) match the
     * dateLength values loadReport sends for each granularity.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
    private final SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
    /**
     * Set by every loadFail and cleared at the start of every loadReport, so it is true only while
     * the last attempt ended in failure.
     */
    private boolean needNetRefresh = false;

    @Override // com.zalmetia.BaseActivity
    protected void initView() {
        // Only looks up views and attaches listeners; no data is loaded here, and the date buttons
        // get their text later in initData.
        setContentView(R.layout.activity_dynamic_code_report);
        this.progress = (ProgressView) findViewById(R.id.progress);
        this.emptyDialog = (LinearLayout) findViewById(R.id.empty_dialog);
        this.emptyTxt = (TextView) findViewById(R.id.empty_txt);
        TextView textView = (TextView) findViewById(R.id.empty_retry);
        this.emptyRetry = textView;
        textView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // Retry repeats the full load with toasts enabled, including the login and range
                // checks.
                DynamicCodeReportActivity.this.loadReport(true);
            }
        });
        this.scroll = (ExtendScrollView) findViewById(R.id.scroll);
        this.expressAd = (LinearLayout) findViewById(R.id.express_ad);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                DynamicCodeReportActivity.this.finish();
            }
        });
        this.type = (Spinner) findViewById(R.id.type);
        Button button = (Button) findViewById(R.id.start_date);
        this.startDate = button;
        button.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // The picker opens on the current start date; the chosen date goes through
                // setStartDate, so the button text follows the spinner's granularity.
                TimeSelector timeSelector = new TimeSelector(DynamicCodeReportActivity.this, new TimeSelector.ResultHandler() {
                    @Override
                    public boolean handle(Date date) {
                        DynamicCodeReportActivity.this.setStartDate(date);
                        return true;
                    }
                }, DynamicCodeReportActivity.this.startDateValue, new GregorianCalendar(1900, Calendar.JANUARY, 1).getTime(), new GregorianCalendar(2100, Calendar.DECEMBER, 31).getTime());
                timeSelector.setMode(TimeSelector.MODE.YMD);
                timeSelector.show();
            }
        });
        Button button2 = (Button) findViewById(R.id.end_date);
        this.endDate = button2;
        button2.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // Same as the start picker, but seeded with and writing back to the end date.
                TimeSelector timeSelector = new TimeSelector(DynamicCodeReportActivity.this, new TimeSelector.ResultHandler() {
                    @Override
                    public boolean handle(Date date) {
                        DynamicCodeReportActivity.this.setEndDate(date);
                        return true;
                    }
                }, DynamicCodeReportActivity.this.endDateValue, new GregorianCalendar(1900, Calendar.JANUARY, 1).getTime(), new GregorianCalendar(2100, Calendar.DECEMBER, 31).getTime());
                timeSelector.setMode(TimeSelector.MODE.YMD);
                timeSelector.show();
            }
        });
        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // Search reloads using whatever dates and granularity are currently selected.
                DynamicCodeReportActivity.this.loadReport(true);
            }
        });
        this.chartLayout = (LinearLayout) findViewById(R.id.chart_layout);
        this.chart = (LineChartView) findViewById(R.id.chart);
        setBackgroundView(findViewById(R.id.head));
    }

    @Override // com.zalmetia.BaseActivity
    protected void initData() {
        // The ad manager gets both the ad container and the scroll view; loadDelayAd starts it
        // here, and loadNetData and onNetworkAvailable drive it later.
        this.expressAdManager = new ExpressAdManager(this, new BiddingAdCachedManager(this), ExpressAdType.large, AdBorderType.top, this.expressAd, this.scroll);
        this.expressAdManager.loadDelayAd();
        this.codeId = getIntent().getStringExtra("id");
        // The adapter order fixes the meaning of each position used elsewhere: 1 is month, 2 is
        // year, and any other position is treated as day.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.item_spinner, MainApplication.getStringArray(R.array.report_date_type));
        arrayAdapter.setDropDownViewResource(R.layout.item_spinner_dropdown);
        this.type.setAdapter(arrayAdapter);
        // The adapter must be set before these calls, because both setters read the spinner
        // position to pick a format. The defaults give a seven-day span ending now.
        setEndDate(new Date());
        Calendar instance = Calendar.getInstance();
        instance.add(Calendar.DAY_OF_MONTH, -7);
        setStartDate(instance.getTime());
        this.type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override // android.widget.AdapterView.OnItemSelectedListener
            public void onNothingSelected(AdapterView<?> adapterView) {
            }

            @Override // android.widget.AdapterView.OnItemSelectedListener
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Reformat both date buttons for the newly selected granularity
                DynamicCodeReportActivity dynamicCodeReportActivity = DynamicCodeReportActivity.this;
                // Passing the stored values back through the setters only reformats the button
                // text; the dates themselves do not change.
                dynamicCodeReportActivity.setStartDate(dynamicCodeReportActivity.startDateValue);
                DynamicCodeReportActivity dynamicCodeReportActivity2 = DynamicCodeReportActivity.this;
                dynamicCodeReportActivity2.setEndDate(dynamicCodeReportActivity2.endDateValue);
            }
        });
        // With zoom off, the ten-unit viewport set after loading stays fixed.
        this.chart.setZoomEnabled(false);
        // The first load shows toasts and may open login; later reloads from onNetworkAvailable
        // pass false.
        loadReport(true);
        registerNetworkCallback();
    }

    @Override // com.zalmetia.BaseActivity
    protected void loadNetData() {
        // Only the ad is refreshed here; reloading the report is left to onNetworkAvailable and
        // needNetRefresh.
        this.expressAdManager.loadAd();
    }

    @Override // com.zalmetia.BaseActivity
    protected boolean isAdChanged() {
        return true;
    }

    @Override // com.zalmetia.BaseActivity
    protected void onAdChanged(boolean changed) {
        if (changed) {
            // When the base class reports a change, the cached ad is dropped so a later load
            // starts fresh.
            this.expressAdManager.clear();
        }
    }

    @Override // com.zalmetia.BaseActivity
    protected void onNetworkAvailable() {
        this.expressAdManager.onNetworkAvailable();
        // Reloads silently only if the previous attempt failed, so a working chart is not
        // refetched every time the network returns.
        if (this.needNetRefresh) {
            loadReport(false);
        }
    }

    private void setStartDate(Date date) {
        // Stores the date first, then formats by spinner position: position 1 gives yyyy-MM, 2
        // gives yyyy, and any other position, including none selected, gives yyyy-MM-dd.
        this.startDateValue = date;
        int selectedItemPosition = this.type.getSelectedItemPosition();
        if (selectedItemPosition == 1) {
            this.startDate.setText(this.monthFormat.format(date));
        } else if (selectedItemPosition != 2) {
            this.startDate.setText(this.dateFormat.format(date));
        } else {
            this.startDate.setText(this.yearFormat.format(date));
        }
    }

    private void setEndDate(Date date) {
        this.endDateValue = date;
        int selectedItemPosition = this.type.getSelectedItemPosition();
        if (selectedItemPosition == 1) {
            this.endDate.setText(this.monthFormat.format(date));
        } else if (selectedItemPosition != 2) {
            this.endDate.setText(this.dateFormat.format(date));
        } else {
            this.endDate.setText(this.yearFormat.format(date));
        }
    }

    /**
     * The showTip flag controls toasts and forced login only; every failure still updates the
     * empty panel and sets needNetRefresh through loadFail.
     */
    private void loadReport(final boolean showTip) {
        // Cleared up front so that only a failure during this attempt re-arms the reload on
        // network return.
        this.needNetRefresh = false;
        if (this.operatorInfo.isLogin()) {
            if (!ConfigManager.isNetWork()) {
                loadFail(showTip, MainApplication.getResString(R.string.net_failed));
                return;
            }
            DynamicCodeReportRequest dynamicCodeReportRequest = new DynamicCodeReportRequest();
            int selectedItemPosition = this.type.getSelectedItemPosition();
            // The allowed range depends on the granularity: months, days or years
            if (selectedItemPosition == 1) {
                // The difference is taken as an absolute value, so start and end may be in either
                // order; only the span size is limited.
                if (Math.abs(this.endDateValue.getTime() - this.startDateValue.getTime()) > 262800000000L) {
                    loadFail(showTip, MainApplication.getResString(R.string.month_max_diff));
                    return;
                }
                // dateLength 7 equals the length of a yyyy-MM string, matching the month
                // granularity shown on the buttons.
                dynamicCodeReportRequest.dateLength = 7;
            } else if (selectedItemPosition != 2) {
                if (Math.abs(this.endDateValue.getTime() - this.startDateValue.getTime()) > 8640000000L) {
                    loadFail(showTip, MainApplication.getResString(R.string.date_max_diff));
                    return;
                }
                dynamicCodeReportRequest.dateLength = 10;
            } else if (Math.abs(this.endDateValue.getTime() - this.startDateValue.getTime()) > 3153600000000L) {
                loadFail(showTip, MainApplication.getResString(R.string.year_max_diff));
                return;
            } else {
                dynamicCodeReportRequest.dateLength = 4;
            }
            // The full Date values are sent rather than the formatted button text; dateLength
            // tells the request which granularity applies.
            dynamicCodeReportRequest.codeId = this.codeId;
            dynamicCodeReportRequest.startDate = this.startDateValue;
            dynamicCodeReportRequest.endDate = this.endDateValue;
            // The progress indicator stays visible until the callback reaches hideProgress in the
            // success branch or in loadFail.
            this.progress.showProgress(MainApplication.getResString(R.string.progress_loading));
            HttpRequest httpRequest = new HttpRequest("https://api.example/api/DynamicCodeRead/GetReport");
            httpRequest.json = JsonManager.toJson(new DataRequest(dynamicCodeReportRequest));
            new HttpTask(httpRequest, new OnHttpCompleteListener() {
                @Override // com.zalmetia.listener.OnHttpCompleteListener
                public void onComplete(boolean success, DataResponse<String> dataResponse, Map<String, Cookie> map) {
                    // UI work happens only if the call succeeded and the activity is still
                    // running; otherwise the result is parsed but the screen is left alone.
                    boolean isActive = success && ConfigManager.isRunning(DynamicCodeReportActivity.this);
                    if (dataResponse.isSuccessful()) {
                        HttpDataResponse<List<DynamicReportResponse>> fromJson = JsonManager.fromJson(dataResponse.result, new TypeToken<HttpDataResponse<List<DynamicReportResponse>>>() {
                        });
                        if (fromJson == null) {
                            if (isActive) {
                                DynamicCodeReportActivity.this.loadFail(showTip, MainApplication.getResString(R.string.server_error));
                                return;
                            }
                            return;
                        }
                        // The token update runs before the isActive check, so a response that
                        // arrives after the screen closed still updates login state.
                        DynamicCodeReportActivity.this.operatorInfo.updateToke(fromJson);
                        if (!isActive) {
                            return;
                        }
                        if (fromJson.isSuccessful()) {
                            DynamicCodeReportActivity.this.progress.hideProgress();
                            // An empty list is a successful load, so the retry link is hidden, but
                            // needNetRefresh is left false.
                            if (fromJson.result.isEmpty()) {
                                String resString = MainApplication.getResString(R.string.dynamic_code_report_empty);
                                ToastDialog.show(resString, Toast.LENGTH_SHORT);
                                DynamicCodeReportActivity.this.emptyTxt.setText(resString);
                                DynamicCodeReportActivity.this.emptyRetry.setVisibility(View.GONE);
                                DynamicCodeReportActivity.this.emptyDialog.setVisibility(View.VISIBLE);
                                DynamicCodeReportActivity.this.chartLayout.setVisibility(View.GONE);
                                return;
                            }
                            DynamicCodeReportActivity.this.emptyDialog.setVisibility(View.GONE);
                            DynamicCodeReportActivity.this.chartLayout.setVisibility(View.VISIBLE);
                            ArrayList arrayList = new ArrayList();
                            ArrayList arrayList2 = new ArrayList();
                            // A single point cannot draw a line, so prepend an empty zero point
                            if (fromJson.result.size() == 1) {
                                DynamicReportResponse dynamicReportResponse = new DynamicReportResponse();
                                dynamicReportResponse.name = "";
                                dynamicReportResponse.value = 0;
                                // The dummy point is inserted at index 0, so a single real value
                                // moves to x = 1 and draws a segment from the zero point at x = 0,
                                // which has a blank axis label.
                                fromJson.result.add(0, dynamicReportResponse);
                            }
                            int size = fromJson.result.size();
                            StringBuilder sb = new StringBuilder();
                            // Field 1 is Calendar.YEAR, so the prefix is the current year plus a
                            // dash. For a current year Y, the name "Y-03-15" becomes the label
                            // "03-15", while names from other years keep their full text.
                            sb.append(Calendar.getInstance().get(1));
                            sb.append("-");
                            String sb2 = sb.toString();
                            int length = sb2.length();
                            int i = 0;
                            // The x coordinate is the list index, not a parsed date, so points are
                            // evenly spaced in server order; each point is labelled with its
                            // integer value.
                            while (i < size) {
                                DynamicReportResponse dynamicReportResponse2 = fromJson.result.get(i);
                                float f = i;
                                arrayList2.add(new PointValue(f, dynamicReportResponse2.value).setLabel(Integer.toString(dynamicReportResponse2.value)));
                                AxisValue axisValue = new AxisValue(f);
                                String str = dynamicReportResponse2.name;
                                // Drop the current year prefix from axis labels
                                if (dynamicReportResponse2.name.startsWith(sb2)) {
                                    str = str.substring(length);
                                }
                                arrayList.add(axisValue.setLabel(str));
                                i++;
                            }
                            int color = DynamicCodeReportActivity.this.getColor(R.color.text_black);
                            ArrayList arrayList3 = new ArrayList();
                            Line line = new Line(arrayList2);
                            line.setHasLabels(true);
                            line.setColor(DynamicCodeReportActivity.this.getColor(R.color.text_focus));
                            int dimensionPixelSize = DynamicCodeReportActivity.this.getResources().getDimensionPixelSize(R.dimen.line_size1);
                            line.setStrokeWidth(dimensionPixelSize);
                            // The point radius is twice the stroke width taken from the line_size1
                            // dimension.
                            line.setPointRadius(dimensionPixelSize * 2);
                            line.setCubic(true);
                            arrayList3.add(line);
                            LineChartData lineChartData = new LineChartData(arrayList3);
                            Axis axis = new Axis();
                            axis.setTextColor(color);
                            axis.setValues(arrayList);
                            lineChartData.setAxisXBottom(axis);
                            Axis axis2 = new Axis();
                            axis2.setTextColor(color);
                            // Auto-generation is off and no values are set, so the left axis gets
                            // no generated tick values.
                            axis2.setAutoGenerated(false);
                            lineChartData.setAxisYLeft(axis2);
                            DynamicCodeReportActivity.this.chart.setLineChartData(lineChartData);
                            // With more than ten points, the visible window is cut to x from the
                            // left edge to 10, which shows the first eleven indices; the rest lie
                            // outside the initial view.
                            if (size > 10) {
                                Viewport viewport = new Viewport(DynamicCodeReportActivity.this.chart.getMaximumViewport());
                                viewport.right = 10.0f;
                                DynamicCodeReportActivity.this.chart.setCurrentViewport(viewport);
                                return;
                            }
                            return;
                        }
                        // The server's own message is shown. A Leave status also opens login, but
                        // only on a user-initiated load.
                        DynamicCodeReportActivity.this.loadFail(showTip, fromJson.message);
                        if (showTip && fromJson.status == ResponseType.Leave) {
                            DynamicCodeReportActivity.this.operatorInfo.login(DynamicCodeReportActivity.this, false);
                        }
                    } else if (isActive) {
                        // Transport or HTTP failure: the response message is shown only if the
                        // activity is still active.
                        DynamicCodeReportActivity.this.loadFail(showTip, dataResponse.message);
                    }
                }
            }).execute();
        } else {
            // The not-logged-in state also sets needNetRefresh through loadFail, so a later
            // network callback retries once login has happened.
            loadFail(showTip, MainApplication.getResString(R.string.login_first));
            if (showTip) {
                this.operatorInfo.login(this, false);
            }
        }
    }

    private void loadFail(boolean showTip, String message) {
        // Every failure path ends here, and the retry link is always shown. The toast is the only
        // part that depends on showTip.
        this.needNetRefresh = true;
        this.progress.hideProgress();
        this.emptyTxt.setText(message);
        this.emptyRetry.setVisibility(View.VISIBLE);
        this.emptyDialog.setVisibility(View.VISIBLE);
        this.chartLayout.setVisibility(View.GONE);
        if (showTip) {
            ToastDialog.show(message, Toast.LENGTH_SHORT);
        }
    }
}
