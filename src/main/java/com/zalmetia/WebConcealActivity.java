/*
 * Shows one web page in a screen with fixed browsing rules. onCreate wires the toolbar buttons to
 * the ExtendWebView and attaches a chrome client that drives the progress bar and title. It also
 * attaches a page client that swaps the back and forward icons, applies the selected skin colour,
 * then locks the view's settings and loads the "url" extra. The lifecycle overrides pass resume,
 * pause and destroy on to the view, and getResources routes every resource lookup through the font
 * scale setting.
 */
package com.zalmetia;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalmetia.config.ConfigManager;
import com.zalmetia.skin.Skin;
import com.zalmetia.statusbar.StatusBarCompat;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.extend.ExtendWebView;

//无痕浏览界面
public class WebConcealActivity extends AppCompatActivity {
    private TextView title;//标题
    private ImageView webBack;//后退按钮
    private ImageView webNext;//前进按钮

    private ExtendWebView web;//网页
    private ProgressBar progress;//进度条
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);//设置窗口像素格式为半透明
        setContentView(R.layout.activity_web);

        this.title = findViewById(R.id.title);

        this.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the screen at once whatever the page history is, unlike the system back
                // key, which is filtered in onBackPressed.
                WebConcealActivity.this.finish();
            }
            // 关闭界面
        });

        this.webBack = findViewById(R.id.web_back);//网页后退按钮
        this.webBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WebConcealActivity.this.web.goBack();
            }
            //网页后退
        });

        this.webNext = findViewById(R.id.web_next);//网页前进按钮
        this.webNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebConcealActivity.this.web.goForward();
            }
            //网页前进
        });

        ImageView more = findViewById(R.id.more);
        final ImageView refreshBtn = findViewById(R.id.refresh_btn);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            //刷新按钮方法
            @Override
            public void onClick(View v) {
                WebConcealActivity.this.web.reload();
            }
        });

        this.progress = findViewById(R.id.progress);//进度条

        this.web = findViewById(R.id.web);//网页

        this.web.setWebChromeClient(new WebChromeClient() {//设置WebViewChrome回调接口
            @Override
            public void onProgressChanged(WebView view, int newProgress) {//重写方法
                super.onProgressChanged(view, newProgress);//继承 加载的进度值
                // At 100 the bar is hidden. Any other value, e.g. 35, makes a hidden bar visible
                // again and sets it to 35, so every new load shows the bar from its first progress
                // report.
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
                // Shows the title as soon as the page reports it; onPageFinished sets it once more
                // from view.getTitle() when loading ends.
                WebConcealActivity.this.title.setText(title);
            }
        });

        this.web.setWebViewClient(new WebViewClient() {//defaultWebClient客户端
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                WebConcealActivity.this.title.setText(view.getTitle());//获取并设置网站标题

                // The icons follow the history after each finished load: with pages behind,
                // webBack shows title_back, otherwise title_back_pressed; webNext follows the same
                // rule for forward history.
                WebConcealActivity.this.webBack.setImageResource((view.canGoBack() ? R.drawable.title_back
                        : R.drawable.title_back_pressed));
                WebConcealActivity.this.webNext.setImageResource((view.canGoForward() ? R.drawable.title_next
                        : R.drawable.title_next_pressed));

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });

        Skin skin = ConfigManager.getSelectedSkin(this);//获取应用选用皮肤
        this.findViewById(R.id.head).setBackgroundColor(skin.bg);//从选用皮肤资源文件中获取头部背景颜色并实现设置头部颜色
        StatusBarCompat.setStatusBarColor(this, skin.bg);//设置头部状态栏颜色
        more.setVisibility(View.GONE);//隐藏更多按钮
        refreshBtn.setVisibility(View.VISIBLE);//参数刷新按钮为可见

        // These values are fixed here rather than read from the intent, and they are set after
        // both clients and before loadUrl, so the first page already loads under them.
        this.web.setOpenNativeApp(false);//无痕浏览关闭打开原生应用权限
        this.web.setDownloadEable(false);//无痕浏览关闭下载权限
        this.web.setUploadEable(false);//无痕浏览关闭上传权限
        this.web.setPopupEable(true);//无痕浏览开放弹窗权限
        this.web.setCache(true);//无痕浏览开放缓存权限
        this.web.setSslTrust(false);//无痕浏览使用系统默认SSL证书校验

        String url = this.getIntent().getStringExtra("url");//获取intent信息并传递处理
        // A missing or blank "url" extra leaves the view empty while the screen still opens.
        if (!Validation.isBlank(url)) {
            this.web.loadUrl(url);//加载无痕网页
        }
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
    public void onConfigurationChanged(Configuration newConfig) {//重写onConfigurationChanged方法
        super.onConfigurationChanged(newConfig);
        // The overridden getResources is called only for its effect of passing the resources
        // through configFontScale again; its return value is not used.
        if (ConfigManager.shouldChangeFontScale(newConfig)) {
            getResources();
        }
    }

    @Override
    public Resources getResources() {//重写getResource方法
        // Every resource lookup made through this activity returns the resources after
        // ConfigManager.configFontScale has processed them.
        return ConfigManager.configFontScale(super.getResources());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();//摧毁webView
        // The view is released after the activity's own teardown has run.
        this.web.onDestroy();
    }

    @Override
    public void onBackPressed() {//重写onBackPressed方法
        // The key does nothing unless both ConfigManager.isRunning(this) and web.canBackPress()
        // return true; only then does the default back handling run.
        if (ConfigManager.isRunning(this) && this.web.canBackPress())//需要在上述语句满足时执行
            super.onBackPressed();//执行默认操作
    }

    protected boolean hasSoftBoard() {
        return true;
    }
}
