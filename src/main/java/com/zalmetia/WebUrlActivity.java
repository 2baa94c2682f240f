/*
 * Opens the "url" extra in an ExtendWebView whose permissions, ad banner, exit behaviour and
 * private mode all come from intent extras. isEnabled reads the URL, and initView builds the
 * toolbar, the operation panel (refresh, copy, share, open in browser) and the web clients.
 * initData then applies the extras, parses the per-URL script list and loads the page; it relies
 * on both earlier steps having run. The page client records failed loads in needNetRefresh so
 * onNetworkAvailable can reload them, and runs matching scripts when a page finishes. Back presses
 * close the panel first, then leave only when isDirectExit or the view allows it.
 */
package com.zalmetia;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalmetia.config.ClipboardInterface;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.http.UrlHandler;
import com.zalmetia.json.JsonManager;
import com.zalmetia.model.ad.AdBorderType;
import com.zalmetia.model.ad.BannerAdManager;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.model.ad.info.AdFilter;
import com.zalmetia.model.social.SocialManager;
import com.zalmetia.model.social.SocialType;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.extend.ExtendWebView;
import com.zalmetia.view.extend.ToastDialog;
import com.umeng.socialize.UMShareAPI;

import java.util.List;

//网址浏览界面
public class WebUrlActivity extends BaseActivity {

    private TextView title;//标题

    private ImageView webBack;//网页后退按钮
    private ImageView webNext;//网页前进按钮
    private ImageView refreshBtn;//刷新按钮
    private ImageView more;//更多选项按钮

    private ExtendWebView web;//网页
    private ProgressBar progress;//进度条
    private BannerAdManager bannerAdManager;
    private LinearLayout ad;

    private RelativeLayout operationDialog;//操作弹窗
    private final UrlHandler urlHandler = new UrlHandler();
    /**
     * When true, a back press that finds the panel closed leaves the screen without asking the
     * view first.
     */
    private boolean isDirectExit = false;
    /**
     * When true, title taps are ignored and onPageStarted no longer replaces the title with the
     * URL; initData also hides the more button.
     */
    private boolean isPrivate = false;
    /**
     * True while the title view shows the page title, false while it shows the URL; the title
     * click handler flips it.
     */
    private boolean isTitle;
    private String url;//这里定义了一个url字符串变量
    /**
     * Set by onReceivedError and cleared by onPageStarted, so it stays true only while the last
     * load failed and no new load has begun.
     */
    private boolean needNetRefresh = false;
    /**
     * Stays null unless the "urlJsFilter" extra is non-blank; onPageFinished treats null and empty
     * alike.
     */
    private List<AdFilter> urlJsFilter;

    @Override
    protected boolean isEnabled() {//判断能否开启功能
        // Besides answering, this stores the URL that initData later loads, so the load depends on
        // this call having run; a missing or blank extra returns false.
        this.url = this.getIntent().getStringExtra("url");//从intent中获取网址
        return !Validation.isBlank(this.url);//判断是否存在此信息
    }

    @Override
    protected void initView() {
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        this.setContentView(R.layout.activity_web);

        this.ad = findViewById(R.id.ad);

        this.title = findViewById(R.id.title);//设为标题
        this.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the view: after a finished load isTitle is true, so one tap shows
                // the URL and a second shows the page title again, or the URL once more if the
                // title is blank.
                if (!WebUrlActivity.this.isPrivate) {
                    WebUrlActivity.this.isTitle = !WebUrlActivity.this.isTitle;//切换标题与网址显示
                    String title = WebUrlActivity.this.web.getTitle();//获取网页标题
                    WebUrlActivity.this.title.setText(
                            (WebUrlActivity.this.isTitle && !Validation.isBlank(title)) ? title : WebUrlActivity.this.web.getUrl());
                }
            }
        });

        this.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭界面
                WebUrlActivity.this.finish();
            }
        });

        this.webBack = findViewById(R.id.web_back);//网页后退按钮
        this.webBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //后退事件方法
                WebUrlActivity.this.web.goBack();
            }
        });

        this.webNext = findViewById(R.id.web_next);//网页前进按钮
        this.webNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //前进事件详情
                WebUrlActivity.this.web.goForward();
            }
        });

        this.more = findViewById(R.id.more);//更多按钮
        this.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //更多事件方法
                WebUrlActivity.this.operationDialog.setVisibility(
                        WebUrlActivity.this.operationDialog.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        this.refreshBtn = findViewById(R.id.refresh_btn);//定义刷新按钮
        this.refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //刷新事件方法
                WebUrlActivity.this.web.reload();//重新加载
                WebUrlActivity.this.operationDialog.setVisibility(View.GONE);//关闭操作弹窗
            }
        });

        this.operationDialog = findViewById(R.id.operation_dialog);//定义用于操作的弹窗
        // A tap on the panel itself closes it, which also catches taps outside its buttons.
        this.operationDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //用于操作的弹窗事件方法
                WebUrlActivity.this.operationDialog.setVisibility(View.GONE);
            }
        });

        this.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹窗刷新事件方法
                WebUrlActivity.this.web.reload();//重新加载
                WebUrlActivity.this.operationDialog.setVisibility(View.GONE);//关闭操作弹窗
            }
        });

        //复制地址按钮及其方法
        this.findViewById(R.id.copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank URL only shows a short toast and leaves the panel open; a successful
                // copy closes it.
                String url = WebUrlActivity.this.web.getUrl();//获取当前网址,可能为空
                if (Validation.isBlank(url)) {
                    ToastDialog.show(R.string.url_copy_empty, Toast.LENGTH_SHORT);
                } else {
                    //复制网页网址到剪切板
                    ClipboardInterface.setText(url);
                    ToastDialog.show(R.string.copy_tip, Toast.LENGTH_LONG);//提示信息且显示时长为长
                    WebUrlActivity.this.operationDialog.setVisibility(View.GONE);//关闭复制操作框
                }
            }
        });

        //分享按钮及其方法
        this.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = WebUrlActivity.this.web.getUrl();//获取当前网址,可能为空
                if (Validation.isBlank(url)) {
                    ToastDialog.show(R.string.url_share_empty, Toast.LENGTH_SHORT);
                } else {
                    String title = WebUrlActivity.this.web.getTitle();
                    // With a blank page title the URL stands in for it, so the text becomes the
                    // URL alone. Otherwise title "Home" with URL u gives "Home（ u ）".
                    title = Validation.isBlank(title) ? url : title;
                    SocialManager socialManager = new SocialManager(url, SocialType.Url.name());
                    //设置分享内容
                    socialManager.openShare(WebUrlActivity.this, title, title.equals(url) ? title : (title + "（ " + url + " ）"), url, null);
                    WebUrlActivity.this.operationDialog.setVisibility(View.GONE);//关闭分享操作框
                }
            }
        });

        //打开浏览器按钮及其方法
        this.findViewById(R.id.browser).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike copy and share, this leaves the panel open.
                WebUrlActivity.this.urlHandler.openBrowser(WebUrlActivity.this,
                        WebUrlActivity.this.web.getUrl());
            }
        });

        this.progress = this.findViewById(R.id.progress);//进度条

        this.web = this.findViewById(R.id.web);//网页

        this.web.setWebChromeClient(new WebChromeClient() {//设置WebViewChrome回调接口
            @Override
            public void onProgressChanged(WebView view, int newProgress) {//重写方法
                super.onProgressChanged(view, newProgress);//继承 加载的进度值
                // Same rule as the other screen: 100 hides the bar, and any lower value shows it
                // and sets that value.
                if (newProgress == 100) {//定义终止条件
                    progress.setVisibility(View.GONE);//进度描述不可见
                } else {//描述可见
                    if (progress.getVisibility() == View.GONE) {
                        progress.setVisibility(View.VISIBLE);//设置为可见
                    }
                    progress.setProgress(newProgress);//设置进度值
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                //接收并设置title
                super.onReceivedTitle(view, title);
                WebUrlActivity.this.title.setText(title);
                // Marks that the title view now holds the page title, so the next tap switches it
                // to the URL.
                WebUrlActivity.this.isTitle = true;
            }
        });

        this.web.setWebViewClient(new WebViewClient() {//defaultWebClient客户端
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new load clears the failure flag, so a reload started by onNetworkAvailable
                // is not repeated unless it fails again.
                WebUrlActivity.this.needNetRefresh = false;
                WebUrlActivity.this.reloadNetData();
                if (!WebUrlActivity.this.isPrivate) {
                    // Outside private mode the URL is shown until a title arrives, and isTitle
                    // records that the URL is on screen.
                    WebUrlActivity.this.title.setText(url);
                    WebUrlActivity.this.isTitle = false;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Sets the title unconditionally, so even in private mode the finished page's
                // title replaces whatever was shown.
                WebUrlActivity.this.title.setText(view.getTitle());
                WebUrlActivity.this.isTitle = true;

                WebUrlActivity.this.webBack.setImageResource((view.canGoBack() ? R.drawable.title_back
                        : R.drawable.title_back_pressed));
                WebUrlActivity.this.webNext.setImageResource((view.canGoForward() ? R.drawable.title_next
                        : R.drawable.title_next_pressed));
                // Runs the JsContent of every filter whose Url is a substring of the finished URL,
                // in list order. A filter with Url "/news/" matches any URL containing "/news/";
                // null entries and blank Urls are skipped, and several matches all run.
                if (WebUrlActivity.this.urlJsFilter == null || WebUrlActivity.this.urlJsFilter.isEmpty())
                    return;
                for (int i = 0; i < WebUrlActivity.this.urlJsFilter.size(); i++) {
                    AdFilter adFilter = WebUrlActivity.this.urlJsFilter.get(i);
                    if (adFilter == null || Validation.isBlank(adFilter.Url) ||
                            !url.contains(adFilter.Url)) continue;
                    WebUrlActivity.this.web.evaluateJavascript(adFilter.JsContent);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Lets onNetworkAvailable know the page should be reloaded once the network
                // returns.
                WebUrlActivity.this.needNetRefresh = true;
            }

        });

        this.setBackgroundView(this.findViewById(R.id.head));
    }

    @Override
    protected void initData() {
        Intent intent = this.getIntent();
        // The boolean extra wins when present; otherwise only a string extra equal to "true" in
        // any case turns ads on, so with neither extra the value is false and bannerAdManager
        // stays null.
        boolean isShowAd = intent.getBooleanExtra("isShowAd", "true".equalsIgnoreCase(intent.getStringExtra("isShowAdString")));
        if (isShowAd) {
            this.bannerAdManager = new BannerAdManager(this, new BiddingAdCachedManager(this), AdBorderType.top, this.ad);
            this.bannerAdManager.loadAd();
        }
        this.isDirectExit = intent.getBooleanExtra("isDirectExit", "true".equalsIgnoreCase(intent.getStringExtra("isDirectExitString")));
        this.isPrivate = intent.getBooleanExtra("isPrivate", "true".equalsIgnoreCase(intent.getStringExtra("isPrivateString")));
        // In private mode the more button and its panel are unreachable, and the refresh button
        // stands in for them.
        if (this.isPrivate) {
            this.more.setVisibility(View.GONE);
            this.refreshBtn.setVisibility(View.VISIBLE);
        }

        // These four default to true: with no boolean extra and no string extra the value is true.
        // A string extra turns them on only when it equals "true" in any case, so "yes" gives
        // false.
        this.web.setOpenNativeApp(intent.getBooleanExtra("isOpenNativeApp", !intent.hasExtra("isOpenNativeAppString") || "true".equalsIgnoreCase(intent.getStringExtra("isOpenNativeAppString"))));
        this.web.setDownloadEable(intent.getBooleanExtra("isDownloadEable", !intent.hasExtra("isDownloadEableString") || "true".equalsIgnoreCase(intent.getStringExtra("isDownloadEableString"))));
        this.web.setUploadEable(intent.getBooleanExtra("isUploadEable", !intent.hasExtra("isUploadEableString") || "true".equalsIgnoreCase(intent.getStringExtra("isUploadEableString"))));
        this.web.setPopupEable(intent.getBooleanExtra("isPopupEable", !intent.hasExtra("isPopupEableString") || "true".equalsIgnoreCase(intent.getStringExtra("isPopupEableString"))));
        // Cache and SSL trust default to false, like the ad flag: only a boolean extra or a "true"
        // string extra enables them.
        this.web.setCache(intent.getBooleanExtra("isCache", "true".equalsIgnoreCase(intent.getStringExtra("isCacheString"))));
        this.web.setSslTrust(intent.getBooleanExtra("isSslTrust", "true".equalsIgnoreCase(intent.getStringExtra("isSslTrustString"))));
        String scriptsJson = intent.getStringExtra("urlJsFilter");
        if (!Validation.isBlank(scriptsJson)) {
            // The parsed list is read by onPageFinished after every finished load.
            this.urlJsFilter = JsonManager.fromJson(scriptsJson, new TypeToken<List<AdFilter>>() {
            }); //解析网址对应的JS过滤列表
        }

        // The page is loaded only after every setting above has been applied to the view.
        this.web.loadUrl(this.url);
        this.registerNetworkCallback();
    }

    @Override
    protected void onResume() {//重写onResume()方法
        super.onResume();
        this.web.onResume();//恢复网页
    }

    @Override
    protected void onPause() {//重写onPause()方法
        super.onPause();//暂停网页
        this.web.onPause();
    }

    @Override
    protected void destroyView() {
        // Releases the view when the base class tears the screen down.
        this.web.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (ConfigManager.isRunning(this)) {
            // While the panel is open, a back press only closes it. Otherwise the screen leaves
            // only when isDirectExit is set or web.canBackPress() allows it, and nothing happens
            // when isRunning is false.
            if (this.operationDialog.getVisibility() == View.VISIBLE) {//操作弹窗可见时先关闭
                this.operationDialog.setVisibility(View.GONE);//关闭操作
            } else if (this.isDirectExit || this.web.canBackPress()) {//执行默认后退
                super.onBackPressed();
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to both the view and the share library, since either may have started the
        // returning activity.
        this.web.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected boolean hasSoftBoard() {
        return true;
    }

    @Override
    protected void loadNetData() {
        // bannerAdManager exists only when ads were enabled in initData, so without ads this does
        // nothing.
        if (this.bannerAdManager != null) {
            this.bannerAdManager.loadAd();
        }
    }

    @Override
    protected void onNetworkAvailable() {
        if (this.bannerAdManager != null) {
            this.bannerAdManager.onNetworkAvailable();
        }
        // Reloads only a page whose last load failed; canReloadNetData is cleared first, and the
        // onPageStarted call that the reload triggers resets needNetRefresh.
        if (this.needNetRefresh) {
            this.canReloadNetData = false;
            this.web.reload();
        }
    }

    @Override
    protected void onAdChanged(boolean adChanged) {
        // A reported change discards the current banner, when there is one.
        if (adChanged && this.bannerAdManager != null) {
            this.bannerAdManager.clear();
        }
    }

    @Override
    protected boolean isAdChanged() {
        return true;
    }
}
