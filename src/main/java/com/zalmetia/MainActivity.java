/*
 * Hosts the app's bottom-tab shell, with five tabs: home, short video, short drama, member and
 * self. Each tab's fragment is created lazily and switched with hide/show in one FragmentManager.
 * initView binds views and click handlers. initData sets up the status bar, three shared ad
 * caches, deferred startup of the two content SDKs (DPSdk for video, DJXSdk for drama), an
 * update-or-evaluation prompt and the unread-message badge. The video and drama tabs depend on
 * those SDKs, which start on a thread pool only once TTAdSdk reports ready, and their tabs stay
 * hidden until a start succeeds. Base-class callbacks for user, ad, skin and network changes are
 * forwarded to whichever app fragments exist, and destroyView unregisters listeners and destroys
 * the SDK widgets.
 */
package com.zalmetia;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.bytedance.sdk.djx.DJXRewardAdResult;
import com.bytedance.sdk.djx.DJXSdk;
import com.bytedance.sdk.djx.DJXSdkConfig;
import com.bytedance.sdk.djx.DJXToastType;
import com.bytedance.sdk.djx.IDJXPrivacyController;
import com.bytedance.sdk.djx.IDJXToastController;
import com.bytedance.sdk.djx.IDJXWidget;
import com.bytedance.sdk.djx.IDJXWidgetFactory;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig;
import com.bytedance.sdk.djx.model.DJXDramaUnlockAdMode;
import com.bytedance.sdk.djx.model.DJXDramaUnlockInfo;
import com.bytedance.sdk.djx.model.DJXDramaUnlockMethod;
import com.bytedance.sdk.djx.model.DJXError;
import com.bytedance.sdk.djx.model.DJXUnlockModeType;
import com.bytedance.sdk.djx.params.DJXWidgetDramaHomeParams;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.DPToastType;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPPrivacyController;
import com.bytedance.sdk.dp.IDPToastController;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.gyf.immersionbar.ImmersionBar;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.dialog.EvaluationDialog;
import com.zalmetia.dialog.UpdateDialog;
import com.zalmetia.download.DownloadManager;
import com.zalmetia.download.UpdateManager;
import com.zalmetia.fragment.MainFragment;
import com.zalmetia.fragment.SelfFragment;
import com.zalmetia.fragment.VipFragment;
import com.zalmetia.http.response.HttpDataResponse;
import com.zalmetia.listener.OnActionListener;
import com.zalmetia.listener.OnCompleteListener;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.ad.bidding.OnAdListener;
import com.zalmetia.model.ad.bidding.OnRewardAdInteractionListener;
import com.zalmetia.model.ad.bidding.RewardAdBidding;
import com.zalmetia.model.ad.bidding.RewardAdBiddingManager;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.model.app.AppManager;
import com.zalmetia.model.app.AppVersion;
import com.zalmetia.model.message.MessageCount;
import com.zalmetia.model.scan.EvaluationType;
import com.zalmetia.model.scan.ScanningSetting;
import com.zalmetia.skin.Skin;
import com.zalmetia.task.ThreadUtils;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.extend.ToastDialog;
import com.umeng.socialize.UMShareAPI;

import java.util.Map;

/**
 * The operatorInfo field used throughout is inherited from BaseActivity, which also drives
 * initView, initData, destroyView and the change callbacks overridden here.
 */
public class MainActivity extends BaseActivity {
    /**
     * Used only for its shield flags, which decide whether the video and drama tabs may appear at
     * all.
     */
    private final AppManager appManager = AppManager.getInstance();

    /**
     * Placeholder under the status bar; loadFragment and onSkinChanged paint it with the skin
     * background only for tabs 0, 3 and 4, and the SDK tabs leave its color unchanged.
     */
    private View contentTop;
    private TextView msgCount;
    /**
     * Tab containers for video and drama; their visibility follows the shield flags and whether
     * the matching SDK has started.
     */
    private LinearLayout video;
    private LinearLayout drama;
    /**
     * The SDK fragments stay null until their SDK has started and its factory returned a widget; a
     * null fragment makes loadFragment show the open_failed toast instead of switching.
     */
    private Fragment videoFragment;
    private Fragment dramaFragment;
    /**
     * Kept so onBackPressed can ask them whether back may be consumed, and so destroyView can
     * destroy them.
     */
    private IDPWidget videoWidget;
    private IDJXWidget dramaWidget;
    private MainFragment mainFragment;
    private VipFragment vipFragment;
    private SelfFragment selfFragment;
    private ImageView mainIcon;
    private ImageView videoIcon;
    private ImageView dramaIcon;
    private ImageView vipIcon;
    private ImageView selfIcon;
    private TextView mainTxt;
    private TextView videoTxt;
    private TextView dramaTxt;
    private TextView vipTxt;
    private TextView selfTxt;
    /**
     * elapsedRealtime of the last back press that showed the exit toast; a second press within
     * 2000 ms of it exits.
     */
    private long exitTime = 0;
    /**
     * Status bar height in dp, rounded up (for example 24.3 becomes 25), used as the top margin of
     * the video widget and, plus 6, as the drama widget's top offset.
     */
    private int titleTop;
    /**
     * Set only when TTAdSdk was not ready in initData, so destroyView knows whether there is an
     * application-level listener to remove.
     */
    private OnActionListener onCsjAdInitListener;
    private OnActionListener onMessageCountListener;
    /**
     * Three separate ad caches: the express cache goes to MainFragment, the small express cache to
     * SelfFragment, and the reward cache is shared by the main, member and self fragments and by
     * drama unlock ads.
     */
    private BiddingAdCachedManager expressBiddingAdCachedManager;
    private BiddingAdCachedManager expressSmallBiddingAdCachedManager;
    private BiddingAdCachedManager rewardBiddingAdCachedManager;
    /**
     * Indexed by tab index 0 to 4; set once a transaction for that tab has been committed, so a
     * fragment whose add is still pending is shown rather than added a second time.
     */
    private final boolean[] fragmentAdded = new boolean[6];
    private Fragment selectedFragment = null;
    /**
     * -1 means no tab is selected yet, so the first loadFragment(0) always passes the same-index
     * check.
     */
    private int selectedIndex = -1;

    /* 初始化视图 */
    @Override
    protected void initView() {
        // Keeps the screen on while this window is visible, which suits the video and drama
        // players hosted here.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);
        // 顶部状态条
        contentTop = findViewById(R.id.content_top);
        // 消息数量
        msgCount = findViewById(R.id.msg_count);

        /* 绑定页面点击监听事件 */

        // 主页
        findViewById(R.id.main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every tab click sets the ad app-list flag before switching; clicking the current
                // tab still sets it, even though loadFragment then returns without doing anything.
                ConfigManager.setAllowAdAppList(true);
                loadFragment(0);
            }
        });

        // 短视频
        video = findViewById(R.id.video);
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConfigManager.setAllowAdAppList(true);
                // Index 1 is the video tab; while DPSdk has not started, this shows the
                // open_failed toast instead.
                loadFragment(1);
            }
        });
        // 短剧
        drama = findViewById(R.id.drama);
        drama.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConfigManager.setAllowAdAppList(true);
                // Index 2 is the drama tab, which fails the same way while DJXSdk has not started.
                loadFragment(2);
            }
        });
        // 会员
        findViewById(R.id.vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConfigManager.setAllowAdAppList(true);
                // Index 3 is the member tab, hosted in the normal layout container.
                loadFragment(3);
            }
        });

        // 我的
        findViewById(R.id.self).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConfigManager.setAllowAdAppList(true);
                // Index 4 is the self tab.
                loadFragment(4);
            }
        });

        // 主页按钮
        mainIcon = findViewById(R.id.main_icon);
        // 短视频按钮
        videoIcon = findViewById(R.id.video_icon);
        // 短剧按钮
        dramaIcon = findViewById(R.id.drama_icon);
        // 会员按钮
        vipIcon = findViewById(R.id.vip_icon);
        // 我的按钮
        selfIcon = findViewById(R.id.self_icon);

        // 主页文字
        mainTxt = findViewById(R.id.main_txt);
        // 短视频文字
        videoTxt = findViewById(R.id.video_txt);
        // 短剧文字
        dramaTxt = findViewById(R.id.drama_txt);
        // 会员文字
        vipTxt = findViewById(R.id.vip_txt);
        // 我的文字
        selfTxt = findViewById(R.id.self_txt);
    }

    /* 初始化数据 */
    @Override
    protected void initData() {
        ImmersionBar.with(this)
                // 解决软键盘与底部输入框冲突问题
                .keyboardEnable(true)
                // 具体顶部状态栏
                .statusBarView(contentTop)
                // 透明状态栏
                .transparentStatusBar()
                // 状态栏图标颜色
                .statusBarDarkFont(false).init();

        // 标题距离顶部大小
        titleTop = (int) Math.ceil(ConfigManager.convertPxToDp(this, ImmersionBar.getStatusBarHeight(this)));

        ConfigManager.setAllowSplashAppList(true);

        // The caches must exist before loadFragment(0) below, which hands two of them to
        // MainFragment.
        expressBiddingAdCachedManager = new BiddingAdCachedManager(this);
        expressSmallBiddingAdCachedManager = new BiddingAdCachedManager(this);
        rewardBiddingAdCachedManager = new BiddingAdCachedManager(this);

        // The video and drama SDK starts both require TTAdSdk to be ready, so if it is not ready
        // yet, initMedia is deferred to MainApplication's ad-init listener.
        if (TTAdSdk.isSdkReady()) {
            initMedia();
        } else {
            onCsjAdInitListener = new OnActionListener() {
                @Override
                public void onAction() {
                    initMedia();
                }
            };
            MainApplication.addOnCsjAdInitListener(onCsjAdInitListener);
        }

        // Opens the home tab; selectedIndex is still -1, so the switch always happens.
        loadFragment(0);

        if (ConfigManager.isNetWork()) {
            // Throttles update checks: a check runs only when the time since the last one exceeds
            // UpdateAppInterval. For example, with an interval of 86,400,000 ms and a last check
            // 90,000,000 ms ago, it runs. Every other path falls through to the evaluation prompt
            // instead.
            long updateTime = System.currentTimeMillis() - ConfigManager.getUpdateAppTime();
            if (updateTime > operatorInfo.getScanningSetting().UpdateAppInterval) {
                DownloadManager downloadManager = new DownloadManager(this);
                UpdateManager updateManager = new UpdateManager(new OnCompleteListener<HttpDataResponse<AppVersion>>() {
                    @Override
                    public void onComplete(HttpDataResponse<AppVersion> response) {
                        // The response can arrive after the activity has finished, so the dialog
                        // is shown only while it is still running.
                        if (ConfigManager.isRunning(MainActivity.this)) {
                            if (response.isSuccessful()) {
                                // The last argument marks the update as forced when IsForceUpdate
                                // equals 1.
                                new UpdateDialog(MainActivity.this, downloadManager, response.result, response.result.IsForceUpdate == 1).show();
                            } else {
                                showEvaluationDialog();
                            }
                        }
                    }
                });
                // When checkVersion returns false, the evaluation prompt is shown at once rather
                // than from the callback.
                if (!updateManager.checkVersion()) {
                    showEvaluationDialog();
                }
            } else {
                showEvaluationDialog();
            }
        } else {
            showEvaluationDialog();
        }

        // The cached count is shown first; the listener is registered before loadMessageCount so
        // that the refreshed count also reaches the badge.
        showMessageCount();
        onMessageCountListener = new OnActionListener() {
            @Override
            public void onAction() {
                showMessageCount();
            }
        };
        operatorInfo.addOnMessageCountListener(onMessageCountListener);
        operatorInfo.loadMessageCount(false);

        // Enables onNetworkAvailable, which retries the SDK starts and refreshes the message
        // count.
        registerNetworkCallback();
    }

    /* 销毁视图 */
    @Override
    protected void destroyView() {
        // Unregisters both listeners so operatorInfo and MainApplication stop calling into this
        // activity, then destroys and clears the SDK widgets.
        if (onMessageCountListener != null) {
            operatorInfo.removeOnMessageCountListener(onMessageCountListener);
        }
        if (onCsjAdInitListener != null) {
            MainApplication.removeOnCsjAdInitListener(onCsjAdInitListener);
        }
        if (videoWidget != null) {
            videoWidget.destroy();
            videoWidget = null;
        }
        if (dramaWidget != null) {
            dramaWidget.destroy();
            dramaWidget = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back counts toward exit only while running and when neither SDK widget wants to consume
        // it; a missing widget counts as allowing it. For example, a press at 10,000 ms shows the
        // toast, a press at 11,500 ms (1,500 ms later) exits, and a press at 12,500 ms instead
        // would show the toast again.
        if (ConfigManager.isRunning(this) && (videoWidget == null || videoWidget.canBackPress()) && (dramaWidget == null || dramaWidget.canBackPress())) {
            long now = SystemClock.elapsedRealtime();
            if (now - exitTime > 2000) {
                ToastDialog.show(R.string.app_exit, Toast.LENGTH_SHORT);
                exitTime = SystemClock.elapsedRealtime();
            } else {
                super.onBackPressed();
            }
        }
    }

    /* 返回结果回调 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to UMShareAPI so that share or login flows started from here
        // receive their results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /* 是否接收用户改变回调 */
    @Override
    protected boolean isUserChanged() {
        // Returning true opts this activity into the base class's user-change callback, handled in
        // onUserChanged; the next two overrides do the same for ad clearing and ad freeing.
        return true;
    }

    /* 是否接收清空广告回调 */
    @Override
    protected boolean isAdChanged() {
        return true;
    }

    /* 是否接收释放广告回调 */
    @Override
    protected boolean isAdFreed() {
        return true;
    }

    /* 是否显示状态栏 */
    @Override
    protected boolean isShowStatusBar() {
        // The status bar area is handled instead by ImmersionBar and contentTop in initData.
        return false;
    }

    /* 有网回调 */
    @Override
    protected void onNetworkAvailable() {
        // Retries the SDK starts with the same nesting as initMedia: drama is tried only when
        // video is not shielded. Each init method already skips a start that is running or done,
        // and only a successful start makes a tab visible.
        if (!appManager.isShieldVideo()) {
            initShortVideo();
            if (!appManager.isShieldRewardVideo()) {
                initShortDrama();
            }
        }
        operatorInfo.loadMessageCount(false);
    }

    /* 用户改变回调 */
    @Override
    protected void onUserChanged() {
        // Only the member and self fragments react to a user change; the home fragment and the SDK
        // tabs are not told.
        if (vipFragment != null) {
            vipFragment.onUserChanged();
        }
        if (selfFragment != null) {
            selfFragment.onUserChanged();
        }
    }

    /* 清空广告回调 */
    @Override
    protected void onAdChanged(boolean all) {
        // A partial clear (all false) is ignored here; a full clear reaches each app fragment that
        // has been created.
        if (all) {
            if (mainFragment != null) {
                mainFragment.clearAd();
            }
            if (vipFragment != null) {
                vipFragment.clearAd();
            }
            if (selfFragment != null) {
                selfFragment.clearAd();
            }
        }
    }

    /* 释放广告 */
    @Override
    protected void onAdFreed() {
        // Forwarded to each app fragment that has been created; the SDK fragments are not
        // involved.
        if (mainFragment != null) {
            mainFragment.onAdFreed();
        }
        if (vipFragment != null) {
            vipFragment.onAdFreed();
        }
        if (selfFragment != null) {
            selfFragment.onAdFreed();
        }
    }

    /* 皮肤改变回调 */
    @Override
    protected void onSkinChanged(Skin skin) {
        // The status bar strip is recolored only when the currently selected tab belongs to the
        // fragment being updated. On the video or drama tab it keeps its color until loadFragment
        // switches back to tab 0, 3 or 4 and applies the selected skin.
        if (mainFragment != null) {
            if (selectedIndex == 0) {
                contentTop.setBackgroundColor(skin.bg);
            }
            mainFragment.onSkinChanged(skin);
        }
        if (vipFragment != null) {
            if (selectedIndex == 3) {
                contentTop.setBackgroundColor(skin.bg);
            }
            vipFragment.onSkinChanged(skin);
        }
        if (selfFragment != null) {
            if (selectedIndex == 4) {
                contentTop.setBackgroundColor(skin.bg);
            }
            selfFragment.onSkinChanged(skin);
        }
    }

    /* 初始化多媒体 */
    private void initMedia() {
        // The drama tab sits under the video shield, so shielding video hides both. Otherwise a
        // tab is shown only if its SDK has already started. On a first launch it stays hidden
        // until the start callback makes it visible.
        if (appManager.isShieldVideo()) {
            video.setVisibility(View.GONE);
            drama.setVisibility(View.GONE);
        } else {
            video.setVisibility(DPSdk.isStartSuccess() ? View.VISIBLE : View.GONE);
            initShortVideo();
            if (appManager.isShieldRewardVideo()) {
                drama.setVisibility(View.GONE);
            } else {
                drama.setVisibility(DJXSdk.isStartSuccess() ? View.VISIBLE : View.GONE);
                initShortDrama();
            }
        }
    }

    /**
     * Guards against overlapping starts from initMedia and onNetworkAvailable; each flag is
     * cleared in its start callback or when init throws.
     */
    private boolean isShortVideoIniting = false;
    private boolean isShortDramaIniting = false;

    /* 初始化短视频 */
    private void initShortVideo() {
        // Starts only when the ad SDK is ready, no start is running, and DPSdk has not already
        // started.
        if (TTAdSdk.isSdkReady() && !isShortVideoIniting && !DPSdk.isStartSuccess()) {
            isShortVideoIniting = true;
            // SDK init and start run on the thread pool, not on the main thread.
            ThreadUtils.runOnThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Uses the same settings file name as the DJXSdk init below.
                        DPSdk.init(MainActivity.this, "SDK_Setting_5058697.json", new DPSdkConfig.Builder().toastController(new IDPToastController() {
                            @Override
                            public boolean onToast(Context context, String msg, DPToastType type) {
                                // SDK toasts are shown through the app's ToastDialog.
                                ToastDialog.show(msg, Toast.LENGTH_SHORT);
                                return true;
                            }
                        }).privacyController(new IDPPrivacyController() {
                            @Override
                            public boolean isCanUseMac() {
                                // MAC access is allowed only below Android 11 (API level R) and
                                // only while MainApplication reports the app in the foreground.
                                return Build.VERSION.SDK_INT < Build.VERSION_CODES.R && MainApplication.isForeground();
                            }

                            @Override
                            public String getImei() {
                                // The app's own identifier is supplied when present; when
                                // Validation.isBlank reports it blank, the default
                                // implementation's value is used. IMSI and Android ID below follow
                                // the same rule.
                                String imei = OperatorInfo.getImei();
                                return Validation.isBlank(imei) ? super.getImei() : imei;
                            }

                            @Override
                            public String getImsi() {
                                String imsi = OperatorInfo.getImsi();
                                return Validation.isBlank(imsi) ? super.getImsi() : imsi;
                            }

                            @Override
                            public String getAndroidId() {
                                String androidId = OperatorInfo.getAndroidID();
                                return Validation.isBlank(androidId) ? super.getAndroidId() : androidId;
                            }

                            @Override
                            public boolean isCanUseAndroidId() {
                                // Direct Android ID and phone-state access are refused, leaving
                                // only the values supplied by the getters above.
                                return false;
                            }

                            @Override
                            public boolean isCanUsePhoneState() {
                                return false;
                            }
                        }).build());
                        DPSdk.start(new DPSdk.StartListener() {
                            @Override
                            public void onStartComplete(boolean success, String errorMsg) {
                                // Clearing the flag first lets a failed start be retried on the
                                // next network-available callback; on failure the tab stays
                                // hidden.
                                isShortVideoIniting = false;
                                if (success && ConfigManager.isRunning(MainActivity.this)) {
                                    video.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    } catch (Throwable ignored) {
                        // Any throwable from init or start is swallowed, and the flag is cleared
                        // so a later call can try again.
                        isShortVideoIniting = false;
                    }
                }
            });
        }
    }

    /* 初始化短剧 */
    private void initShortDrama() {
        // Mirrors initShortVideo for DJXSdk, with its own in-progress flag.
        if (TTAdSdk.isSdkReady() && !isShortDramaIniting && !DJXSdk.isStartSuccess()) {
            isShortDramaIniting = true;
            ThreadUtils.runOnThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Uses the same toast routing and privacy rules as the DPSdk setup.
                        DJXSdk.init(MainActivity.this, "SDK_Setting_5058697.json", new DJXSdkConfig.Builder().toastController(new IDJXToastController() {
                            @Override
                            public boolean onToast(Context context, String msg, DJXToastType type) {
                                ToastDialog.show(msg, Toast.LENGTH_SHORT);
                                return true;
                            }
                        }).privacyController(new IDJXPrivacyController() {
                            @Override
                            public boolean isCanUseMac() {
                                return Build.VERSION.SDK_INT < Build.VERSION_CODES.R && MainApplication.isForeground();
                            }

                            @Override
                            public String getImei() {
                                String imei = OperatorInfo.getImei();
                                return Validation.isBlank(imei) ? super.getImei() : imei;
                            }

                            @Override
                            public String getImsi() {
                                String imsi = OperatorInfo.getImsi();
                                return Validation.isBlank(imsi) ? super.getImsi() : imsi;
                            }

                            @Override
                            public String getAndroidId() {
                                String androidId = OperatorInfo.getAndroidID();
                                return Validation.isBlank(androidId) ? super.getAndroidId() : androidId;
                            }

                            @Override
                            public boolean isCanUseAndroidId() {
                                return false;
                            }

                            @Override
                            public boolean isCanUsePhoneState() {
                                return false;
                            }
                        }).build());
                        DJXSdk.start(new DJXSdk.StartListener() {
                            @Override
                            public void onStartComplete(boolean success, String errorMsg, DJXError djxError) {
                                // As with video, the flag is cleared before the visibility update
                                // so a failed start can be retried.
                                isShortDramaIniting = false;
                                if (success && ConfigManager.isRunning(MainActivity.this)) {
                                    drama.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    } catch (Throwable ignored) {
                        // Clears the flag on any throwable so initMedia or onNetworkAvailable can
                        // retry.
                        isShortDramaIniting = false;
                    }
                }
            });
        }
    }

    /* 加载Fragment */
    private void loadFragment(int index) {
        // Reselecting the current tab does nothing.
        if (index != selectedIndex) {
            // SDK fragments go in the full-screen container; the app fragments override this with
            // the normal layout container.
            int id = R.id.layout_full;
            Fragment fragment;
            String tag;
            if (index == 1) {
                // The widget is built once, only after DPSdk has started; if the factory is null,
                // videoFragment stays null and the open_failed toast follows.
                if (videoFragment == null && DPSdk.isStartSuccess()) {
                    IDPWidgetFactory factory = DPSdk.factory();
                    if (factory != null) {
                        // The close button is hidden and given an empty click handler; titleTop
                        // keeps the title clear of the status bar.
                        videoWidget = factory.createDraw(DPWidgetDrawParams.obtain().titleTopMargin(titleTop).hideClose(true, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }));
                        videoFragment = videoWidget.getFragment();
                        // A one-shot observer removes itself on create, then applies the app's
                        // font scale to the fragment's resources if the fragment is attached.
                        videoFragment.getLifecycle().addObserver(new DefaultLifecycleObserver() {
                            @Override
                            public void onCreate(LifecycleOwner owner) {
                                videoFragment.getLifecycle().removeObserver(this);
                                if (videoFragment.isAdded()) {
                                    ConfigManager.configFontScale(videoFragment.getResources());
                                }
                            }
                        });
                    }
                }
                fragment = videoFragment;
                tag = "VideoFragment";
            } else if (index == 2) {
                // Built once, after DJXSdk has started, in the same way as the video widget.
                if (dramaFragment == null && DJXSdk.isStartSuccess()) {
                    IDJXWidgetFactory factory = DJXSdk.factory();
                    if (factory != null) {
                        dramaWidget = factory.createDramaHome(DJXWidgetDramaHomeParams.obtain(DJXDramaDetailConfig.obtain(DJXDramaUnlockAdMode.MODE_SPECIFIC, 5, new IDJXDramaUnlockListener() {
                            @Override
                            public void unlockFlowStart(DJXDrama djxDrama, UnlockCallback unlockCallback, Map<String, ?> map) {
                                // Confirms every unlock request at once with ad-based unlock info
                                // for this drama's id, so the flow goes straight to showCustomAd.
                                unlockCallback.onConfirm(new DJXDramaUnlockInfo(djxDrama.id, 2, DJXDramaUnlockMethod.METHOD_AD, false, null, false, DJXUnlockModeType.UNLOCKTYPE_DEFAULT));
                            }

                            @Override
                            public void unlockFlowEnd(DJXDrama djxDrama, UnlockErrorStatus unlockErrorStatus, Map<String, ?> map) {

                            }

                            @Override
                            public void showCustomAd(DJXDrama djxDrama, CustomAdCallback adCallback) {
                                RewardAdBiddingManager rewardAdBiddingManager = new RewardAdBiddingManager(MainActivity.this, rewardBiddingAdCachedManager, operatorInfo.getAdSlotManager().getRewardSlot(), "解锁短剧");
                                rewardAdBiddingManager.setOnAdListener(new OnAdListener<RewardAdBidding>() {
                                    @Override
                                    public void onLoad(RewardAdBidding ad) {
                                        if (ad.isValid()) {
                                            ad.setOnRewardAdInteractionListener(new OnRewardAdInteractionListener() {
                                                @Override
                                                public void onShowError(int code, String msg) {
                                                    adCallback.onError();
                                                }

                                                @Override
                                                public void onExpose() {
                                                    adCallback.onShow("");
                                                    ToastDialog.show(R.string.ad_reward_drama, Toast.LENGTH_LONG);
                                                }

                                                @Override
                                                public void onClick() {

                                                }

                                                @Override
                                                public void onClose() {

                                                }

                                                @Override
                                                public void onReward(boolean rewardVerify) {
                                                    adCallback.onRewardVerify(new DJXRewardAdResult(rewardVerify, null));
                                                }
                                            });
                                            ad.show(MainActivity.this);
                                        } else {
                                            adCallback.onError();
                                        }
                                    }

                                    @Override
                                    public void onError() {
                                        adCallback.onError();
                                    }
                                });
                                rewardAdBiddingManager.loadAd();
                            }
                        })).setTopOffset(titleTop + 6).showBackBtn(false).showPageTitle(false));
                        dramaFragment = dramaWidget.getFragment();
                        // Applies the font scale once, in the same way as for the video fragment.
                        dramaFragment.getLifecycle().addObserver(new DefaultLifecycleObserver() {
                            @Override
                            public void onCreate(LifecycleOwner owner) {
                                dramaFragment.getLifecycle().removeObserver(this);
                                if (dramaFragment.isAdded()) {
                                    ConfigManager.configFontScale(dramaFragment.getResources());
                                }
                            }
                        });
                    }
                }
                fragment = dramaFragment;
                tag = "DramaFragment";
            } else if (index == 3) {
                // App fragments are created once and given their ad caches before their first add.
                if (vipFragment == null) {
                    vipFragment = new VipFragment();
                    vipFragment.setAdCacheManager(rewardBiddingAdCachedManager);
                }
                fragment = vipFragment;
                tag = "VipFragment";
                id = R.id.layout;
            } else if (index == 4) {
                if (selfFragment == null) {
                    selfFragment = new SelfFragment();
                    selfFragment.setAdCacheManager(expressSmallBiddingAdCachedManager, rewardBiddingAdCachedManager);
                }
                fragment = selfFragment;
                tag = "SelfFragment";
                id = R.id.layout;
            } else {
                if (mainFragment == null) {
                    mainFragment = new MainFragment();
                    mainFragment.setAdCacheManager(expressBiddingAdCachedManager, rewardBiddingAdCachedManager);
                }
                fragment = mainFragment;
                tag = "MainFragment";
                id = R.id.layout;
            }
            // The fragment can be null only for tabs 1 and 2; the toast is shown, and the
            // selection and menu state stay unchanged.
            if (fragment == null) {
                ToastDialog.show(R.string.open_failed, Toast.LENGTH_SHORT);
            } else if (fragment != selectedFragment) {
                // The previous fragment is hidden rather than removed, so each tab keeps its state
                // across switches.
                Fragment first = selectedFragment;
                selectedFragment = fragment;
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                if (first != null) {
                    transaction.hide(first);
                }
                // fragmentAdded covers the window before a commit executes, because commits run
                // later and isAdded may still be false.
                if (fragment.isAdded() || fragmentAdded[index]) {
                    transaction.show(fragment);
                } else {
                    // After the activity is recreated, the FragmentManager may already hold a
                    // restored fragment under this tag; that fragment is shown and selected
                    // instead of adding a duplicate.
                    Fragment slave = manager.findFragmentByTag(tag);
                    if (slave == null) {
                        transaction.add(id, fragment, tag);
                    } else {
                        transaction.show(slave);
                        selectedFragment = slave;
                    }
                }
                // Allows the commit even after state has been saved, at the cost of the change
                // possibly not being saved.
                transaction.commitAllowingStateLoss();
                fragmentAdded[index] = true;
                // Resets the previous tab's icon and text to the white unselected style, then
                // records and highlights the new tab. For example, going from 3 to 1 resets the
                // member icon and highlights video, and contentTop keeps its skin color.
                if (selectedIndex == 0) {
                    mainIcon.setImageResource(R.drawable.menu_main);
                    mainTxt.setTextColor(getColor(R.color.text_fixed_white));
                } else if (selectedIndex == 1) {
                    videoIcon.setImageResource(R.drawable.menu_video);
                    videoTxt.setTextColor(getColor(R.color.text_fixed_white));
                } else if (selectedIndex == 2) {
                    dramaIcon.setImageResource(R.drawable.menu_drama);
                    dramaTxt.setTextColor(getColor(R.color.text_fixed_white));
                } else if (selectedIndex == 3) {
                    vipIcon.setImageResource(R.drawable.menu_vip);
                    vipTxt.setTextColor(getColor(R.color.text_fixed_white));
                } else if (selectedIndex == 4) {
                    selfIcon.setImageResource(R.drawable.menu_self);
                    selfTxt.setTextColor(getColor(R.color.text_fixed_white));
                }
                selectedIndex = index;
                if (selectedIndex == 1) {
                    videoIcon.setImageResource(R.drawable.menu_video_selected);
                    videoTxt.setTextColor(getColor(R.color.menu_selected));
                } else if (selectedIndex == 2) {
                    dramaIcon.setImageResource(R.drawable.menu_drama_selected);
                    dramaTxt.setTextColor(getColor(R.color.menu_selected));
                } else if (selectedIndex == 3) {
                    contentTop.setBackgroundColor(ConfigManager.getSelectedSkin(MainActivity.this).bg);
                    vipIcon.setImageResource(R.drawable.menu_vip_selected);
                    vipTxt.setTextColor(getColor(R.color.menu_selected));
                } else if (selectedIndex == 4) {
                    contentTop.setBackgroundColor(ConfigManager.getSelectedSkin(MainActivity.this).bg);
                    selfIcon.setImageResource(R.drawable.menu_self_selected);
                    selfTxt.setTextColor(getColor(R.color.menu_selected));
                } else {
                    contentTop.setBackgroundColor(ConfigManager.getSelectedSkin(MainActivity.this).bg);
                    mainIcon.setImageResource(R.drawable.menu_main_selected);
                    mainTxt.setTextColor(getColor(R.color.menu_selected));
                }
            }
        }
    }

    /* 显示评价对话框 */
    private void showEvaluationDialog() {
        // Schedules the rating prompt. An interval of 0 or less disables it, and the first call
        // only stores the start time. After that, the prompt waits interval times max, where max
        // depends on the stored count and the growth type. With Exponent, counts 0, 1, 2 and 3
        // give 1, 2, 4 and 9. With Doubled, 0, 2 and 3 give 1, 4 and 6. Otherwise the count plus
        // one is used.
        ScanningSetting scanningSetting = operatorInfo.getScanningSetting();
        if (scanningSetting.EvaluationInterval > 0) {
            long now = System.currentTimeMillis();
            long time = ConfigManager.getEvaluationTime();
            if (time > 0) {
                int count = ConfigManager.getEvaluationCount();
                int max;
                // Count 0 is fixed at 1 because the doubled formula would give 0 there and prompt
                // at once; count 1 is special-cased under Exponent, where squaring would repeat
                // the value 1.
                if (count == 0) {
                    max = 1;
                } else if (scanningSetting.EvaluationType == EvaluationType.Exponent) {
                    if (count == 1) {
                        max = 2;
                    } else {
                        max = count * count;
                    }
                } else if (scanningSetting.EvaluationType == EvaluationType.Doubled) {
                    max = 2 * count;
                } else {
                    max = count + 1;
                }
                // For example, with an interval of 86,400,000 ms, Exponent and a count of 3, the
                // dialog appears once nine days have passed since the stored time; this method
                // only reads the count and never changes it.
                long evaluation = now - time;
                if (evaluation >= (scanningSetting.EvaluationInterval * max) && ConfigManager.isRunning(this)) {
                    new EvaluationDialog(this).show();
                }
            } else {
                ConfigManager.setEvaluationTime(now);
            }
        }
    }

    /* 显示未读消息数 */
    private void showMessageCount() {
        MessageCount messageCount = operatorInfo.getMessageCount();
        // The badge shows unread messages plus feedback replies; a total of 0 or less hides it.
        int count = messageCount.messageCount + messageCount.feedbackCount;
        if (count > 0) {
            msgCount.setText(Integer.toString(count));
            msgCount.setVisibility(View.VISIBLE);
        } else {
            msgCount.setVisibility(View.GONE);
        }
    }
}
