/*
 * Shows the URL passed as the intent's data in an ExtendWebView with a title bar, back and forward
 * buttons, a progress bar and a banner ad. A pop-up menu offers refresh, copy, share and
 * open-in-browser. The WebViewClient callbacks keep the title, the isTitle flag and the navigation
 * icons in step with the page. They also record load errors in needNetRefresh, so that
 * onNetworkAvailable can reload the page when the network returns. Lifecycle calls are forwarded
 * to the web view, and activity results go to both the web view and the share SDK.
 */
package com.zalmetia;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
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

import com.zalmetia.config.ClipboardInterface;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.http.UrlHandler;
import com.zalmetia.model.ad.AdBorderType;
import com.zalmetia.model.ad.BannerAdManager;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.model.social.SocialManager;
import com.zalmetia.model.social.SocialType;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.extend.ExtendWebView;
import com.zalmetia.view.extend.ToastDialog;
import com.umeng.socialize.UMShareAPI;

public class WebActivity extends BaseActivity
{
    private LinearLayout ad;
    private TextView title;
    private ImageView webBack;
    private ImageView webNext;
    private ProgressBar progress;
    private ExtendWebView web;
    private RelativeLayout operationDialog;
    private BannerAdManager bannerAdManager;
    /**
     * True when the title bar shows the page title and false when it shows the URL; page callbacks
     * set it, and taps on the title flip it.
     */
    private boolean isTitle;

    private String url;
    private final UrlHandler urlHandler = new UrlHandler();

    /**
     * Set by a load error and cleared when a page starts; the page is reloaded on a regained
     * network only while it is true.
     */
    private boolean needNetRefresh = false;

    @Override
    protected boolean hasSoftBoard()
    {
        return true;
    }

    /**
     * Takes the URL from the intent's data; with no data this returns false and url stays unset.
     */
    @Override
    protected boolean isEnabled()
    {
        Uri uriData = getIntent().getData();
        if (uriData == null)
            return false;
        url = uriData.toString();
        return true;
    }

    @Override
    protected void initView()
    {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_web);
        ad = findViewById(R.id.ad);
        title = findViewById(R.id.title);
        title.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each tap switches between title and URL; on a page without a title, the URL is
                // shown in both states.
                isTitle = !isTitle;
                String currentTitle = web.getTitle();
                title.setText(isTitle && !Validation.isBlank(currentTitle) ? currentTitle : web.getUrl());
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        webBack = findViewById(R.id.web_back);
        webBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                web.goBack();
            }
        });
        webNext = findViewById(R.id.web_next);
        webNext.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                web.goForward();
            }
        });
        findViewById(R.id.more).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The more button toggles the menu, and a tap on the menu's own background hides
                // it again.
                operationDialog.setVisibility(operationDialog.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        operationDialog = findViewById(R.id.operation_dialog);
        operationDialog.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                operationDialog.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                web.reload();
                operationDialog.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.copy).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String url = web.getUrl();
                if (Validation.isBlank(url))
                    ToastDialog.show(R.string.url_copy_empty, Toast.LENGTH_SHORT);
                else
                {
                    ClipboardInterface.setText(url);
                    ToastDialog.show(R.string.copy_tip, Toast.LENGTH_LONG);
                    operationDialog.setVisibility(View.GONE);
                }
            }
        });
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String url = web.getUrl();
                if (Validation.isBlank(url))
                    ToastDialog.show(R.string.url_share_empty, Toast.LENGTH_SHORT);
                else
                {
                    String title = web.getTitle();
                    if (Validation.isBlank(title))
                        title = url;
                    SocialManager social = new SocialManager(url, SocialType.Url.name());
                    // The share text is the title followed by the URL in full-width parentheses,
                    // unless the title already fell back to the URL, in which case the URL appears
                    // once.
                    social.openShare(WebActivity.this, title, title.equals(url) ? title : title + "（ " + url + " ）", url, null);
                    operationDialog.setVisibility(View.GONE);
                }
            }
        });
        findViewById(R.id.browser).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Unlike refresh, copy and share, this option leaves the menu open.
                urlHandler.openBrowser(WebActivity.this, web.getUrl());
            }
        });
        progress = findViewById(R.id.progress);
        web = findViewById(R.id.web);
        web.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                super.onProgressChanged(view, newProgress);
                // The bar hides at 100 and reappears for any lower value, so a new load after a
                // finished one shows it again.
                if (newProgress == 100)
                    progress.setVisibility(View.GONE);//加载完网页进度条消失
                else
                {
                    if (progress.getVisibility() == View.GONE)
                        progress.setVisibility(View.VISIBLE);
                    progress.setProgress(newProgress);//设置进度值
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title)
            {
                super.onReceivedTitle(view, title);
                WebActivity.this.title.setText(title);
                isTitle = true;
            }
        });
        web.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                // A new page start clears the error flag, asks the base class to reload net data,
                // and shows the URL until onPageFinished or onReceivedTitle supplies a title.
                super.onPageStarted(view, url, favicon);
                needNetRefresh = false;
                reloadNetData();
                title.setText(url);
                isTitle = false;
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                title.setText(view.getTitle());
                isTitle = true;
                // The pressed-style icon is used when that direction has no history; both icons
                // are refreshed only when a page finishes loading.
                webBack.setImageResource(view.canGoBack() ? R.drawable.title_back : R.drawable.title_back_pressed);
                webNext.setImageResource(view.canGoForward() ? R.drawable.title_next : R.drawable.title_next_pressed);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
            {
                super.onReceivedError(view, request, error);
                needNetRefresh = true;
            }
        });
        setBackgroundView(findViewById(R.id.head));
    }

    @Override
    protected boolean isAdChanged()
    {
        return true;
    }

    @Override
    protected void initData()
    {
        // The banner manager must exist before registerNetworkCallback, because loadNetData and
        // onNetworkAvailable call it.
        bannerAdManager = new BannerAdManager(this, new BiddingAdCachedManager(this), AdBorderType.top, ad);
        bannerAdManager.loadAd();
        web.loadUrl(url);
        registerNetworkCallback();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        web.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        web.onPause();
    }

    @Override
    protected void destroyView()
    {
        web.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // Back closes an open menu first. Otherwise the activity closes only when web.canBackPress
        // returns true, and nothing happens when the activity is not running.
        if (ConfigManager.isRunning(this))
        {
            if (operationDialog.getVisibility() == View.VISIBLE)
                operationDialog.setVisibility(View.GONE);
            else
            {
                if (web.canBackPress())
                    super.onBackPressed();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        web.onActivityResult(requestCode, resultCode, data);
        // The share SDK gets the same result the web view received.
        UMShareAPI.get(WebActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void loadNetData()
    {
        bannerAdManager.loadAd();
    }

    @Override
    protected void onNetworkAvailable()
    {
        bannerAdManager.onNetworkAvailable();
        if (needNetRefresh)
        {
            // canReloadNetData is cleared before the reload; the reload's onPageStarted then
            // resets needNetRefresh and calls reloadNetData.
            canReloadNetData = false;
            web.reload();
        }
    }

    @Override
    protected void onAdChanged(boolean needRun)
    {
        if (needRun)
            bannerAdManager.clear();
    }
}
