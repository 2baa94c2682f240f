/*
 * Shows one app's details and lets the user fetch it. The app arrives as a serializable intent
 * extra under "app". isEnabled reads that extra and reports false when it is missing; initData
 * then fills every view from the app's lastedVersion without further null checks. The download
 * button either opens a store page for the package or falls back to a direct download through
 * DownloadManager. Title ads are refreshed through a listener that initData registers and
 * destroyView removes.
 */
package com.zalmetia;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.convert.DataConvert;
import com.zalmetia.download.DownloadData;
import com.zalmetia.download.DownloadManager;
import com.zalmetia.file.FileManager;
import com.zalmetia.http.UrlHandler;
import com.zalmetia.listener.OnActionListener;
import com.zalmetia.model.app.App;
import com.zalmetia.view.AdTitleView;
import com.zalmetia.view.AppMarketView;
import com.zalmetia.view.AppPictureView;
import com.zalmetia.view.extend.AdaptiveTextView;
import com.zalmetia.view.extend.ToastDialog;

import java.util.ArrayList;

public class AppDetailActivity extends BaseActivity
{
    private DownloadManager downloadManager;
    private App app;

    private AdTitleView adTitles;
    private ImageView icon;
    private TextView name, size, downloadCount, date, version;
    private AppMarketView markets;
    private AppPictureView pictures;
    private AdaptiveTextView summary, desc, log;

    private Button download;

    /**
     * Used by the download button to try to open a market page for the package.
     */
    private final UrlHandler urlHandler = new UrlHandler();

    private OnActionListener onAdInfoListener;

    @Override
    protected boolean isEnabled()
    {
        // Besides answering the check, this assigns the app field that initData relies on.
        app = (App) getIntent().getSerializableExtra("app");
        return app != null;
    }

    @Override
    protected void initView()
    {
        setContentView(R.layout.activity_app_detail);
        //head
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        adTitles = findViewById(R.id.ad_titles);
        //body
        icon = findViewById(R.id.app_icon);
        name = findViewById(R.id.app_name);
        size = findViewById(R.id.app_size);
        downloadCount = findViewById(R.id.app_download_count);
        date = findViewById(R.id.app_date);
        version = findViewById(R.id.app_version);
        markets = findViewById(R.id.app_markets);
        pictures = findViewById(R.id.app_pictures);
        summary = findViewById(R.id.app_summary);
        desc = findViewById(R.id.app_desc);
        log = findViewById(R.id.app_log);
        download = findViewById(R.id.app_download);
        setBackgroundView(findViewById(R.id.head));
    } //end initView

    @Override
    protected void initData()
    {
        downloadManager = new DownloadManager(this);
        adTitles.init(operatorInfo.getTitleAds(), false);
        name.setText(app.lastedVersion.AppName);
        version.setText(MainApplication.getResString(R.string.app_version) + app.lastedVersion.VersionName);
        // The icon skips the memory cache, and the default image is used both while loading and on
        // error.
        Glide.with(this).load(app.lastedVersion.AppLogo).apply(new RequestOptions().dontAnimate()
                .placeholder(R.drawable.default_image).error(R.drawable.default_image).skipMemoryCache(true))
                .into(icon);
        icon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Tapping the icon opens PictureActivity with a one-element URI list holding the
                // logo, flags it as cacheable and grants read permission on the URI.
                Intent intent = new Intent(AppDetailActivity.this, PictureActivity.class);
                ArrayList<Uri> uris = new ArrayList<>();
                uris.add(Uri.parse(app.lastedVersion.AppLogo));
                intent.putParcelableArrayListExtra("uri", uris);
                intent.putExtra("isCache", true);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        });
        size.setText(FileManager.getSizeString(app.lastedVersion.AppSize));
        // The modification date is shown when present; if it is null, the creation date is used
        // instead.
        date.setText(DataConvert.convertToTime(app.lastedVersion.ModifyDate == null ? app.lastedVersion.CreateDate :
                app.lastedVersion.ModifyDate));
        downloadCount.setText(DataConvert.convertToCount(app.DownloadCount) +
                MainApplication.getResString(R.string.download));
        markets.init(app.lastedVersion.markets);
        pictures.init(app.lastedVersion.pictures);
        summary.setText(app.lastedVersion.AppSummary);
        desc.setText(app.lastedVersion.AppDescription);
        log.setText(app.lastedVersion.UpdateLog);
        download.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // If isServerDownload is true, openMarket is never called and the app is
                // downloaded directly. Otherwise the market is tried first, and the download runs
                // only when openMarket returns false. The else binds to the inner network check,
                // so the offline toast appears only on the download path.
                if (app.lastedVersion.isServerDownload || !urlHandler.openMarket(AppDetailActivity.this,
                        app.AppPackage))
                    if (ConfigManager.isNetWork())
                        downloadManager.downloadApp(new DownloadData(app.lastedVersion.AppName,
                                app.lastedVersion.AppFileName, app.lastedVersion.AppPath));
                    else
                        ToastDialog.show(R.string.net_failed, Toast.LENGTH_SHORT);
            }
        });
        // Redraws the title ads once loadAdInfos completes. It is kept in a field so destroyView
        // can unregister the same instance.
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
    } //end initData

    @Override
    protected void destroyView()
    {
        operatorInfo.removeOnAdInfoListener(onAdInfoListener);
    }
}
