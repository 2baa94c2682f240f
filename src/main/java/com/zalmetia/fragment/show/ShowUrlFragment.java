/*
 * Displays a scanned code whose text parses as a URI, and for web addresses fetches and shows site
 * information: name, logo, a safety verdict with flaw text, a summary, the owner and an ICP
 * serial. initData restores any cached Url from the code's detail JSON and starts a
 * pull-to-refresh, whose listener runs loadUrl; a successful UrlTask result passes through setUrl,
 * which persists it via saveDetail and renders it with showUrl. The url field is shared state:
 * social data from the action bar is written into it and saved again on every change. Table rows
 * tagged "detail" are folded or expanded together by showDetail, and operation opens the address,
 * warning first when the stored result is not safe.
 */
package com.zalmetia.fragment.show;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.google.zxing.client.result.URIParsedResult;
import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.code.database.CodeDbManager;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.dialog.CommonDialog;
import com.zalmetia.http.NativeAppHandler;
import com.zalmetia.http.UrlHandler;
import com.zalmetia.http.response.SocialResponse;
import com.zalmetia.json.JsonManager;
import com.zalmetia.listener.OnActionListener;
import com.zalmetia.listener.OnDialogListener;
import com.zalmetia.listener.OnTaskCompleteListener;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.social.SocialManager;
import com.zalmetia.model.social.SocialType;
import com.zalmetia.model.url.Url;
import com.zalmetia.task.UrlTask;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.ActionBarView;
import com.zalmetia.view.extend.ExtendScrollView;
import com.zalmetia.view.extend.ToastDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * 描述: 显示网站的Fragment
 */
public class ShowUrlFragment extends ShowFragment {
    private URIParsedResult parsedResult; // 二维码内容
    private ImageView logo; // 网站标志
    private TextView uri, name, sectury, flaw, owner, icp, summary, nameLbl, secturyLbl, ownerLbl, icpLbl,
            summaryLbl; // 二维码内容，网站名称，安全，安全隐患，归属，ICP备案，摘要，名称标签，安全标签，归属标签，ICP备案标签，摘要标签
    private TableRow nameRow, secturyRow, flawRow, ownerRow, icpRow, summaryRow; // 名称布局，安全布局，安全隐患布局，归属布局，ICP备案布局，摘要布局
    private TableRow nameLine, secturyLine, flawLine, ownerLine, icpLine, summaryLine; // 名称线条布局，安全线条布局，安全隐患线条布局，归属线条布局，ICP备案线条布局，摘要线条布局
    private TableLayout table; // 表布局
    private ActionBarView actionBar; // 操作条
    private ImageView detail; // 详情图片
    /**
     * True while the rows tagged "detail" are expanded; showUrl reads it to decide whether newly
     * tagged rows become visible at once.
     */
    private boolean isDetail; // 是否显示详情
    /**
     * Recomputed by each showUrl call; true only when at least one of the flaw, summary, owner or
     * ICP rows has content, and showDetail is a no-op while it is false.
     */
    private boolean hasDetail; // 是否有详情
    private final OperatorInfo operatorInfo = OperatorInfo.getInstance(); // 操作信息
    private SmartRefreshLayout smartRefreshLayout; // 刷新布局
    private boolean isUrl; // 是否网站
    /**
     * Current site data, assigned in initData (empty or from cache) and replaced by setUrl on each
     * successful load.
     */
    private Url url; // 网址
    private final UrlHandler urlHandler = new UrlHandler(); // 网址管理者
    private final CodeDbManager codeDbManager = new CodeDbManager(); // 二维码数据库管理者
    /**
     * Set by loadUrl when it runs offline with nothing loaded yet, so that onNetworkAvailable
     * retries the load once the network returns.
     */
    private boolean needNetRefresh = false; // 联网后是否需要网络刷新
    /**
     * Stays true until a Url is restored from cache or received from the network; only while it is
     * true does an offline load ask for a retry on reconnect.
     */
    private boolean isUnloadUrl = true; // 是否未加载网址

    /**
     * Inflates the layout, binds every view and wires the listeners. The social-change listener
     * writes into url, which initData assigns, so it depends on initData having run before the
     * action bar reports a change.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show_url, container, false);

        // 是否显示广告
        if (OperatorInfo.getInstance().getScanningSetting().IsShowBanner == 1) {
            // The banner view is bound only when the scanning setting enables banners; otherwise
            // ad is not assigned here.
            ad = view.findViewById(R.id.fragment_url_ad);
        }
        // 信息流广告布局
        expressAd = view.findViewById(R.id.fragment_url_express_ad);
        // 显示内容的滑动布局
        scroll = view.findViewById(R.id.fragment_url_scroll);
        // 表布局
        table = view.findViewById(R.id.fragment_url_table);
        // 详情图片
        detail = view.findViewById(R.id.fragment_url_detail);
        // 安全布局点击事件
        view.findViewById(R.id.fragment_url_sectury_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the safety row flips between expanded and folded detail rows.
                showDetail(!isDetail);
            }
        });

        // 初始化刷新布局
        smartRefreshLayout = view.findViewById(R.id.fragment_url_refresh_layout);
        // Both a manual pull and every autoRefresh call end up here, so all site loads go through
        // loadUrl.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadUrl();
            }
        });

        uri = view.findViewById(R.id.fragment_url);
        name = view.findViewById(R.id.fragment_url_name);
        logo = view.findViewById(R.id.fragment_url_logo);
        sectury = view.findViewById(R.id.fragment_url_sectury);
        flaw = view.findViewById(R.id.fragment_url_flaw);
        owner = view.findViewById(R.id.fragment_url_owner);
        icp = view.findViewById(R.id.fragment_url_icp);
        summary = view.findViewById(R.id.fragment_url_summary);
        nameLbl = view.findViewById(R.id.fragment_url_name_lbl);
        secturyLbl = view.findViewById(R.id.fragment_url_sectury_lbl);
        ownerLbl = view.findViewById(R.id.fragment_url_owner_lbl);
        icpLbl = view.findViewById(R.id.fragment_url_icp_lbl);
        summaryLbl = view.findViewById(R.id.fragment_url_summary_lbl);
        nameRow = view.findViewById(R.id.fragment_url_name_row);
        secturyRow = view.findViewById(R.id.fragment_url_sectury_row);
        flawRow = view.findViewById(R.id.fragment_url_flaw_row);
        ownerRow = view.findViewById(R.id.fragment_url_owner_row);
        icpRow = view.findViewById(R.id.fragment_url_icp_row);
        summaryRow = view.findViewById(R.id.fragment_url_summary_row);
        nameLine = view.findViewById(R.id.fragment_url_name_line);
        secturyLine = view.findViewById(R.id.fragment_url_sectury_line);
        flawLine = view.findViewById(R.id.fragment_url_flaw_line);
        ownerLine = view.findViewById(R.id.fragment_url_owner_line);
        icpLine = view.findViewById(R.id.fragment_url_icp_line);
        summaryLine = view.findViewById(R.id.fragment_url_summary_line);

        // 初始化操作条
        actionBar = view.findViewById(R.id.fragment_url_action);
        // 设置改变监听
        actionBar.setOnChangedListener(new ActionBarView.OnSocialChangedListener() {
            @Override
            public void onChanged(SocialResponse socialResponse) {
                // Keeps the action bar's latest social state inside url and writes the whole Url
                // back to the database immediately.
                url.socialResponse = socialResponse;
                saveDetail();
            }
        });
        // 设置分享监听
        actionBar.setOnShareListener(new OnActionListener() {
            @Override
            public void onAction() {
                share();
            }
        });

        return view;
    }

    @Override
    protected void initData() {
        // The cast requires that this fragment is only used for codes whose result parses as a
        // URIParsedResult.
        parsedResult = (URIParsedResult) URIParsedResult.parseResult(code.result);
        String uriText = parsedResult.getURI();
        uri.setText(uriText);

        // 如果详情为空
        if (Validation.isBlank(code.detail)) {
            // With no cached detail an empty Url is used and isUnloadUrl stays true, so an offline
            // first load will be retried later.
            url = new Url();
        } else { // 详情不为空
            // Cached JSON that fails to parse into a Url is treated the same as having no cache.
            Url urlDetail = JsonManager.fromJson(code.detail, Url.class);
            if (urlDetail == null) {
                url = new Url();
            } else {
                // Cached data is rendered straight away, before any network refresh replaces it.
                isUnloadUrl = false;
                url = urlDetail;
                showUrl();
            }
        }

        loadDelayExpressAd();
        // The action bar starts from the cached social response, or from the empty Url's value
        // when nothing was cached.
        actionBar.init(uriText, SocialType.Url.name(), url.socialResponse);
        // 加载网络数据
        actionBar.loadData();

        // Only text that passes the URL check gets a network lookup; for other URIs pulling is
        // disabled, and refresh returns early because isUrl is false.
        isUrl = Validation.isUrl(uriText);
        if (isUrl) {
            smartRefreshLayout.autoRefresh();
        } else {
            smartRefreshLayout.setEnableRefresh(false);
        }
    }

    /**
     * Skipped once the fragment is detached, because the ad views and the action bar belong to its
     * view.
     */
    @Override
    protected void loadNetData() {
        if (!isAdded()) {
            return;
        }

        loadExpressAd();
        loadBannerAd();
        actionBar.loadData();
    }

    /**
     * After the base handling, social data is reloaded; a site load deferred by an offline loadUrl
     * is started here, with canReloadNetData cleared first.
     */
    @Override
    protected void onNetworkAvailable() {
        if (!isAdded()) {
            return;
        }

        super.onNetworkAvailable();
        actionBar.loadData();

        // 如果联网后需要网络刷新
        if (needNetRefresh) {
            canReloadNetData = false;
            smartRefreshLayout.autoRefresh();
        }
    }

    /**
     * 显示详情
     *
     * @param isDetail 是否显示详情
     */
    private void showDetail(boolean isDetail) {
        // Does nothing when showUrl found no detail content, so tapping the safety row has no
        // effect in that case.
        if (!hasDetail) {
            return;
        }

        this.isDetail = isDetail;
        int count = table.getChildCount();
        // Walks the table's direct children and toggles only those tagged "detail"; rows and lines
        // that showUrl tagged "" or never tagged keep their visibility.
        for (int i = 0; i < count; i++) {
            View view = table.getChildAt(i);
            if (view == null) {
                continue;
            }

            if (view.getTag() == null) {
                continue;
            }

            if (view.getTag().toString().equals("detail")) {
                view.setVisibility(isDetail ? View.VISIBLE : View.GONE);
            }
        }

        // The arrow points up while the rows are expanded and down while they are folded.
        detail.setImageResource(isDetail ? R.drawable.arrow_top : R.drawable.arrow_bottom);
    }

    @Override
    public void refresh() {
        // The guards run in order: detached fragment, non-URL code, a load already in progress
        // (which shows a loading toast), and finally a re-check of the URI.
        if (!isAdded()) {
            return;
        }

        if (!isUrl) {
            return;
        }

        if (smartRefreshLayout.isRefreshing()) {
            // 正在加载
            ToastDialog.show(R.string.loading, Toast.LENGTH_SHORT);
            return;
        }

        if (!Validation.isUrl(parsedResult.getURI())) {
            return;
        }

        // Starts the refresh animation, which calls loadUrl through the refresh listener.
        smartRefreshLayout.autoRefresh();
    }

    @Override
    public void operation() {
        // Opening the address needs an attached fragment because getActivity is passed to the
        // handlers.
        if (!isAdded()) {
            return;
        }

        // 如果网址结果不为空，并且不安全
        if ((url.urlResult != null) && (!url.urlResult.isSafe())) {
            // 显示告警提示
            CommonDialog dialog = new CommonDialog(getActivity(), MainApplication.getResString(R.string.url_danger_tip), true);
            // The warning appears only when a result exists and isSafe returns false; a code with
            // no result yet is opened directly without any prompt.
            dialog.setOnDialogListener(new OnDialogListener() {

                @Override
                public void onSure() {
                    if (!isAdded()) {
                        return;
                    }

                    String uri = parsedResult.getURI();
                    if (Validation.isBlank(uri)) {
                        ToastDialog.show(R.string.url_empty, Toast.LENGTH_SHORT);
                        return;
                    }

                    // 如果原生界面打开失败，那么打开新界面，以下同
                    if (!new NativeAppHandler(getActivity()).openUrl(uri, false)) {
                        urlHandler.openUrl(getActivity(), uri, true, false, false, true, true, true, true, false, false);
                    }
                }

                @Override
                public void onCancel() {

                }
            });
            dialog.show();
        } else {
            // 显示网址内容
            String uri = parsedResult.getURI();
            // The same blank check and open sequence as in onSure, without the warning dialog.
            if (Validation.isBlank(uri)) {
                ToastDialog.show(R.string.url_empty, Toast.LENGTH_SHORT);
                return;
            }

            if (!new NativeAppHandler(getActivity()).openUrl(uri, false)) {
                urlHandler.openUrl(getActivity(), uri, true, false, false, true, true, true, true, false, false);
            }
        }
    }

    @Override
    protected SocialManager getSocialManager() {
        return actionBar.getSocialManager();
    }

    /**
     * 加载网址
     */
    private void loadUrl() {
        // Cleared first so that a retry is requested only if this attempt also finds no network.
        needNetRefresh = false;
        // Called before the connectivity check, so it runs on every load attempt, including
        // offline ones.
        reloadNetData();
        if (!ConfigManager.isNetWork()) { // 无网络
            // A retry on reconnect is requested only when nothing has been shown yet; with cached
            // data on screen the offline attempt simply ends.
            if (isUnloadUrl) {
                // 如果联网时需要网络刷新
                needNetRefresh = true;
            }

            // The refresh must be finished explicitly, or the spinner keeps running and refresh()
            // would keep rejecting new requests as still loading.
            smartRefreshLayout.finishRefresh();
            // 网络不可用
            ToastDialog.show(R.string.net_failed, Toast.LENGTH_SHORT);
            return;
        }

        UrlTask task = new UrlTask(parsedResult.getURI(), new OnTaskCompleteListener<DataResponse<Url>>() {
            @Override
            public void onComplete(boolean isFinish, DataResponse<Url> response) {
                // UI work needs both a finished task and an attached fragment; when either is
                // false the result is still saved but nothing on screen changes.
                boolean isCanUpdateView = (isFinish && isAdded());

                if (response.isSuccessful()) {
                    if (isCanUpdateView) {
                        smartRefreshLayout.finishRefresh();
                    }

                    // The action bar's current social data is attached, but setUrl then replaces
                    // it with url.socialResponse whenever url is set, which initData always
                    // ensures.
                    response.result.socialResponse = actionBar.getSocialResponse();
                    setUrl(isCanUpdateView, response.result);
                } else {
                    if (isCanUpdateView) {
                        smartRefreshLayout.finishRefresh();
                        // On failure the cached Url and the screen stay unchanged, and only the
                        // response message is shown.
                        ToastDialog.show(response.message, Toast.LENGTH_SHORT);
                    }
                }
            }
        });

        task.execute();
    }

    /**
     * 保存详情
     */
    private void saveDetail() {
        // The whole Url, including socialResponse, is stored as JSON in code.detail, saved to the
        // database, and then announced to code-change listeners.
        code.detail = JsonManager.toJson(url);
        codeDbManager.saveCodeDetail(code);
        operatorInfo.sendCodeChangedListener(code);
    }

    /**
     * 设置网址
     *
     * @param isCanUpdateView 是否能更新View
     * @param newUrl          新网址
     */
    private void setUrl(boolean isCanUpdateView, Url newUrl) {
        // Carries the social data over from the old Url, so a network result never drops likes or
        // comments gathered earlier.
        if (url != null) {
            newUrl.socialResponse = url.socialResponse;
        }

        url = newUrl;

        // 保存详情
        saveDetail();
        // Cleared even when the view could not update, because the data is already saved and will
        // show from cache the next time.
        isUnloadUrl = false;

        if (isCanUpdateView) {
            // 显示网址
            showUrl();
        }
    }

    /**
     * 显示网址
     */
    private void showUrl() {
        // Rebuilds every row from url. iconIndex numbers the list icons in order of visible rows:
        // with no name, safety gets icon 1, summary 2, owner 3 and ICP 4; with a name, the name
        // takes icon 1 and each following row moves up by one.
        hasDetail = false;
        int iconIndex = 1;
        if (Validation.isBlank(url.name)) { // 无名称
            nameRow.setVisibility(View.GONE);
            nameLine.setVisibility(View.GONE);
            logo.setVisibility(View.GONE);
        } else {
            iconIndex = 2;
            nameRow.setVisibility(View.VISIBLE);
            nameLine.setVisibility(View.VISIBLE);
            name.setText(url.name);
            // iconIndex is 2 at this point, so the name row uses getListIcon(1), and the safety
            // row then uses getListIcon(2).
            nameLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(iconIndex - 1), null),
                    null, null, null);

            if (Validation.isBlank(url.logo)) { // 无logo
                logo.setVisibility(View.GONE);
            } else { // 有logo
                // The logo bypasses the memory cache and is shown only after a successful load; on
                // failure it is hidden. Returning false in both callbacks leaves Glide's normal
                // handling in place.
                Glide.with(ShowUrlFragment.this).load(url.logo)
                        .apply(new RequestOptions().dontAnimate().skipMemoryCache(true))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target,
                                                        boolean b) {
                                logo.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource,
                                                           boolean b) {
                                logo.setVisibility(View.VISIBLE);
                                return false;
                            }
                        }).into(logo);
            }
        }

        // The safety row is always shown, even when there is no result.
        secturyRow.setVisibility(View.VISIBLE);
        secturyLine.setVisibility(View.VISIBLE);
        secturyLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(iconIndex), null),
                null, null, null);
        iconIndex++;

        // Without a result the safety row uses the same label and icon as an unrecognised
        // whitetype. The flaw row is hidden and its tag cleared, so showDetail cannot bring it
        // back.
        if (url.urlResult == null) { // 无结果
            sectury.setText(MainApplication.getResString(R.string.url_sectury15));
            sectury.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), R.drawable.sectury15, null), null, null,
                    null);
            flawRow.setTag("");
            flawLine.setTag("");
            flawRow.setVisibility(View.GONE);
            flawLine.setVisibility(View.GONE);
        } else {
            String flawText = "";
            // Each whitetype value selects a label and icon; 3 and 4 share one, unmatched values
            // fall back to the no-result label, and only 2001 also starts flawText with its tip.
            if (url.urlResult.whitetype == 2001) {
                sectury.setText(MainApplication.getResString(R.string.url_sectury2001));
                sectury.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), R.drawable.sectury2001, null), null, null,
                        null);
                flawText = MainApplication.getResString(R.string.url_sectury2001_tip);
            } else if ((url.urlResult.whitetype == 3) || (url.urlResult.whitetype == 4)) {
                sectury.setText(MainApplication.getResString(R.string.url_sectury11));
                sectury.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), R.drawable.sectury11, null), null, null,
                        null);
            } else if (url.urlResult.whitetype == 13) {
                sectury.setText(MainApplication.getResString(R.string.url_sectury13));
                sectury.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), R.drawable.sectury13, null), null, null,
                        null);
            } else if (url.urlResult.whitetype == 2) {
                sectury.setText(MainApplication.getResString(R.string.url_sectury14));
                sectury.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), R.drawable.sectury14, null), null, null,
                        null);
            } else {
                sectury.setText(MainApplication.getResString(R.string.url_sectury15));
                sectury.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), R.drawable.sectury15, null), null, null,
                        null);
            }

            if (!Validation.isBlank(url.urlResult.Wording)) {
                // The title, when present, goes on its own line above the wording; for example, a
                // title T with wording W gives "T\nW".
                String wording = (Validation.isBlank(url.urlResult.WordingTitle) ? "" : (url.urlResult.WordingTitle + "\n")) + url.urlResult.Wording;
                if (!Validation.isBlank(flawText)) {
                    flawText += "\n";
                }

                // An eviltype of 512 is labelled with url_flaw, and any other value with
                // url_danger. With whitetype 2001 this gives flawText = tip + "\n" + label + "：" +
                // wording.
                if (url.urlResult.eviltype == 512) {
                    flawText += MainApplication.getResString(R.string.url_flaw) + "：" + wording;
                } else { // 其它
                    flawText += MainApplication.getResString(R.string.url_danger) + "：" + wording;
                }
            }

            if (Validation.isBlank(flawText)) {
                flawRow.setTag("");
                flawLine.setTag("");
                flawRow.setVisibility(View.GONE);
                flawLine.setVisibility(View.GONE);
            } else {
                // A row with content is tagged "detail" and made visible here only if the rows are
                // already expanded; otherwise its visibility is left to showDetail.
                hasDetail = true;
                flawRow.setTag("detail");
                flawLine.setTag("detail");
                if (isDetail) {
                    flawRow.setVisibility(View.VISIBLE);
                    flawLine.setVisibility(View.VISIBLE);
                }

                flaw.setText(flawText);
            }
        }

        if (Validation.isBlank(url.summary)) {
            summaryRow.setTag("");
            summaryLine.setTag("");
            summaryRow.setVisibility(View.GONE);
            summaryLine.setVisibility(View.GONE);
        } else {
            // The summary uses the next icon index only when it is shown, so hidden rows leave no
            // gaps in the icon numbering.
            hasDetail = true;
            summaryRow.setTag("detail");
            summaryLine.setTag("detail");
            if (isDetail) {
                summaryRow.setVisibility(View.VISIBLE);
                summaryLine.setVisibility(View.VISIBLE);
            }

            summary.setText(url.summary);
            summaryLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(iconIndex), null),
                    null, null, null);
            iconIndex++;
        }

        // Owner and ICP both come from urlResult, so with no result both rows and their lines are
        // hidden and untagged.
        if (url.urlResult == null) { // 无结果
            ownerRow.setTag("");
            ownerLine.setTag("");
            icpRow.setTag("");
            icpLine.setTag("");
            ownerRow.setVisibility(View.GONE);
            ownerLine.setVisibility(View.GONE);
            icpRow.setVisibility(View.GONE);
            icpLine.setVisibility(View.GONE);
        } else {
            if (Validation.isBlank(url.urlResult.Orgnization)) {
                ownerRow.setTag("");
                ownerLine.setTag("");
                ownerRow.setVisibility(View.GONE);
                ownerLine.setVisibility(View.GONE);
            } else {
                hasDetail = true;
                ownerRow.setTag("detail");
                ownerLine.setTag("detail");
                if (isDetail) {
                    ownerRow.setVisibility(View.VISIBLE);
                    ownerLine.setVisibility(View.VISIBLE);
                }

                owner.setText(url.urlResult.Orgnization);
                ownerLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(iconIndex), null),
                        null, null, null);
                // The ICP row is the last numbered row, so its branch below uses iconIndex without
                // incrementing it.
                iconIndex++;
            }

            if (Validation.isBlank(url.urlResult.ICPSerial)) {
                icpRow.setTag("");
                icpLine.setTag("");
                icpRow.setVisibility(View.GONE);
                icpLine.setVisibility(View.GONE);
            } else {
                hasDetail = true;
                icpRow.setTag("detail");
                icpLine.setTag("detail");
                if (isDetail) {
                    icpRow.setVisibility(View.VISIBLE);
                    icpLine.setVisibility(View.VISIBLE);
                }

                icp.setText(url.urlResult.ICPSerial);
                icpLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(iconIndex), null),
                        null, null, null);
            }
        }

        // The expand arrow is shown only when there is something to expand.
        detail.setVisibility(hasDetail ? View.VISIBLE : View.GONE);

        // 如果没显示详情 并且 屏蔽了广告
        if (!isDetail && operatorInfo.isShieldAd()) {
            showDetail(true);
        }
    }

    /**
     * Back navigation is always allowed from this screen.
     */
    @Override
    public boolean canBackPress() {
        return true;
    }

    /**
     * Tells the base class that ads may load without waiting on any condition specific to this
     * fragment.
     */
    @Override
    protected boolean canDirectlyLoadAd() {
        return true;
    }
}
