/*
 * WebView subclass with JavaScript and DOM storage turned on. It hands downloads and non-web links
 * to other apps through ACTION_VIEW, serves page file inputs through an Activity chooser, and
 * wraps any WebViewClient or WebChromeClient it is given. The setters only flip flags or settings
 * that the wrappers and listeners read when events arrive. The hosting Activity must forward
 * onActivityResult for uploads to finish.
 */
package com.zalmetia.view.extend;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页控件：可开关下载、上传、弹窗、打开原生应用、缓存和SSL信任，
 * 设置的WebViewClient、WebChromeClient由本控件包装后使用
 */
public class ExtendWebView extends WebView
{

    private static final int REQUEST_FILE_CHOOSER = 0x2A01;

    private boolean isUploadEable = true;
    private boolean isOpenNativeApp = true;
    private boolean isSslTrust;
    /**
     * Holds the pending upload answer; at most one is held, and it is cleared once answered.
     */
    private ValueCallback<Uri[]> filePathCallback;

    public ExtendWebView(Context context)
    {
        super(context);
        init();
    }

    public ExtendWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public ExtendWebView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init()
    {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Downloads start enabled, and the URL is opened by another app rather than fetched here.
        setDownloadEable(true);
        // These calls go through the overridden setters, so the wrappers are in place even if the
        // caller never sets its own clients.
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient());
    }

    public void setDownloadEable(boolean downloadEable)
    {
        // Passing false clears the download listener.
        setDownloadListener(downloadEable ? (url, userAgent, contentDisposition, mimetype, contentLength) -> openUrl(url) : null);
    }

    public void setUploadEable(boolean uploadEable)
    {
        isUploadEable = uploadEable;
    }

    public void setPopupEable(boolean popupEable)
    {
        getSettings().setJavaScriptCanOpenWindowsAutomatically(popupEable);
    }

    public void setOpenNativeApp(boolean openNativeApp)
    {
        isOpenNativeApp = openNativeApp;
    }

    public void setCache(boolean cache)
    {
        // LOAD_NO_CACHE makes every load go to the network; LOAD_DEFAULT uses the cache as the
        // HTTP headers allow.
        getSettings().setCacheMode(cache ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
    }

    public void setSslTrust(boolean sslTrust)
    {
        isSslTrust = sslTrust;
    }

    public void evaluateJavascript(String script)
    {
        evaluateJavascript(script, null);
    }

    /**
     * 能后退时网页后退并返回false，否则返回true由页面处理返回
     */
    public boolean canBackPress()
    {
        if (canGoBack())
        {
            goBack();
            return false;
        }
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The request code filters out results meant for other screens, and the callback is
        // cleared so it is answered only once.
        if (requestCode == REQUEST_FILE_CHOOSER && filePathCallback != null)
        {
            filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            filePathCallback = null;
        }
    }

    public void onDestroy()
    {
        // Stops loading and detaches from the parent first, so the view is out of its hierarchy
        // when destroy() runs.
        stopLoading();
        if (getParent() instanceof ViewGroup)
        {
            ((ViewGroup) getParent()).removeView(this);
        }
        removeAllViews();
        destroy();
    }

    private void openUrl(String url)
    {
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets this start from a non-Activity context; a failure, such as no app for
            // the scheme, is ignored.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
        catch (Throwable ignored)
        {
        }
    }

    @Override
    public void setWebViewClient(final WebViewClient client)
    {
        // Only the page start, page finish and error callbacks reach the given client; link
        // routing and certificate errors are decided here.
        super.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
            {
                String scheme = request.getUrl().getScheme();
                // Web links load in place. Every other scheme is consumed: a tel: link, for
                // example, opens an outside app when isOpenNativeApp is set and is otherwise
                // dropped.
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                {
                    return false;
                }
                // 非网页地址只在允许时打开原生应用
                if (isOpenNativeApp)
                {
                    openUrl(request.getUrl().toString());
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                client.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                client.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
            {
                client.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
            {
                if (isSslTrust)
                {
                    handler.proceed();
                }
                else
                {
                    handler.cancel();
                }
            }
        });
    }

    @Override
    public void setWebChromeClient(final WebChromeClient client)
    {
        // Progress and title reach the given client; file choosing is handled here.
        super.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                client.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title)
            {
                client.onReceivedTitle(view, title);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params)
            {
                // Returning false shows no chooser; a non-Activity context cannot start one for a
                // result, so uploads need an Activity.
                if (!isUploadEable || !(getContext() instanceof Activity))
                {
                    return false;
                }
                // An earlier pending callback is answered with null before being replaced, so no
                // page waits on it forever.
                if (filePathCallback != null)
                {
                    filePathCallback.onReceiveValue(null);
                }
                filePathCallback = callback;
                try
                {
                    ((Activity) getContext()).startActivityForResult(params.createIntent(), REQUEST_FILE_CHOOSER);
                }
                catch (Throwable e)
                {
                    // If no chooser could start, the callback is dropped and false is returned.
                    filePathCallback = null;
                    return false;
                }
                return true;
            }
        });
    }
}
