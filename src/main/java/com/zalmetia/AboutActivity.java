/*
 * Shows an about screen with the app version, contact and link entries, and both a silent and a
 * user-started version check. initView binds views and click handlers, and initData fills the
 * version text, starts the silent check when a network is present and subscribes to ad-title
 * updates. The needNetRefresh and isUnLoadUpdate flags are shared by every check path: a failed or
 * skipped check asks for a retry only while no check has yet succeeded, and onNetworkAvailable
 * uses up that request. The header turns from transparent to the skin colour as the scroll view
 * moves, using the colour stored by onSkinChanged.
 */
package com.zalmetia;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmetia.config.ConfigManager;
import com.zalmetia.dialog.UpdateDialog;
import com.zalmetia.download.DownloadManager;
import com.zalmetia.download.UpdateManager;
import com.zalmetia.http.UrlHandler;
import com.zalmetia.http.response.HttpDataResponse;
import com.zalmetia.listener.OnActionListener;
import com.zalmetia.listener.OnCompleteListener;
import com.zalmetia.listener.OnScrollChangedListener;
import com.zalmetia.model.app.AppManager;
import com.zalmetia.model.app.AppVersion;
import com.zalmetia.skin.Skin;
import com.zalmetia.view.AdTitleView;
import com.zalmetia.view.ProgressView;
import com.zalmetia.view.extend.ExtendScrollView;
import com.zalmetia.view.extend.ToastDialog;

public class AboutActivity extends BaseActivity {
    
    private final UrlHandler urlHandler = new UrlHandler();
    /**
     * True while the header shows the skin colour. The scroll listener changes views only when
     * this flips, and onSkinChanged repaints the header only while it is set.
     */
    private boolean isScroll = false;
    /**
     * Skin colour for the scrolled header. It holds 0 until onSkinChanged assigns it.
     */
    private int background;
    /**
     * Asks onNetworkAvailable to rerun the silent check. It is set when a check is skipped for
     * lack of network, or fails before any check has succeeded. It is cleared when a retry or a
     * manual check starts.
     */
    private boolean needNetRefresh = false;
    /**
     * Blocks overlapping manual checks. It is reset in the manual callback, or at once on the
     * offline path.
     */
    private boolean isUpdating;
    
    private RelativeLayout head;
    private TextView title;
    
    private ProgressView progress;
    
    private AdTitleView adTitles;
    
    private LinearLayout update;
    private ImageView updateIcon;
    private TextView updateTxt;
    private View updateLine;
    
    private LinearLayout appLayout;
    private TextView appVersion;
    private ImageView titleApp;
    private LinearLayout menuAppLayout;
    private LinearLayout urlLayout;
    private LinearLayout app;
    
    /**
     * Handed to every UpdateDialog this screen opens.
     */
    private final DownloadManager downloadManager = new DownloadManager(this);
    
    /**
     * Kept in a field so destroyView removes the same instance that initData added.
     */
    private OnActionListener onAdInfoListener;
    
    /**
     * Stays true until some version check succeeds. After that, failures no longer schedule a
     * retry on network recovery.
     */
    private boolean isUnLoadUpdate = true;
    /**
     * Silent check used by initData and onNetworkAvailable. It only toggles updateIcon and never
     * shows a dialog or toast.
     */
    private final UpdateManager updateManager = new UpdateManager(new OnCompleteListener<HttpDataResponse<AppVersion>>() {
        @Override
        public void onComplete(HttpDataResponse<AppVersion> response) {
            // The result is ignored unless ConfigManager.isRunning reports this activity as
            // running.
            if (ConfigManager.isRunning(AboutActivity.this)) {
                if (response.isSuccessful()) {
                    isUnLoadUpdate = false;
                    updateIcon.setVisibility(View.VISIBLE);
                } else {
                    if (isUnLoadUpdate) {
                        needNetRefresh = true;
                    }
                    updateIcon.setVisibility(View.GONE);
                }
            }
        }
    });
    
    @Override
    protected void initView() {
        setContentView(R.layout.activity_about);
        
        progress = findViewById(R.id.progress);
        
        head = findViewById(R.id.head);
        title = findViewById(R.id.title);
        
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        adTitles = findViewById(R.id.ad_titles);
        
        titleApp = findViewById(R.id.title_app);
        titleApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AboutActivity.this, AppActivity.class));
            }
        });
        
        // The head gets its background and title once the app header is scrolled out of view
        ((ExtendScrollView) findViewById(R.id.scroll)).addOnScrollChangedListener(new OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int scrollY, int dy) {
                // For example, with appLayout 600 px tall and head 150 px, the header turns opaque
                // once scrollY exceeds 450, when the bottom of appLayout passes under the header.
                if (scrollY > (appLayout.getHeight() - head.getHeight())) {
                    // Views change only on a state change, not on every scroll event.
                    if (!isScroll) {
                        isScroll = true;
                        head.setBackgroundColor(background);
                        title.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (isScroll) {
                        isScroll = false;
                        head.setBackgroundColor(getColor(R.color.transparent));
                        title.setVisibility(View.GONE);
                    }
                }
            }
        });
        
        updateIcon = findViewById(R.id.update_icon);
        updateTxt = findViewById(R.id.update_txt);
        updateLine = findViewById(R.id.update_line);
        update = findViewById(R.id.update);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while a manual check is in flight only shows a toast.
                if (isUpdating) {
                    ToastDialog.show(R.string.handling, Toast.LENGTH_SHORT);
                } else {
                    isUpdating = true;
                    // A check is being tried now, so any pending retry request is dropped. The
                    // failure branches below set it again if no check has yet succeeded.
                    needNetRefresh = false;
                    if (ConfigManager.isNetWork()) {
                        progress.showProgress(MainApplication.getResString(R.string.progress_checking));
                        //noinspection Convert2Lambda
                        new UpdateManager(new OnCompleteListener<HttpDataResponse<AppVersion>>() {
                            @Override
                            public void onComplete(HttpDataResponse<AppVersion> response) {
                                if (ConfigManager.isRunning(AboutActivity.this)) {
                                    progress.hideProgress();
                                    if (response.isSuccessful()) {
                                        isUnLoadUpdate = false;
                                        updateIcon.setVisibility(View.VISIBLE);
                                        new UpdateDialog(AboutActivity.this, downloadManager, response.result, false).show();
                                    } else {
                                        if (isUnLoadUpdate) {
                                            needNetRefresh = true;
                                        }
                                        updateIcon.setVisibility(View.GONE);
                                        ToastDialog.show(response.message, Toast.LENGTH_SHORT);
                                    }
                                    // Reset only when the activity is still running.
                                    isUpdating = false;
                                }
                            }
                        }).checkVersion(true);
                    } else {
                        // Offline: no request is sent, and a retry is requested if no check has
                        // yet succeeded.
                        if (isUnLoadUpdate) {
                            needNetRefresh = true;
                        }
                        ToastDialog.show(R.string.net_failed, Toast.LENGTH_SHORT);
                        isUpdating = false;
                    }
                }
            }
        });
        
        appLayout = findViewById(R.id.app_layout);
        appVersion = findViewById(R.id.app_version);
        
        app = findViewById(R.id.app);
        
        menuAppLayout = findViewById(R.id.menu_app_layout);
        findViewById(R.id.menu_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AboutActivity.this, AppActivity.class));
            }
        });
        
        // The icon and its text label open the same target. The email and url entries below use
        // the same pairing.
        findViewById(R.id.qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                urlHandler.openQQ(AboutActivity.this);
            }
        });
        findViewById(R.id.qq_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                urlHandler.openQQ(AboutActivity.this);
            }
        });
        
        findViewById(R.id.email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                urlHandler.openEmail(AboutActivity.this, MainApplication.getResString(R.string.app_email));
            }
        });
        findViewById(R.id.email_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                urlHandler.openEmail(AboutActivity.this, MainApplication.getResString(R.string.app_email));
            }
        });
        
        urlLayout = findViewById(R.id.url_layout);
        findViewById(R.id.url).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                urlHandler.openUrl(AboutActivity.this, MainApplication.getResString(R.string.app_url),
                        false, false, false, true, true, true, true, true, true);
            }
        });
        findViewById(R.id.url_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                urlHandler.openUrl(AboutActivity.this, MainApplication.getResString(R.string.app_url),
                        false, false, false, true, true, true, true, true, true);
            }
        });
        
        findViewById(R.id.user_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                urlHandler.openUrl(AboutActivity.this, "http://m.company.example/UserAgreement/Scanning",
                        false, false, true, true, true, true, true, true, true);
            }
        });
        findViewById(R.id.conceal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                urlHandler.openUrl(AboutActivity.this, "http://m.company.example/Conceal/Scanning",
                        false, false, true, true, true, true, true, true, true);
            }
        });
        
        setBackgroundView(findViewById(R.id.refresh_layout), appLayout);
    }
    
    @Override
    protected void initData() {
        // When shiledAppLayout returns true, the url entry is hidden and the app view gets no
        // click handler. Otherwise, tapping app opens the app_url resource.
        if (AppManager.getInstance().shiledAppLayout(titleApp, menuAppLayout, update, updateLine)) {
            urlLayout.setVisibility(View.GONE);
        } else {
            urlLayout.setVisibility(View.VISIBLE);
            //noinspection Convert2Lambda
            app.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    urlHandler.openUrl(AboutActivity.this, MainApplication.getResString(R.string.app_url),
                            false, false, false, true, true, true, true, true, true);
                }
            });
        }
        // titleApp's visibility is read after shiledAppLayout, which receives titleApp, has run.
        adTitles.init(operatorInfo.getTitleAds(), titleApp.getVisibility() == View.VISIBLE);
        // Shows the app_version resource, a space, then the version name.
        appVersion.setText(MainApplication.getResString(R.string.app_version) + " " + ConfigManager.getVersionName());
        updateTxt.setText(ConfigManager.getVersionName());
        if (ConfigManager.isNetWork()) {
            updateManager.checkVersion();
        } else {
            // No network at start, so the silent check waits for onNetworkAvailable.
            needNetRefresh = true;
        }
        
        // Rebuilds the ad titles with the same arguments whenever operatorInfo reports new ad
        // info. It is added before loadAdInfos so that result also reaches it.
        onAdInfoListener = new OnActionListener() {
            @Override
            public void onAction() {
                adTitles.init(operatorInfo.getTitleAds(), titleApp.getVisibility() == View.VISIBLE);
            }
        };
        operatorInfo.addOnAdInfoListener(onAdInfoListener);
        operatorInfo.loadAdInfos();
        
        // Called last, after needNetRefresh has its starting value.
        registerNetworkCallback();
    }
    
    @Override
    protected void destroyView() {
        // Removes the listener added in initData.
        operatorInfo.removeOnAdInfoListener(onAdInfoListener);
    }
    
    @Override
    protected void onNetworkAvailable() {
        // Ad info reloads on every network callback. The version check reruns only when flagged,
        // and the flag is cleared first so repeated callbacks start one check. That check's
        // failure sets the flag again only if none has succeeded.
        operatorInfo.loadAdInfos();
        if (needNetRefresh) {
            needNetRefresh = false;
            updateManager.checkVersion();
        }
    }
    
    @Override
    protected void onSkinChanged(Skin skin) {
        // The colour is stored for later use. It is applied now only if the header is already
        // opaque; otherwise the scroll listener applies it when the header turns opaque.
        background = skin.bg;
        if (isScroll) {
            head.setBackgroundColor(background);
        }
    }
}
