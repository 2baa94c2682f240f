/*
 * Shows a scanned tracking-number barcode either as plain text or as an express shipment, and for
 * shipments queries the carrier and its tracking steps. A refresh, whether pulled, started by the
 * query button or started by refresh(), runs loadCompanys, which finds candidate companies and
 * hands the chosen one to loadExpress. loadExpress turns the configured data APIs into an ordered
 * list of groups, and loadGroupApiExpress walks that list. Plain APIs run through ExpressTask; a
 * web API is loaded in the embedded WebView and its HTML is polled and parsed with regexes, and
 * each group advances the shared expressDataGroupApiIndex when it ends. After the last group,
 * loadExpressFinished saves the merged Express as JSON in code.detail and draws it in the table.
 */
package com.zalmetia.fragment.show;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.zxing.client.result.EmsParsedResult;
import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.code.database.CodeDbManager;
import com.zalmetia.config.ClipboardInterface;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.dialog.ExpressCompanyDialog;
import com.zalmetia.http.UrlHandler;
import com.zalmetia.json.JsonManager;
import com.zalmetia.listener.OnTaskCompleteListener;
import com.zalmetia.listener.UpdateActionBarListener;
import com.zalmetia.model.DataGroupApi;
import com.zalmetia.model.DataListApi;
import com.zalmetia.model.DataWebApi;
import com.zalmetia.model.ErrorType;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.RegexField;
import com.zalmetia.model.UrlField;
import com.zalmetia.model.WebConfig;
import com.zalmetia.model.express.Express;
import com.zalmetia.model.express.ExpressCompany;
import com.zalmetia.model.express.ExpressDataApi;
import com.zalmetia.model.express.ExpressDynamicItem;
import com.zalmetia.model.express.ExpressManager;
import com.zalmetia.model.express.ExpressStep;
import com.zalmetia.model.express.ExpressWebConfig;
import com.zalmetia.model.express.ExpressWebStep;
import com.zalmetia.model.social.SocialManager;
import com.zalmetia.task.ExpressCompanyDynamicTask;
import com.zalmetia.task.ExpressCompanyTask;
import com.zalmetia.task.ExpressDynamicTask;
import com.zalmetia.task.ExpressTask;
import com.zalmetia.task.response.ExpressCompanyResponse;
import com.zalmetia.task.response.ExpressResponse;
import com.zalmetia.task.response.ResponseType;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.EmsListView;
import com.zalmetia.view.ProgressView;
import com.zalmetia.view.extend.ExtendWebView;
import com.zalmetia.view.extend.ToastDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShowEmsFragment extends ShowFragment {

    /**
     * Shared singleton. It supplies the scanning settings, the configured express data APIs and
     * the ad-shield flag, and it is told whenever the saved detail changes.
     */
    private final OperatorInfo operatorInfo = OperatorInfo.getInstance();
    private final UrlHandler urlHandler = new UrlHandler();
    private final CodeDbManager codeDbManager = new CodeDbManager();
    private ProgressView progress;
    /**
     * needNetRefresh records an offline attempt made while nothing had loaded, so
     * onNetworkAvailable can retry it. isUnloadExpress stays true until a company lookup or a
     * query succeeds. isForeground is cleared in onDestroy so that late callbacks stop touching
     * views and stop web loads.
     */
    private boolean needNetRefresh = false, isUnloadExpress = true, isForeground = true;
    /**
     * isExpress picks express mode or text mode for the title bar and for operation(). isLoading
     * keeps a manual reload from starting while another load is still running.
     */
    private boolean isExpress, isLoading;
    /**
     * Both values come from SystemClock.elapsedRealtime. expressStartTime times the whole query;
     * webStartTime times the web API in progress and is restarted when its page finishes.
     */
    private long expressStartTime, webStartTime;
    /**
     * Position in expressDataGroupApis of the group being processed. Only loadExpress resets it
     * and only loadNextGroupApiExpress advances it.
     */
    private int expressDataGroupApiIndex;
    private SmartRefreshLayout smartRefreshLayout;
    private TableLayout table;
    private LinearLayout queryLayout;
    private UpdateActionBarListener updateActionBarListener;
    private TextView companyLbl, barcodeLbl, telLbl, urlLbl, dynamicLbl, moreLbl;
    private TableRow companyRow, telRow, urlRow, companyLine, telLine, urlLine;
    private View dynamicLine;
    private EmsListView emsList;
    private LinearLayout more;
    private EmsParsedResult parsedResult;
    private Express express;
    /**
     * Ordered groups built by loadExpress. Consecutive non-web APIs share one DataListApi, and
     * each web API gets its own DataWebApi.
     */
    private List<DataGroupApi<ExpressDataApi>> expressDataGroupApis;
    /**
     * Collects the result of the current query across all groups. Web parsing merges its data into
     * expressResponse.express, and loadExpressFinished reads the final status.
     */
    private ExpressResponse expressResponse;
    private TextView barcode, tel, url, company, exchange;
    private ImageView logo, detail;
    private ExtendWebView web;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show_ems, container, false);

        // The banner view is bound only when the scanning setting enables banners; otherwise ad is
        // not assigned here.
        if (OperatorInfo.getInstance().getScanningSetting().IsShowBanner == 1)
            ad = view.findViewById(R.id.fragment_ems_ad);
        expressAd = view.findViewById(R.id.fragment_ems_express_ad);
        progress = view.findViewById(R.id.fragment_ems_progress);
        smartRefreshLayout = view.findViewById(R.id.fragment_ems_refresh_layout);
        // Pulling to refresh is the single path into the company lookup. showExpressView,
        // refresh() and onNetworkAvailable all reach it through autoRefresh.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadCompanys();
            }
        });
        scroll = view.findViewById(R.id.fragment_ems_scroll);
        web = view.findViewById(R.id.fragment_ems_web);
        // The client drives the life of a web API. A page start begins polling, a page finish runs
        // the init script, and a main-frame error ends the API.
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // loadWebExpress sets webCanLoad for each new URL and this clears it, so redirects
                // or later page starts within the same API do not start a second polling chain.
                if (webCanLoad) {
                    webCanLoad = false;
                    isWebLoading = true;
                    checkWebExpress();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (isWebLoading) {
                    isWebPageFinished = true;
                    // When the config demands the same URL, a load that ends on a different
                    // address, for example after a redirect, ends this API as a load failure.
                    if (expressWebConfig.MustSameUrl && !url.equals(webUrl)) {
                        stopLoadWebExpress(ErrorType.LoadFailed, "网址不一致");
                    } else {
                        // The timer restarts here, so the timeout checks in checkWebExpress, which
                        // also need isWebPageFinished, count from the moment the page finished
                        // rather than from loadUrl.
                        webStartTime = SystemClock.elapsedRealtime();
                        if (!Validation.isBlank(expressWebConfig.InitJs)) {
                            // InitJs is a format string. Each InitJsFields entry is resolved from
                            // the current express using the API's group code, and a null value
                            // becomes "" so the arguments keep their positions. For example, an
                            // InitJs of setNo('%s') with one field resolving to 123 runs
                            // setNo('123').
                            if (expressWebConfig.InitJsFields != null && expressWebConfig.InitJsFields.length != 0) {
                                List<String> params = new ArrayList<>();
                                for (int i = 0; i < expressWebConfig.InitJsFields.length; i++) {
                                    String p = expressResponse.express.getFieldValue(expressWebConfig.InitJsFields[i], webExpressDataApi.ApiGroupCode);
                                    if (p == null)
                                        p = "";
                                    params.add(p);
                                }
                                web.evaluateJavascript(String.format(expressWebConfig.InitJs, params.toArray()));
                            } else {
                                web.evaluateJavascript(expressWebConfig.InitJs);
                            }
                        }
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only errors of the page itself during an active web API count; errors after it
                // finished, from other navigations or of a sub-resource are ignored.
                if (isWebLoading && request.isForMainFrame()) {
                    isWebPageFinished = true;
                    stopLoadWebExpress(ErrorType.LoadFailed, error.getDescription().toString());
                }
            }
        });
        table = view.findViewById(R.id.fragment_ems_table);
        emsList = view.findViewById(R.id.fragment_ems_list);
        more = view.findViewById(R.id.fragment_ems_more);
        moreLbl = view.findViewById(R.id.fragment_ems_more_lbl);
        // Toggles between the collapsed and full step list, then refreshes the label to match the
        // new state.
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emsList.changeHide();
                updateMoreLabel();
            }
        });
        barcode = view.findViewById(R.id.fragment_ems_barcode);
        company = view.findViewById(R.id.fragment_ems_company);
        logo = view.findViewById(R.id.fragment_ems_company_logo);
        tel = view.findViewById(R.id.fragment_ems_tel);
        url = view.findViewById(R.id.fragment_ems_url);
        companyLbl = view.findViewById(R.id.fragment_ems_company_lbl);
        barcodeLbl = view.findViewById(R.id.fragment_ems_barcode_lbl);
        telLbl = view.findViewById(R.id.fragment_ems_tel_lbl);
        urlLbl = view.findViewById(R.id.fragment_ems_url_lbl);
        dynamicLbl = view.findViewById(R.id.fragment_ems_dynamic_lbl);
        detail = view.findViewById(R.id.fragment_ems_detail);
        companyRow = view.findViewById(R.id.fragment_ems_company_row);
        // Tapping the company row expands or collapses the phone and website rows; showDetail
        // ignores the tap when neither row has data.
        companyRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetail(!isDetail);
            }
        });
        exchange = view.findViewById(R.id.fragment_ems_exchange);
        // Looks up the candidate companies again so the user can pick a different carrier.
        exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadCompanys();
            }
        });
        telRow = view.findViewById(R.id.fragment_ems_tel_row);
        urlRow = view.findViewById(R.id.fragment_ems_url_row);
        companyLine = view.findViewById(R.id.fragment_ems_company_line);
        telLine = view.findViewById(R.id.fragment_ems_tel_line);
        urlLine = view.findViewById(R.id.fragment_ems_url_line);
        dynamicLine = view.findViewById(R.id.fragment_ems_dynamic_line);
        queryLayout = view.findViewById(R.id.fragment_ems_query_layout);
        // Lets the user force express mode for a number that was not detected as one. If no
        // Express exists, one is created holding the barcode. The flag is persisted so that
        // initData takes the express path next time, and then refresh is enabled and started.
        view.findViewById(R.id.fragment_ems_query).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (express == null) {
                    express = new Express();
                    express.Barcode = parsedResult.getNu();
                }
                express.isExpress = true;
                saveDetail();
                isExpress = true;
                isUnloadExpress = true;
                smartRefreshLayout.setEnableRefresh(true);
                showExpressView();
            }
        });

        return view;
    }

    /**
     * Working state for the single web API being loaded. Only one can be active at a time because
     * groups run one after another.
     */
    private ExpressWebConfig expressWebConfig;
    private String webApiCompanyCode, webUrl;
    private ExpressDataApi webExpressDataApi;
    /**
     * isWebLoading is true from onPageStarted until loadWebExpressFinished or stopLoadWebExpress,
     * and every callback checks it so it can drop work for an API that has already ended.
     * isWebPageFinished lets the timeout branches fire.
     */
    private boolean isWebLoading = false, webCanLoad = true, isWebPageFinished = false;
    private ExpressDynamicItem webDynamicItem;
    /**
     * Guards SuccessJs so that it is run once. After that, a success page is parsed directly.
     */
    private boolean isUnEvaluateJs = true;
    /**
     * webHandler reposts webRunnable every CheckInterval milliseconds to poll the page.
     * stopLoadWebExpress removes any pending post.
     */
    private final Handler webHandler = new Handler();
    private final Runnable webRunnable = new Runnable() {
        @Override
        public void run() {
            checkWebExpress();
        }
    };

    @Override
    protected void initData() {
        // Restricts the embedded page: no downloads, uploads, popups or native-app launches, with
        // caching on. Pages are loaded only to be read.
        web.setDownloadEable(false);
        web.setUploadEable(false);
        web.setPopupEable(false);
        web.setOpenNativeApp(false);
        web.setCache(true);
        web.setSslTrust(false);

        // getNu() on this parsed result is the tracking number used as the barcode in every
        // lookup, display and copy.
        parsedResult = (EmsParsedResult) EmsParsedResult.parseResult(code.result);

        barcode.setText(parsedResult.getNu());
        // Picks the mode. With no saved detail, or JSON that fails to parse, ExpressManager
        // decides. Saved steps are shown at once and marked as loaded. A saved record without
        // steps shows only when it is flagged as express or the number matches. Anything else
        // falls back to text mode.
        if (Validation.isBlank(code.detail)) {
            isExpress = ExpressManager.isExpress(parsedResult.getNu());
        } else {
            Express express = JsonManager.fromJson(code.detail, Express.class);
            if (express == null) {
                isExpress = ExpressManager.isExpress(parsedResult.getNu());
            } else {
                this.express = express;
                this.express.Barcode = parsedResult.getNu();
                if (this.express.items != null && !this.express.items.isEmpty()) {
                    isExpress = true;
                    isUnloadExpress = false;
                    // Clearing isUnloadExpress means an offline refresh will not schedule
                    // needNetRefresh, because cached steps are already on screen.
                    showExpress();
                } else if (this.express.isExpress || ExpressManager.isExpress(parsedResult.getNu())) {
                    isExpress = true;
                    showExpress();
                } else {
                    isExpress = false;
                }
            }
        }

        // Each mode then shows the express ad and updates the title.
        loadDelayExpressAd();

        // Express mode always starts a network refresh, even when cached steps are already shown.
        // Text mode turns pull-to-refresh off.
        if (isExpress) {
            showExpressView();
        } else {
            isUnloadExpress = false;
            smartRefreshLayout.setEnableRefresh(false);
            updateActionBar();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only a host activity that implements the listener receives title updates. initData calls
        // updateActionBar again once the mode is known.
        if (context instanceof UpdateActionBarListener) {
            updateActionBarListener = (UpdateActionBarListener) context;
            updateActionBar();
        }
    }

    @Override
    protected SocialManager getSocialManager() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // With isForeground false, pending polls end the web API with IsNull, loadGroupApiExpress
        // skips the remaining web groups, and loadExpressFinished stops updating views.
        isForeground = false;
        web.onDestroy();
    }

    @Override
    protected void loadNetData() {
        // Ads are requested only while the fragment is attached.
        if (isAdded()) {
            loadExpressAd();
            loadBannerAd();
        }
    }

    @Override
    protected void onNetworkAvailable() {
        if (isAdded()) {
            super.onNetworkAvailable();
            // needNetRefresh is set only by an offline loadCompanys while nothing was loaded, so
            // only that case is retried automatically.
            if (needNetRefresh) {
                canReloadNetData = false;
                smartRefreshLayout.autoRefresh();
            }
        }
    }

    /**
     * hasDetail is true when showExpress found a phone number or a web address; isDetail tells
     * whether those rows are expanded.
     */
    private boolean isDetail, hasDetail;

    /**
     * Toggles only the rows that showExpress tagged "detail". Rows tagged "" are left hidden, and
     * the arrow icon is flipped to match.
     */
    private void showDetail(boolean isShow) {
        if (hasDetail) {
            isDetail = isShow;
            for (int i = 0; i < table.getChildCount(); i++) {
                View view = table.getChildAt(i);
                if (view != null && view.getTag() != null && view.getTag().toString().equals("detail"))
                    view.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
            detail.setImageResource(isShow ? R.drawable.arrow_top : R.drawable.arrow_bottom);
        }
    }

    @Override
    public void refresh() {
        if (isAdded()) {
            // Refuses to start while a manual reload or a pull refresh is running, and shows a
            // loading toast instead.
            if (!isLoading && !smartRefreshLayout.isRefreshing()) {
                smartRefreshLayout.autoRefresh();
            } else {
                ToastDialog.show(R.string.loading, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void operation() {
        if (isAdded()) {
            // In express mode, opens the company website when one is known; in text mode, copies
            // the number to the clipboard.
            if (isExpress) {
                if (express != null && express.company != null && !Validation.isBlank(express.company.WebAddress))
                    urlHandler.openUrl(getActivity(), express.company.WebAddress, true,
                            false, false, true, false,
                            false, true, false, false);
                else
                    ToastDialog.show(R.string.url_empty, Toast.LENGTH_SHORT);
            } else {
                ClipboardInterface.setText(parsedResult.getNu());
                ToastDialog.show(R.string.copy_tip, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public boolean canBackPress() {
        return true;
    }

    @Override
    protected boolean canDirectlyLoadAd() {
        return true;
    }

    private void updateActionBar() {
        if (updateActionBarListener != null) {
            // The title is the mode label followed by the barcode format in full-width
            // parentheses, for example the text label plus （QR_CODE）. Express mode offers the
            // website action and text mode offers copy.
            if (isExpress) {
                updateActionBarListener.updateActionBar(MainApplication.getResString(R.string.ems) + "（" + code.result.getBarcodeFormat() + "）",
                        true, MainApplication.getResString(R.string.website), R.drawable.title_web_style);
            } else {
                updateActionBarListener.updateActionBar(MainApplication.getResString(R.string.text) + "（" + code.result.getBarcodeFormat() + "）",
                        false, MainApplication.getResString(R.string.copy), R.drawable.title_save_style);
            }
        }
    }

    private void showExpressView() {
        updateActionBar();
        queryLayout.setVisibility(View.GONE);
        barcodeLbl.setText(MainApplication.getResString(R.string.ems_barcode));
        // Triggers onRefresh, which runs loadCompanys.
        smartRefreshLayout.autoRefresh();
    }

    /**
     * Returns true when the candidate matches the saved company, either with the same type and
     * code or through the candidate's associated code for the saved type. For example, saved type
     * A with code X matches a candidate of type B whose associated code for A is X. Any missing
     * saved part returns false.
     */
    private boolean isSameCompany(String companyType, ExpressCompany company) {
        if (express == null || express.CompanyType == null || express.company == null)
            return false;
        if (companyType.equals(express.CompanyType) && company.Code.equals(express.company.Code))
            return true;
        String companyCode = company.getAssociatedCode(express.CompanyType);
        return companyCode != null && companyCode.equals(express.company.Code);
    }

    private void loadCompanys() {
        // Clears the pending retry and lets the base class reload its network data, such as ads,
        // on each refresh.
        needNetRefresh = false;
        reloadNetData();

        if (ConfigManager.isNetWork()) {
            // When a company was saved earlier, the lookup is skipped and that company is queried
            // directly, with the saved OnlyOneCompany flag passed through.
            if (express != null && !Validation.isBlank(express.CompanyType) && express.company != null && !Validation.isBlank(express.company.Code)) {
                loadExpress(null, express.CompanyType, express.company, express.OnlyOneCompany);
            } else {
                new ExpressCompanyTask(parsedResult.getNu(), new OnTaskCompleteListener<ExpressCompanyResponse>() {
                    @Override
                    public void onComplete(boolean isOk, final ExpressCompanyResponse result) {
                        // Views are touched only when the task succeeded and the fragment is
                        // attached. With a single candidate, the query still runs when detached,
                        // so its result is saved anyway.
                        boolean isUpdate = isOk && isAdded();

                        if (result.isSuccessful()) {
                            isUnloadExpress = false;
                            // With exactly one candidate, the query runs without asking; with
                            // several, the user picks one in a dialog, and cancelling ends the
                            // refresh.
                            if (result.companys.size() == 1) {
                                if (isUpdate)
                                    exchange.setVisibility(View.GONE);
                                loadExpress(result, result.companyType, result.companys.get(0), true);
                            } else if (isUpdate) {
                                exchange.setVisibility(View.VISIBLE);
                                ExpressCompanyDialog dialog = new ExpressCompanyDialog(getActivity(), result.companyType, result.companys);
                                dialog.setOnDialogListener(new ExpressCompanyDialog.OnCompanyDialogListener() {
                                    @Override
                                    public void Sure(String companyType, ExpressCompany company) {
                                        loadExpress(result, companyType, company, false);
                                    }

                                    @Override
                                    public void Cancel() {
                                        smartRefreshLayout.finishRefresh();
                                    }
                                });
                                dialog.show();
                            }
                        } else if (isUpdate) {
                            smartRefreshLayout.finishRefresh();
                            ToastDialog.show(result.message, Toast.LENGTH_SHORT);
                        }

                        // Constructed after every lookup, successful or not, with the lookup's
                        // dynamic record.
                        new ExpressCompanyDynamicTask(result.expressCompanyDynamic);
                    }
                }).execute();
            }
        } else {
            // Only a device with nothing loaded yet schedules an automatic retry for when the
            // network returns.
            if (isUnloadExpress)
                needNetRefresh = true;
            smartRefreshLayout.finishRefresh();
            ToastDialog.show(R.string.net_failed, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Backs the exchange button. It uses a progress view instead of the pull indicator and
     * disables pulling while it runs. isLoading is cleared when offline, on failure, on cancel, on
     * the same-company-with-steps path, and in loadExpressFinished when views can update.
     */
    private void reloadCompanys() {
        if (!isLoading && !smartRefreshLayout.isRefreshing()) {
            isLoading = true;
            if (ConfigManager.isNetWork()) {
                reloadNetData();
                smartRefreshLayout.setEnableRefresh(false);
                progress.showProgress(MainApplication.getResString(R.string.progress_loading));
                new ExpressCompanyTask(parsedResult.getNu(), new OnTaskCompleteListener<ExpressCompanyResponse>() {
                    @Override
                    public void onComplete(boolean isOk, final ExpressCompanyResponse result) {
                        boolean isUpdate = isOk && isAdded();

                        if (result.isSuccessful()) {
                            isUnloadExpress = false;
                            if (result.companys.size() == 1) {
                                if (isUpdate)
                                    exchange.setVisibility(View.GONE);
                                ExpressCompany company = result.companys.get(0);
                                // A single candidate equal to the saved company, with steps
                                // already stored, needs no new query: the company fields are
                                // refreshed, saved and redrawn, and a no-other-company toast is
                                // shown. The same company without steps, or a different company,
                                // is queried.
                                if (isSameCompany(result.companyType, company)) {
                                    if (express != null && express.items != null && !express.items.isEmpty()) {
                                        if (isUpdate) {
                                            express.CompanyType = result.companyType;
                                            express.CompanyCode = company.Code;
                                            express.company = company;
                                            express.OnlyOneCompany = true;
                                            setExpress(true, express);

                                            progress.hideProgress();
                                            smartRefreshLayout.setEnableRefresh(true);
                                            ToastDialog.show(R.string.expreess_no_more, Toast.LENGTH_SHORT);
                                            isLoading = false;
                                        }
                                    } else {
                                        loadExpress(result, result.companyType, company, true);
                                    }
                                } else {
                                    loadExpress(result, result.companyType, result.companys.get(0), true);
                                }
                            } else if (isUpdate) {
                                exchange.setVisibility(View.VISIBLE);
                                ExpressCompanyDialog dialog = new ExpressCompanyDialog(getActivity(), result.companyType, result.companys);
                                dialog.setOnDialogListener(new ExpressCompanyDialog.OnCompanyDialogListener() {
                                    @Override
                                    public void Sure(String companyType, ExpressCompany company) {
                                        loadExpress(result, companyType, company, false);
                                    }

                                    @Override
                                    public void Cancel() {
                                        progress.hideProgress();
                                        smartRefreshLayout.setEnableRefresh(true);
                                        isLoading = false;
                                    }
                                });
                                dialog.show();
                            }
                        } else if (isUpdate) {
                            progress.hideProgress();
                            smartRefreshLayout.setEnableRefresh(true);
                            ToastDialog.show(result.message, Toast.LENGTH_SHORT);
                            isLoading = false;
                        }

                        new ExpressCompanyDynamicTask(result.expressCompanyDynamic);
                    }
                }).execute();
            } else {
                ToastDialog.show(R.string.net_failed, Toast.LENGTH_SHORT);
                isLoading = false;
            }
        } else {
            ToastDialog.show(R.string.loading, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Builds the group list from the eligible APIs in configured order. For example, eligible APIs
     * A (plain), B (plain), C (web) and D (plain) give List(A,B), Web(C), List(D). Resetting
     * dataListApi after a web API keeps D out of the first list, while a skipped ineligible API
     * does not split a list.
     */
    private void loadExpress(ExpressCompanyResponse companyResponse, String companyType, ExpressCompany company, boolean isShowProgress) {
        expressDataGroupApis = new ArrayList<>();
        List<ExpressDataApi> apis = operatorInfo.getExpressDataApis();
        DataListApi<ExpressDataApi> dataListApi = null;
        for (int i = 0; i < apis.size(); i++) {
            ExpressDataApi dataApi = apis.get(i);
            if (ExpressCompanyTask.canLoadExpress(dataApi, parsedResult.getNu())) {
                if (dataApi.IsWeb == 1) {
                    dataListApi = null;
                    DataWebApi<ExpressDataApi> dataWebApi = new DataWebApi<>();
                    dataWebApi.dataApi = dataApi;
                    expressDataGroupApis.add(dataWebApi);
                } else {
                    if (dataListApi == null) {
                        dataListApi = new DataListApi<>();
                        expressDataGroupApis.add(dataListApi);
                    }
                    dataListApi.dataApis.add(dataApi);
                }
            }
        }
        // The lookup's status and message are carried over only when the chosen company differs
        // from the saved one. After that, the timer, the index and the group chain start fresh.
        expressResponse = new ExpressResponse(parsedResult.getNu(), companyType, company, isShowProgress);
        if (companyResponse != null && companyResponse.isSuccessful() && !isSameCompany(companyType, company)) {
            expressResponse.status = companyResponse.status;
            expressResponse.message = companyResponse.message;
        }
        expressStartTime = SystemClock.elapsedRealtime();

        expressDataGroupApiIndex = 0;
        loadGroupApiExpress();
    }

    private void loadExpressFinished() {
        // Total time since loadExpress, recorded on the dynamic record.
        expressResponse.expressDynamic.RequestTime = SystemClock.elapsedRealtime() - expressStartTime;

        // On success the express is saved even when the views cannot be updated; setExpress skips
        // only the redraw.
        boolean canUpdate = isForeground && isAdded();
        if (expressResponse.isSuccessful()) {
            if (canUpdate) {
                progress.hideProgress();
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.setEnableRefresh(true);
                isLoading = false;
            }
            setExpress(canUpdate, expressResponse.express);
        } else if (canUpdate) {
            progress.hideProgress();
            smartRefreshLayout.finishRefresh();
            smartRefreshLayout.setEnableRefresh(true);
            // Without a dynamic response the failure toast is the generic empty message; otherwise
            // it is the response's own message.
            if (expressResponse.dynamicResponse == null)
                ToastDialog.show(R.string.ems_empty, Toast.LENGTH_SHORT);
            else
                ToastDialog.show(expressResponse.dynamicResponse.message, Toast.LENGTH_SHORT);
            isLoading = false;
        }

        // Constructed once per query, whatever the outcome, with the whole response.
        new ExpressDynamicTask(expressResponse);
    }

    /**
     * The only step that advances the chain. Every path that ends a group must call it exactly
     * once, or the query never reaches loadExpressFinished.
     */
    private void loadNextGroupApiExpress() {
        expressDataGroupApiIndex++;
        loadGroupApiExpress();
    }

    /**
     * Web groups are skipped while the fragment is destroyed or detached; list groups still run.
     * Once the index passes the last group, the query is finished.
     */
    private void loadGroupApiExpress() {
        if (expressDataGroupApiIndex < expressDataGroupApis.size()) {
            DataGroupApi<ExpressDataApi> apis = expressDataGroupApis.get(expressDataGroupApiIndex);
            if (apis instanceof DataListApi) {
                DataListApi<ExpressDataApi> dataListApi = (DataListApi<ExpressDataApi>) apis;
                loadApiExpress(dataListApi.dataApis);
            } else if (apis instanceof DataWebApi && isForeground && isAdded()) {
                DataWebApi<ExpressDataApi> dataWebApi = (DataWebApi<ExpressDataApi>) apis;
                loadWebExpress(dataWebApi.dataApi);
            } else {
                loadNextGroupApiExpress();
            }
        } else {
            loadExpressFinished();
        }
    }

    /**
     * An empty list moves straight on. Otherwise the shared expressResponse is handed to
     * ExpressTask, and the chain continues whatever isOk or the result says.
     */
    private void loadApiExpress(List<ExpressDataApi> dataApis) {
        if (dataApis.isEmpty()) {
            loadNextGroupApiExpress();
        } else {
            ExpressTask task = new ExpressTask(dataApis, expressResponse, new OnTaskCompleteListener<Integer>() {
                @Override
                public void onComplete(boolean isOk, Integer result) {
                    loadNextGroupApiExpress();
                }
            });
            task.execute();
        }
    }

    /**
     * Each check that fails (canLoad on the response, a config with a URL format,
     * ExpressTask.canLoad for the company code and barcode) moves to the next group without
     * touching the WebView.
     */
    private void loadWebExpress(ExpressDataApi webExpressDataApi) {
        if (expressResponse.canLoad(webExpressDataApi)) {
            expressWebConfig = webExpressDataApi.getExpressWebConfig();
            if (expressWebConfig != null && !Validation.isBlank(expressWebConfig.UrlFormat)) {
                String companyCode = ExpressCompany.getApiCompanyCode(webExpressDataApi.ApiGroupCode, expressResponse.express.CompanyType, expressResponse.express.company);
                if (ExpressTask.canLoad(webExpressDataApi, companyCode, expressResponse.express.Barcode)) {
                    this.webExpressDataApi = webExpressDataApi;
                    // A blank company code is kept as "" for the success record written later.
                    webApiCompanyCode = Validation.isBlank(companyCode) ? "" : companyCode;
                    webDynamicItem = new ExpressDynamicItem();
                    // Re-arms onPageStarted so it starts exactly one polling chain for this URL.
                    webCanLoad = true;
                    isWebPageFinished = false;
                    // UrlFields supply positional format arguments. The name CompanyCode takes the
                    // API-specific company code; other fields come from the current express. For
                    // example, a format q?no=%s&c=%s with fields resolving to 123 and ABC loads
                    // q?no=123&c=ABC.
                    if (expressWebConfig.UrlFields == null || expressWebConfig.UrlFields.length == 0) {
                        webUrl = expressWebConfig.UrlFormat;
                    } else {
                        List<String> params = new ArrayList<>();
                        for (int i = 0; i < expressWebConfig.UrlFields.length; i++) {
                            UrlField urlField = expressWebConfig.UrlFields[i];
                            String p;
                            if ("CompanyCode".equals(urlField.Name))
                                p = companyCode;
                            else
                                p = expressResponse.express.getFieldValue(urlField, webExpressDataApi.ApiGroupCode);
                            // A blank value is allowed only for a field marked nullable, and
                            // becomes "". A blank required field skips this API.
                            if (Validation.isBlank(p)) {
                                if (urlField.IsNullable != null && urlField.IsNullable)
                                    params.add("");
                                else {
                                    loadNextGroupApiExpress();
                                    return;
                                }
                            } else {
                                params.add(p);
                            }
                        }
                        webUrl = String.format(expressWebConfig.UrlFormat, params.toArray());
                    }
                    // Times the page load itself; onPageFinished restarts the timer when the page
                    // is ready.
                    webStartTime = SystemClock.elapsedRealtime();
                    web.loadUrl(webUrl);
                } else {
                    loadNextGroupApiExpress();
                }
            } else {
                loadNextGroupApiExpress();
            }
        } else {
            loadNextGroupApiExpress();
        }
    }

    /**
     * requestIndex counts every finished web API, but its dynamic item is recorded only when
     * IsUpload is 1. Clearing isWebLoading makes late polls and WebView callbacks ignore this API
     * before the chain moves on.
     */
    private void loadWebExpressFinished() {
        expressResponse.requestIndex++;
        if (webExpressDataApi.IsUpload == 1) {
            webDynamicItem.Barcode = expressResponse.express.Barcode;
            webDynamicItem.IsUsed = 1;
            webDynamicItem.RequestIndex = expressResponse.requestIndex;
            webDynamicItem.full(webExpressDataApi);
            expressResponse.expressDynamic.items.add(webDynamicItem);
        }
        isWebLoading = false;
        loadNextGroupApiExpress();
    }

    /**
     * One polling step. It reads the page's full HTML through JavaScript and sorts the result in
     * the callback: extract data, keep waiting, or end the API with a reason. When the fragment is
     * gone, the API ends as an empty result.
     */
    private void checkWebExpress() {
        if (isWebLoading) {
            if (isForeground && isAdded()) {
                web.evaluateJavascript("javascript:function getHtml(){return document.documentElement.outerHTML};getHtml();", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String result) {
                        // Checked again because a main-frame error or another poll may have ended
                        // the API while the script was running.
                        if (isWebLoading) {
                            long duration = SystemClock.elapsedRealtime() - webStartTime;
                            try {
                                if (Validation.isBlank(result)) {
                                    // An empty page times out only after the page finished and the
                                    // limit passed. A ConnectTimeout of 0 means 10000 ms, so a
                                    // finished page still empty after 12000 ms ends with
                                    // LoadTimeout; before that, polling continues.
                                    if (isWebPageFinished && duration > (webExpressDataApi.ConnectTimeout == 0 ? 10000 : webExpressDataApi.ConnectTimeout)) {
                                        webDynamicItem.IsNull = 1;
                                        webDynamicItem.IsError = 1;
                                        webDynamicItem.IsTimeout = 1;
                                        webDynamicItem.ErrorCode = ErrorType.LoadTimeout;
                                        webDynamicItem.RequestError = "请求超时";
                                        webDynamicItem.RequestTime = duration;
                                        loadWebExpressFinished();
                                    } else if (isForeground && isAdded()) {
                                        webHandler.postDelayed(webRunnable, expressWebConfig.CheckInterval);
                                    } else {
                                        webDynamicItem.IsNull = 1;
                                        webDynamicItem.RequestTime = duration;
                                        loadWebExpressFinished();
                                    }
                                } else {
                                    // The returned value is passed through WebConfig.unescapeHtml
                                    // before any matching.
                                    String data = WebConfig.unescapeHtml(result);
                                    boolean isSuccess = expressWebConfig.isSuccess(data);
                                    // The first time the page looks successful, SuccessJs runs and
                                    // polling continues instead of parsing, so the next poll sees
                                    // the page after the script has acted.
                                    if (isSuccess && isUnEvaluateJs && !Validation.isBlank(expressWebConfig.SuccessJs)) {
                                        isUnEvaluateJs = false;
                                        if (isForeground && isAdded()) {
                                            web.evaluateJavascript(expressWebConfig.SuccessJs);
                                            webHandler.postDelayed(webRunnable, expressWebConfig.CheckInterval);
                                        } else {
                                            webDynamicItem.IsNull = 1;
                                            webDynamicItem.RequestTime = duration;
                                            loadWebExpressFinished();
                                        }
                                    } else {
                                        Express express = new Express();
                                        boolean isData = false;
                                        // Extraction happens only on a success page. Plain fields,
                                        // company fields in a new ExpressCompany, and steps each
                                        // set isData when at least one valid value is stored.
                                        if (isSuccess) {
                                            if (expressWebConfig.RegexFields != null) {
                                                for (RegexField regexField : expressWebConfig.RegexFields) {
                                                    String value = regexField.getFieldValue(data);
                                                    if (value != null && expressWebConfig.isValidText(value) && express.setFieldValue(regexField, value))
                                                        isData = true;
                                                }
                                            }
                                            if (expressWebConfig.CompanyRegexFields != null) {
                                                express.company = new ExpressCompany();
                                                for (RegexField regexField : expressWebConfig.CompanyRegexFields) {
                                                    String value = regexField.getFieldValue(data);
                                                    if (value != null && expressWebConfig.isValidText(value) && express.company.setFieldValue(regexField, value, expressWebConfig))
                                                        isData = true;
                                                }
                                            }
                                            // Steps need StepRegex, DateTimeFormat and
                                            // StepRegexFields. Each StepRegex match is one
                                            // candidate step, and its fields are matched only
                                            // inside that matched text.
                                            if (!Validation.isBlank(expressWebConfig.StepRegex) && !Validation.isBlank(expressWebConfig.DateTimeFormat)
                                                    && expressWebConfig.StepRegexFields != null) {
                                                express.items = new ArrayList<>();
                                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(expressWebConfig.DateTimeFormat);
                                                Pattern pattern = Pattern.compile(expressWebConfig.StepRegex);
                                                Matcher matcher = pattern.matcher(data);
                                                while (matcher.find()) {
                                                    String s = matcher.group();
                                                    ExpressWebStep expressWebStep = new ExpressWebStep();
                                                    boolean isExpressStep = false;
                                                    for (RegexField regexField : expressWebConfig.StepRegexFields) {
                                                        String value = regexField.getFieldValue(s);
                                                        if (value != null && expressWebConfig.isValidText(value) && expressWebStep.setFieldValue(regexField, value)) {
                                                            isExpressStep = true;
                                                        }
                                                    }
                                                    if (isExpressStep) {
                                                        ExpressStep expressStep = new ExpressStep();
                                                        // A step is kept only when it converts with the
                                                        // configured date format and has both a date and
                                                        // non-blank content.
                                                        if (expressWebStep.fullExpressStep(expressStep, simpleDateFormat)) {
                                                            if (expressStep.ExpressDate != null && !Validation.isBlank(expressStep.ExpressContent)) {
                                                                express.items.add(expressStep);
                                                                isData = true;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        if (isData) {
                                            // An extracted barcode matches when either value
                                            // contains the other; for example, a page showing
                                            // 123456 for the number EA123456CN is accepted. A page
                                            // with no barcode is also accepted.
                                            if (!Validation.isBlank(express.Barcode) && !express.Barcode.contains(expressResponse.express.Barcode) && !expressResponse.express.Barcode.contains(express.Barcode)) {
                                                webDynamicItem.IsNull = 1;
                                                webDynamicItem.IsError = 1;
                                                webDynamicItem.ErrorCode = ErrorType.DataMismatch;
                                                webDynamicItem.RequestError = "快递单号不匹配";
                                                webDynamicItem.RequestTime = duration;
                                                loadWebExpressFinished();
                                            } else {
                                                // Merges the extracted data into the shared express
                                                // and re-sorts its steps. The Success status makes
                                                // loadExpressFinished save the merged result.
                                                express.fullExpress(expressResponse.express);
                                                expressResponse.express.sortExpressSteps();
                                                webDynamicItem.express = expressResponse.express;
                                                webDynamicItem.IsNull = 0;
                                                webDynamicItem.RequestTime = duration;
                                                expressResponse.expressDynamic.IsNull = 0;
                                                expressResponse.status = ResponseType.Success;
                                                expressResponse.message = MainApplication.getResString(R.string.net_successed);
                                                expressResponse.addRequestedApi(webExpressDataApi);
                                                expressResponse.addSuccessingRequestApi(webExpressDataApi, webApiCompanyCode, expressResponse.express.Barcode);
                                                loadWebExpressFinished();
                                            }
                                        } else if (expressWebConfig.isNull(data)) {
                                            webDynamicItem.IsNull = 1;
                                            webDynamicItem.RequestTime = duration;
                                            expressResponse.addRequestedApi(webExpressDataApi);
                                            ExpressTask.addSuccessedRequestApi(webExpressDataApi, webApiCompanyCode, expressResponse.express.Barcode);
                                            loadWebExpressFinished();
                                        } else if (isSuccess) {
                                            webDynamicItem.IsNull = 1;
                                            webDynamicItem.IsError = 1;
                                            webDynamicItem.ErrorCode = ErrorType.DataConvertFailed;
                                            webDynamicItem.RequestError = "提取快递详情失败，请检查提取机制";
                                            webDynamicItem.RequestTime = duration;
                                            loadWebExpressFinished();
                                        } else if (expressWebConfig.isUserVerify(data)) {
                                            webDynamicItem.IsNull = 1;
                                            webDynamicItem.IsError = 1;
                                            webDynamicItem.ErrorCode = ErrorType.NeedUserVerify;
                                            webDynamicItem.RequestError = "需要用户验证";
                                            webDynamicItem.RequestTime = duration;
                                            ExpressTask.setDisabledApi(webExpressDataApi.ApiCode);
                                            loadWebExpressFinished();
                                        } else if (isWebPageFinished && duration > (webExpressDataApi.ConnectTimeout == 0 ? 10000 : webExpressDataApi.ConnectTimeout)) {
                                            webDynamicItem.IsNull = 1;
                                            webDynamicItem.IsError = 1;
                                            webDynamicItem.IsTimeout = 1;
                                            if (expressWebConfig.isLoading(data)) {
                                                webDynamicItem.ErrorCode = ErrorType.LoadTimeout;
                                                webDynamicItem.RequestError = "请求超时";
                                            } else {
                                                webDynamicItem.ErrorCode = ErrorType.DataConvertFailed;
                                                webDynamicItem.RequestError = "进度条已加载完，请求超时但获取不到数据";
                                            }
                                            webDynamicItem.RequestTime = duration;
                                            loadWebExpressFinished();
                                        } else if (isForeground && isAdded()) {
                                            webHandler.postDelayed(webRunnable, expressWebConfig.CheckInterval);
                                        } else {
                                            webDynamicItem.IsNull = 1;
                                            webDynamicItem.RequestTime = duration;
                                            loadWebExpressFinished();
                                        }
                                    }
                                }
                            } catch (Throwable ex) {
                                webDynamicItem.IsNull = 1;
                                webDynamicItem.IsError = 1;
                                webDynamicItem.ErrorCode = ErrorType.CodeError;
                                webDynamicItem.RequestError = ex.getMessage();
                                webDynamicItem.RequestTime = duration;
                                loadWebExpressFinished();
                            }
                        }
                    }
                });
            } else {
                webDynamicItem.IsNull = 1;
                webDynamicItem.RequestTime = SystemClock.elapsedRealtime() - webStartTime;
                loadWebExpressFinished();
            }
        }
    }

    /**
     * Acts only while a web API is active, which keeps a late error from ending the API twice.
     * Removing the pending poll keeps an old check from running after the chain has moved on.
     */
    private void stopLoadWebExpress(int errorCode, String ex) {
        if (isWebLoading) {
            isWebLoading = false;
            webHandler.removeCallbacks(webRunnable);
            webDynamicItem.IsNull = 1;
            webDynamicItem.IsError = 1;
            webDynamicItem.ErrorCode = errorCode;
            webDynamicItem.RequestError = ex;
            webDynamicItem.RequestTime = SystemClock.elapsedRealtime() - webStartTime;
            loadWebExpressFinished();
        }
    }

    /**
     * Persists the express as JSON into code.detail, which initData reads back, and notifies the
     * code-change listeners.
     */
    private void saveDetail() {
        code.detail = JsonManager.toJson(express);
        codeDbManager.saveCodeDetail(code);
        operatorInfo.sendCodeChangedListener(code);
    }

    /**
     * Always marks and saves the express; the view is rebuilt only when requested and the fragment
     * is attached.
     */
    private void setExpress(boolean isShowExpress, Express express) {
        this.express = express;
        this.express.isExpress = true;
        saveDetail();
        isUnloadExpress = false;
        if (isShowExpress && isAdded())
            showExpress();
    }

    private void updateMoreLabel() {
        // The label offers show-all while the list is collapsed and hide while it is expanded.
        moreLbl.setText(MainApplication.getResString(emsList.isHide() ? R.string.detail_show : R.string.detail_hide));
    }

    /**
     * Rebuilds the table from express. Row icons are numbered in order over the rows that have
     * data: with name, phone and web address all present they get icons 1, 2 and 3; without a
     * name, the phone gets 1 and the web address 2. Phone and web rows are tagged "detail" so
     * showDetail can toggle them.
     */
    private void showExpress() {
        hasDetail = false;
        if (express.company == null) {
            companyRow.setVisibility(View.GONE);
            companyLine.setVisibility(View.GONE);
            // Without a company, every company-related row is hidden and its tag cleared, so
            // showDetail cannot reveal it.
            telRow.setTag("");
            telLine.setTag("");
            telRow.setVisibility(View.GONE);
            telLine.setVisibility(View.GONE);
            urlRow.setTag("");
            urlLine.setTag("");
            urlRow.setVisibility(View.GONE);
            urlLine.setVisibility(View.GONE);
        } else {
            int index = 1;
            if (Validation.isBlank(express.company.Name)) {
                companyRow.setVisibility(View.GONE);
                companyLine.setVisibility(View.GONE);
                logo.setVisibility(View.GONE);
            } else {
                companyRow.setVisibility(View.VISIBLE);
                companyLine.setVisibility(View.VISIBLE);
                company.setText(express.company.Name);
                companyLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(),
                        ConfigManager.getListIcon(index++), null), null, null, null);
                if (Validation.isBlank(express.company.Logo)) {
                    logo.setVisibility(View.GONE);
                } else {
                    // The logo is shown only once Glide delivers it and is hidden on failure, so a
                    // broken link leaves no empty space.
                    Glide.with(this)
                            .load(express.company.Logo)
                            .apply(new RequestOptions().dontAnimate().skipMemoryCache(true))
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    logo.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    logo.setVisibility(View.VISIBLE);
                                    return false;
                                }
                            })
                            .into(logo);
                }
            }
            if (Validation.isBlank(express.company.OuterPhone)) {
                telRow.setTag("");
                telLine.setTag("");
                telRow.setVisibility(View.GONE);
                telLine.setVisibility(View.GONE);
            } else {
                hasDetail = true;
                telRow.setTag("detail");
                telLine.setTag("detail");
                // A detail row becomes visible here only while the rows are expanded; while
                // collapsed, showDetail reveals it later.
                if (isDetail) {
                    telRow.setVisibility(View.VISIBLE);
                    telLine.setVisibility(View.VISIBLE);
                }
                tel.setText(express.company.OuterPhone);
                telLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(),
                        ConfigManager.getListIcon(index++), null), null, null, null);
            }
            if (Validation.isBlank(express.company.WebAddress)) {
                urlRow.setTag("");
                urlLine.setTag("");
                urlRow.setVisibility(View.GONE);
                urlLine.setVisibility(View.GONE);
            } else {
                hasDetail = true;
                urlRow.setTag("detail");
                urlLine.setTag("detail");
                if (isDetail) {
                    urlRow.setVisibility(View.VISIBLE);
                    urlLine.setVisibility(View.VISIBLE);
                }
                url.setText(express.company.WebAddress);
                urlLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(),
                        ConfigManager.getListIcon(index), null), null, null, null);
            }
        }

        // No steps shows the empty label in place of the list. The more toggle appears only when
        // the steps exceed the list's minimum shown count.
        if (express.items == null || express.items.isEmpty()) {
            emsList.removeAllViews();
            dynamicLbl.setVisibility(View.VISIBLE);
            dynamicLine.setVisibility(View.VISIBLE);
            more.setVisibility(View.GONE);
        } else {
            dynamicLbl.setVisibility(View.GONE);
            dynamicLine.setVisibility(View.GONE);
            emsList.initData(express.items);
            if (emsList.getCount() > emsList.getMinShowCount()) {
                more.setVisibility(View.VISIBLE);
                updateMoreLabel();
            } else {
                more.setVisibility(View.GONE);
            }
        }

        detail.setVisibility(hasDetail ? View.VISIBLE : View.GONE);
        // The exchange button is hidden when the lookup found only one company.
        exchange.setVisibility(express.OnlyOneCompany ? View.GONE : View.VISIBLE);

        // When ads are shielded, the detail rows open automatically the first time.
        if (!isDetail && operatorInfo.isShieldAd())
            showDetail(true);
    }
}
