/*
 * Shows a scanned trace code as a two-column key/value table and keeps it filled from a configured
 * web page. initData parses code.result, computes the shared row metrics, draws the barcode row,
 * restores any Trace cached as JSON in code.detail and then starts a refresh. The refresh runs
 * loadTrace, which builds the request URL from TraceConfig and the parsed fields. It extracts
 * single values and repeated items from the page with regex fields and hands the new Trace to
 * setTrace, which persists it through saveDetail and redraws through showTrace. Rows after the
 * first trace item are tagged "detail" and collapse or expand together through showDetail.
 */
package com.zalmetia.fragment.show;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.google.zxing.client.result.TraceParsedResult;
import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.code.database.CodeDbManager;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.http.HttpRequest;
import com.zalmetia.http.HttpTask;
import com.zalmetia.http.UrlHandler;
import com.zalmetia.http.response.SocialResponse;
import com.zalmetia.json.JsonManager;
import com.zalmetia.listener.OnActionListener;
import com.zalmetia.listener.OnHttpCompleteListener;
import com.zalmetia.model.Field;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.RegexField;
import com.zalmetia.model.social.SocialManager;
import com.zalmetia.model.social.SocialType;
import com.zalmetia.model.trace.Trace;
import com.zalmetia.model.trace.TraceConfig;
import com.zalmetia.model.trace.TraceItem;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.ActionBarView;
import com.zalmetia.view.extend.ExtendScrollView;
import com.zalmetia.view.extend.ToastDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Cookie;

/**
 * 溯源查看
 */
public class ShowTraceFragment extends ShowFragment {

    /**
     * Singleton that supplies the trace config, scanning and ad settings, and the code-changed
     * notification sent by saveDetail.
     */
    private final OperatorInfo operatorInfo = OperatorInfo.getInstance();
    private final CodeDbManager codeDbManager = new CodeDbManager();

    private ActionBarView actionBar;//社交图标

    private SmartRefreshLayout smartRefreshLayout;

    /**
     * Table that every addTraceItem call appends one or two TableRows to; showTrace clears it
     * before redrawing.
     */
    private TableLayout traceList;//溯源列表
    /**
     * The colors, sizes and LayoutParams below are computed once in initData and shared by every
     * row, so they must be set before the first addTraceItem call.
     */
    private int textColor;
    private int textLinkColor;
    private int textSize;
    private int lineSpacing;
    private int padding1;
    private int padding4;
    /**
     * Cap on the key column: list icon width plus the width of the literal key text at textSize
     * plus padding4, enough for an icon and that label.
     */
    private int maxWidth;
    private int minHeight;
    private TableLayout.LayoutParams rowParams;
    private TableRow.LayoutParams vLineParams;
    private TableRow.LayoutParams hLineParams;
    private TableRow.LayoutParams keyParams;
    private TableRow.LayoutParams valueParams;
    private LinearLayout.LayoutParams detailParams;

    /**
     * Set in initData from code.result; supplies the barcode row value and the values substituted
     * into the trace URL.
     */
    private TraceParsedResult parsedResult;

    /**
     * Set only when loadTrace runs offline before anything has loaded, so onNetworkAvailable
     * retries; loadTrace clears it on entry.
     */
    private boolean needNetRefresh = false;//请求网络刷新

    /**
     * Not null once initData has run; replaced as a whole by setTrace and serialized into
     * code.detail by saveDetail.
     */
    private Trace trace;//溯源信息 => 全局数据

    /**
     * Arrow in the first trace item row; showTrace resets it to null and addTraceItem assigns it
     * when showDetail is true.
     */
    private ImageView detail;

    /**
     * Whether "detail"-tagged rows are visible; new rows read it for their initial visibility, so
     * the choice survives a redraw.
     */
    private boolean isDetail;

    /**
     * True only when showTrace added an item after the first one; while false, showDetail changes
     * nothing.
     */
    private boolean hasDetail;

    /**
     * Stays true until a cached trace is restored or a successful response arrives; decides
     * whether going offline sets needNetRefresh.
     */
    private boolean isUnloadTrace = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_show_trace, container, false);

        // The banner view is looked up only when IsShowBanner is 1; otherwise ad is left
        // unassigned here.
        if (OperatorInfo.getInstance().getScanningSetting().IsShowBanner == 1) {
            ad = view.findViewById(R.id.fragment_trace_ad);
        }
        expressAd = view.findViewById(R.id.fragment_trace_express_ad);
        scroll = view.findViewById(R.id.fragment_trace_scroll);
        traceList = view.findViewById(R.id.fragment_trace_list);

        actionBar = view.findViewById(R.id.fragment_trace_action);
        // Social changes are written into trace and persisted at once, which relies on initData
        // having already set trace.
        actionBar.setOnChangedListener(new ActionBarView.OnSocialChangedListener() {
            @Override
            public void onChanged(SocialResponse socialResponse) {
                trace.socialResponse = socialResponse;
                saveDetail();
            }
        });
        actionBar.setOnShareListener(new OnActionListener() {
            @Override
            public void onAction() {
                share();
            }
        });

        smartRefreshLayout = view.findViewById(R.id.fragment_trace_refresh_layout);
        // Both a pull gesture and autoRefresh reach loadTrace through this listener.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadTrace();
            }
        });

        return view;
    }

    @Override
    protected boolean canDirectlyLoadAd() {
        return true;
    }

    @Override
    protected void initData() {

        // The cast requires parseResult to return a TraceParsedResult for code.result.
        parsedResult = (TraceParsedResult) TraceParsedResult.parseResult(code.result);

        Activity activity = getActivity();
        textColor = activity.getColor(R.color.text_black);
        textLinkColor = activity.getColor(R.color.text_link);
        textSize = getResources().getDimensionPixelSize(R.dimen.font7);
        lineSpacing = getResources().getDimensionPixelSize(R.dimen.space_text2);
        padding1 = getResources().getDimensionPixelSize(R.dimen.padding1);
        padding4 = getResources().getDimensionPixelSize(R.dimen.padding5);
        maxWidth = ConfigManager.getListIndexIconSize(getActivity()).getWidth()
                + ConfigManager.getTextWidth("食品名称", textSize) + padding4;
        minHeight = getResources().getDimensionPixelSize(R.dimen.item);

        // Each LayoutParams object is reused for every row and cell that addTraceItem creates.
        rowParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);

        vLineParams = new TableRow.LayoutParams(1, TableRow.LayoutParams.MATCH_PARENT);

        // A span of 3 lets a separator cross the key cell, the vertical line and the value cell.
        hLineParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1);
        hLineParams.span = 3;

        keyParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);

        valueParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        valueParams.gravity = Gravity.CENTER_VERTICAL;

        // Zero width with weight 1 gives the value text all the width left beside the arrow.
        detailParams = new LinearLayout.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT);
        detailParams.weight = 1;

        // The barcode row is drawn before any cached or network data, so the table is never empty;
        // showTrace clears and redraws it.
        addTraceItem(MainApplication.getResString(R.string.trace_barcode), parsedResult.getProductCode(), 0);//添加条码

        // Blank or unparseable JSON falls back to an empty Trace and leaves isUnloadTrace true; a
        // parsed trace is shown at once and counts as loaded.
        if (Validation.isBlank(code.detail)) {
            trace = new Trace();
        } else {
            // The local variable shadows the field, so the field is assigned through this.
            Trace trace = JsonManager.fromJson(code.detail, Trace.class);
            if (trace == null) {
                this.trace = new Trace();
            } else {
                isUnloadTrace = false;
                this.trace = trace;
                showTrace();
            }
        }

        loadDelayExpressAd();//加载广告

        //初始化并且是否已有数据进行显示
        actionBar.init(parsedResult.getProductCode(), SocialType.Trace.name(), trace.socialResponse);
        actionBar.loadData();

        // Starts loadTrace through the refresh listener, so the network is queried even when
        // cached data is already shown.
        smartRefreshLayout.autoRefresh();
    }

    @Override
    protected void loadNetData() {
        // Each of these callbacks checks isAdded so views are touched only while the fragment is
        // attached.
        if (isAdded()) {
            loadExpressAd();
            loadBannerAd();
            actionBar.loadData();
        }
    }

    @Override
    protected void onNetworkAvailable() {
        if (isAdded()) {
            super.onNetworkAvailable();
            actionBar.loadData();
            // A refresh starts only when an earlier offline attempt left needNetRefresh set.
            if (needNetRefresh) {
                canReloadNetData = false;
                smartRefreshLayout.autoRefresh();
            }
        }
    }

    /**
     * 显示详情
     *
     * @param show true：显示
     */
    private void showDetail(boolean show) {
        // Walks every row of traceList and toggles those tagged "detail", which covers both item
        // rows and their separator rows; isDetail is left unchanged when there is nothing to
        // expand.
        if (hasDetail) {
            isDetail = show;
            View view;
            for (int i = 0; i < traceList.getChildCount(); i++) {
                view = traceList.getChildAt(i);
                if (view != null && view.getTag() != null && view.getTag().toString().equals("detail")) {
                    view.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            }
            if (detail != null) {
                detail.setImageResource(show ? R.drawable.arrow_top : R.drawable.arrow_bottom);
            }
        }
    }

    @Override
    public void refresh() {
        if (isAdded()) {
            // While a request is running, a loading toast is shown instead of starting a second
            // one.
            if (smartRefreshLayout.isRefreshing()) {
                ToastDialog.show(R.string.loading, Toast.LENGTH_SHORT);
            } else {
                smartRefreshLayout.autoRefresh();
            }
        }
    }

    @Override
    public void operation() {

        // Uses the value of the first item whose key equals the literal food-name text; nothing
        // opens when no item matches or its value is blank.
        if (isAdded() && trace.traces != null && !trace.traces.isEmpty()) {
            String shopName = null;
            TraceItem item;
            for (int i = 0; i < trace.traces.size(); i++) {
                item = trace.traces.get(i);
                if ("食品名称".equals(item.key)) {
                    shopName = item.value;
                    break;
                }
            }
            if (!Validation.isBlank(shopName)) {
                new UrlHandler().openProduct(getActivity(), shopName);
            }
        }
    }

    @Override
    public boolean canBackPress() {
        return true;
    }

    @Override
    protected SocialManager getSocialManager() {
        return actionBar.getSocialManager();
    }

    //网络获取溯源列表
    private void loadTrace() {

        // Clearing the flag first means only this run's offline outcome can set it again.
        needNetRefresh = false;
        reloadNetData();

        if (ConfigManager.isNetWork()) {

            // Each URL field is read from parsedResult and a null becomes "", so String.format
            // gets one argument per field in config order; for example, field values "A" and null
            // give the arguments "A" and "".
            final TraceConfig traceConfig = operatorInfo.getTraceConfig();
            List<Field> urlFields = traceConfig.getUrlFields();
            List<String> urlValues = new ArrayList<>();
            String urlValue;
            for (int i = 0; i < urlFields.size(); i++) {
                urlValue = parsedResult.getFieldValue(urlFields.get(i));
                if (urlValue == null) {
                    urlValue = "";
                }
                urlValues.add(urlValue);
            }

            new HttpTask(new HttpRequest(String.format(traceConfig.UrlFormat, urlValues.toArray())),
                    new OnHttpCompleteListener() {
                        @Override
                        public void onComplete(boolean stop, DataResponse<String> response, Map<String, Cookie> cookieMap) {

                            // The page is only redrawn when stop is true and the fragment is
                            // attached; otherwise setTrace still stores new data without drawing
                            // it.
                            boolean refreshView = stop && isAdded();//是否需要刷新页面

                            if (response.isSuccessful()) {
                                // Any successful response counts as loaded, even an empty one.
                                isUnloadTrace = false;

                                if (Validation.isBlank(response.result)) {
                                    if (refreshView) {
                                        smartRefreshLayout.finishRefresh();
                                        ToastDialog.show(R.string.trace_load_empty, Toast.LENGTH_SHORT);
                                    }
                                } else {

                                    Trace trace = new Trace();
                                    trace.traces = new ArrayList<>();
                                    boolean needJson = false;

                                    // Each range field extracts one value from the whole page,
                                    // kept only if isValidText accepts it and trace.setFieldValue
                                    // returns true; any kept value marks the trace worth saving.
                                    List<RegexField> rangeFields = traceConfig.getRegexFields();//范围匹配字段对象集
                                    RegexField rangeField;
                                    String fieldName;
                                    for (int i = 0; i < rangeFields.size(); i++) {
                                        rangeField = rangeFields.get(i);
                                        fieldName = rangeField.getFieldValue(response.result);//获取范围字段值
                                        if (fieldName != null) {
                                            if (traceConfig.isValidText(fieldName) && trace.setFieldValue(rangeField, fieldName)) {
                                                needJson = true;
                                            }
                                        }
                                    }

                                    // Each ItemRegex match is one candidate row whose fields are
                                    // extracted from the matched text only; a match whose key
                                    // stays blank is dropped, so three matches with one blank key
                                    // give two items.
                                    if (!Validation.isBlank(traceConfig.ItemRegex)) {//列表匹配
                                        List<RegexField> fields = traceConfig.getItemRegexFields();//匹配字段对象集
                                        if (!fields.isEmpty()) {
                                            Pattern compile = Pattern.compile(traceConfig.ItemRegex);
                                            Matcher matcher = compile.matcher(response.result);//匹配网页值
                                            RegexField regexField;
                                            TraceItem item;//匹配到的数据
                                            String group;
                                            String value;
                                            while (matcher.find()) {
                                                group = matcher.group();
                                                item = new TraceItem();
                                                for (int i = 0; i < fields.size(); i++) {
                                                    regexField = fields.get(i);
                                                    value = regexField.getFieldValue(group);//获取字段值
                                                    if (value != null) {
                                                        item.setFieldValue(regexField, value);
                                                    }
                                                }
                                                //有范围数据
                                                if (!Validation.isBlank(item.key)) {
                                                    trace.traces.add(item);
                                                    needJson = true;
                                                }
                                            }
                                        }
                                    }

                                    // needJson means at least one range value or item was found;
                                    // otherwise the outcome is handled like an empty page.
                                    if (needJson) {
                                        if (refreshView) {
                                            smartRefreshLayout.finishRefresh();
                                        }
                                        // setTrace then replaces this with the current trace's
                                        // social response whenever a current trace exists.
                                        trace.socialResponse = actionBar.getSocialResponse();//上一次社交保留
                                        setTrace(refreshView, trace);
                                    } else if (refreshView) {
                                        smartRefreshLayout.finishRefresh();
                                        ToastDialog.show(R.string.trace_load_empty, Toast.LENGTH_SHORT);
                                    }
                                }
                            } else if (refreshView) {
                                smartRefreshLayout.finishRefresh();
                                ToastDialog.show(response.message, Toast.LENGTH_SHORT);
                            }
                        }
                    }).execute();
        } else {
            // Only a fragment that has never loaded data schedules a retry for when the network
            // returns.
            if (isUnloadTrace) {
                needNetRefresh = true;
            }
            smartRefreshLayout.finishRefresh();
            ToastDialog.show(R.string.net_failed, Toast.LENGTH_SHORT);
        }
    }

    //保存详情
    private void saveDetail() {
        //更新一下扫码数据
        code.detail = JsonManager.toJson(trace);
        codeDbManager.saveCodeDetail(code);
        operatorInfo.sendCodeChangedListener(code);
    }

    //设置新的数据
    private void setTrace(boolean refreshView, Trace trace) {
        // Keeps the social state of the trace being replaced, since parsing the page never
        // produces it.
        if (this.trace != null) {
            trace.socialResponse = this.trace.socialResponse;
        }
        this.trace = trace;
        // Persisting happens even when the view is not redrawn, so the data appears on the next
        // showTrace.
        saveDetail();
        isUnloadTrace = false;
        if (refreshView) {
            showTrace();
        }
    }

    //添加信息项
    private void addTraceItem(String key, String value, int index, boolean showDetail, boolean isDetail) {

        // index selects the list icon, and any index above 0 gets a separator row first, so the
        // barcode row at 0 has none.
        Activity activity = getActivity();

        View line;
        if (index > 0) {
            TableRow row = new TableRow(activity);
            traceList.addView(row, rowParams);
            line = new View(activity);
            row.addView(line, hLineParams);
            line.setBackgroundColor(activity.getColor(R.color.line));
            // A separator above a detail row gets the same tag and visibility, so collapsing hides
            // it together with the row.
            if (isDetail) {
                row.setTag("detail");
                if (!this.isDetail) {
                    row.setVisibility(View.GONE);
                }
            }
        }

        TableRow row = new TableRow(getActivity());
        traceList.addView(row, rowParams);
        TextView tvKey = new TextView(getActivity());
        row.addView(tvKey, keyParams);
        tvKey.setGravity(Gravity.CENTER_VERTICAL);
        tvKey.setMaxWidth(maxWidth);
        tvKey.setMinHeight(minHeight);
        tvKey.setPadding(0, padding4, padding4, padding4);
        tvKey.setLineSpacing(lineSpacing, 1);
        tvKey.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(),
                ConfigManager.getListIcon(index), null), null, null, null);
        tvKey.setTextColor(textColor);
        tvKey.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tvKey.setText(key);

        line = new View(getActivity());
        row.addView(line, vLineParams);
        line.setBackgroundColor(activity.getColor(R.color.line));

        TextView tvValue = new TextView(getActivity());
        tvValue.setLineSpacing(lineSpacing, 1);
        tvValue.setTextIsSelectable(true);
        tvValue.setTextColor(textColor);
        tvValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tvValue.setLinkTextColor(textLinkColor);
        tvValue.setAutoLinkMask(Linkify.ALL);
        tvValue.setMovementMethod(LinkMovementMethod.getInstance());
        // Values are rendered as legacy-mode HTML, then made selectable with every autolink type
        // and clickable links.
        tvValue.setText(Html.fromHtml(value, Html.FROM_HTML_MODE_LEGACY));
        // The expandable row wraps the value and the arrow in a horizontal LinearLayout and points
        // the detail field at the new arrow.
        if (showDetail) {//显示详情
            LinearLayout ll = new LinearLayout(getActivity());
            row.addView(ll, valueParams);
            ll.setGravity(Gravity.CENTER_VERTICAL);
            ll.setMinimumHeight(minHeight);
            ll.setPadding(padding4, padding4, padding1, padding4);
            ll.addView(tvValue, detailParams);
            tvValue.setPadding(0, 0, padding4, 0);
            ll.addView(detail = new ImageView(getActivity()));
            // The arrow direction follows the current isDetail, so a redraw keeps showing the
            // state the user left.
            detail.setImageResource(this.isDetail ? R.drawable.arrow_top : R.drawable.arrow_bottom);

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDetail(!ShowTraceFragment.this.isDetail);
                }
            };
            // Set on both the row and the value text so a tap on either toggles all detail rows.
            row.setOnClickListener(onClickListener);
            tvValue.setOnClickListener(onClickListener);
        } else {
            row.addView(tvValue, valueParams);
            tvValue.setGravity(Gravity.CENTER_VERTICAL);
            tvValue.setMinHeight(minHeight);
            tvValue.setPadding(padding4, padding4, padding1, padding4);
            // Detail rows start hidden while the list is collapsed.
            if (isDetail) {
                row.setTag("detail");
                if (!this.isDetail) {
                    row.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Plain row that is neither the expandable first item nor a detail row.
     */
    private void addTraceItem(String key, String value, int index) {
        addTraceItem(key, value, index, false, false);
    }

    /**
     * Item rows take their key and value from the TraceItem.
     */
    private void addTraceItem(TraceItem item, int index, boolean showDetail, boolean isDetail) {
        addTraceItem(item.key, item.value, index, showDetail, isDetail);
    }

    //展示类表
    private void showTrace() {

        // Resetting these first matters because addTraceItem sets detail and the loop sets
        // hasDetail.
        hasDetail = false;
        detail = null;

        traceList.removeAllViews();
        // The barcode gets index 0 and the scan count, when present, the next index, so both show
        // before any trace item.
        int index = 0;//小图标指数
        addTraceItem(MainApplication.getResString(R.string.trace_barcode), parsedResult.getProductCode(), index);//添加条码
        index++;
        if (trace.scanCount != null) {//添加扫码次数
            addTraceItem(MainApplication.getResString(R.string.trace_scan_count), Integer.toString(trace.scanCount), index);
            index++;
        }
        if (trace.traces != null && !trace.traces.isEmpty()) {
            TraceItem item;
            int first = index;
            // Items with a null key or value are skipped without using an index; with a scan count
            // and three valid items, indexes run 2 to 4, item 2 gets the arrow and items 3 and 4
            // become detail rows, setting hasDetail.
            for (int i = 0; i < trace.traces.size(); i++) {
                item = trace.traces.get(i);
                if (item.key != null && item.value != null) {
                    //显示第一个项目，其余的显示详情
                    addTraceItem(item, index, index == first, index > first);
                    if (index > first) {//第一条后其余进行详情处理
                        hasDetail = true;
                    }
                    index++;
                }
            }
        }

        // With only one trace item there is nothing to expand, so its arrow is hidden.
        if (detail != null) {
            detail.setVisibility(hasDetail ? View.VISIBLE : View.GONE);
        }

        // When isShieldAd is true, a collapsed list is expanded automatically after each redraw.
        if (!isDetail && operatorInfo.isShieldAd()) {
            showDetail(true);
        }
    }
}
