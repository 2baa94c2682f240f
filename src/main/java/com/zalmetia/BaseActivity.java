/*
 * Abstract base for the app's activities that fixes the order of setup and links each screen to
 * shared state in the OperatorInfo singleton. onCreate first asks isEnabled and finishes the
 * activity if it returns false. Otherwise it runs initView, may set up network monitoring and ad
 * bidding data, runs initData, and subscribes to skin, user, ad and ad-freed notifications as the
 * subclass's is… hooks request; onDestroy removes the same listeners. Network callbacks are
 * registered by subclasses, paused in onPause and re-registered in onResume. Skin colors go to the
 * views given to setBackgroundView and to the status bar, and every Resources lookup passes
 * through a font-scale adjustment.
 */
package com.zalmetia;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.zalmetia.config.ConfigManager;
import com.zalmetia.config.NetworkMonitor;
import com.zalmetia.listener.OnActionListener;
import com.zalmetia.listener.OnAdChangedListener;
import com.zalmetia.listener.OnValueChangedListener;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.skin.Skin;
import com.zalmetia.statusbar.StatusBarCompat;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Holds the isEnabled() result from onCreate. onResume, onPause and onDestroy check it, so an
     * activity that finished at once skips teardown of listeners it never added.
     */
    private boolean isEnabled = true;
    private boolean isReStart = false;

    protected OperatorInfo operatorInfo = OperatorInfo.getInstance();
    private OnActionListener onSkinChangedListener;
    private OnActionListener onUserChangedListener;
    private OnAdChangedListener onAdChangedListener;
    private OnActionListener onAdFreedListener;


    /************************************
     * 是否需要重新加载网络数据
     ************************************/
    protected boolean canReloadNetData = false;

    /**
     * 重新加载网络数据，子类实现
     */
    protected void loadNetData() {

    }

    /**
     * Acts only when availability actually flips. On becoming available it reloads web data, and
     * it calls onNetworkAvailable only while ConfigManager reports this activity as running.
     */
    private final OnValueChangedListener<Boolean> onNetworkChangedListener = new OnValueChangedListener<Boolean>() {
        @Override
        public void onChanged(Boolean isAvailable) {
            if (isNetworkAvailable != isAvailable) {
                isNetworkAvailable = isAvailable;
                if (isAvailable) {
                    operatorInfo.loadWebData(true);
                    if (ConfigManager.isRunning(BaseActivity.this)) {
                        onNetworkAvailable();
                    }
                }
            }
        }
    };

    /**
     * The first call only arms the flag. Every later call runs loadNetData, for example on a
     * second visit after the screen's first load.
     */
    protected final void reloadNetData() {
        if (canReloadNetData) {
            loadNetData();
        } else {
            canReloadNetData = true;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Saved fragment entries are stripped before super.onCreate, so the framework finds no
        // fragment state to restore.
        clearFragment(savedInstanceState);
        super.onCreate(savedInstanceState);
        isEnabled = isEnabled();
        if (isEnabled) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            initView();
            // The monitor is created only when getShowConceal is false. Otherwise networkMonitor
            // stays null, and registering or stopping callbacks does nothing.
            if (!ConfigManager.getShowConceal()) {
                networkMonitor = NetworkMonitor.getInstance();
                isNetworkAvailable = networkMonitor.isNetworkAvailable();
                operatorInfo.loadAdBiddingData();
            }
            initData();
            Intent intent = getIntent();
            // The boolean extra "reStart" wins when present. If it is absent, the string extra
            // "reStartString" equal to "true" (ignoring case) serves as the default.
            isReStart = intent.getBooleanExtra("reStart",
                    "true".equalsIgnoreCase(intent.getStringExtra("reStartString")));
            onSkinChangedListener = new OnActionListener() {
                @Override
                public void onAction() {
                    initSkin();
                }
            };
            // The skin listener is registered for every enabled activity. The other three depend
            // on their opt-in hooks and are null otherwise, which onDestroy checks.
            operatorInfo.addOnSkinChangedListener(onSkinChangedListener);
            if (isUserChanged()) {
                onUserChangedListener = new OnActionListener() {
                    @Override
                    public void onAction() {
                        onUserChanged();
                    }
                };
                operatorInfo.addOnUserChangedListener(onUserChangedListener);
            }
            if (isAdChanged()) {
                onAdChangedListener = new OnAdChangedListener() {
                    @Override
                    public void onChanged(boolean hasAd) {
                        onAdChanged(hasAd);
                    }
                };
                operatorInfo.addOnAdChangedListener(onAdChangedListener);
            }
            if (isAdFreed()) {
                onAdFreedListener = new OnActionListener() {
                    @Override
                    public void onAction() {
                        onAdFreed();
                    }
                };
                operatorInfo.addOnAdFreedListener(onAdFreedListener);
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isEnabled) {
            // Re-registers only callbacks that onPause paused. It then pushes the current
            // availability through the listener, so a change that happened while paused is still
            // handled.
            if (isNetworkCallbackPaused) {
                isNetworkCallbackPaused = false;
                registerNetworkCallback();

                if (networkMonitor != null) {
                    onNetworkChangedListener.onChanged(networkMonitor.isNetworkAvailable());
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isEnabled) {
            if (hasSoftBoard()) {
                ConfigManager.hideSoftBoard(this);
            }
            if (isNetworkCallbacking) {
                isNetworkCallbackPaused = true;
                stopNetworkCallback();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Runs after super so the fragment entries the framework just wrote are removed from the
        // outgoing state.
        clearFragment(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (ConfigManager.shouldChangeFontScale(newConfig)) {
            // The returned value is discarded. The call only makes the overridden getResources
            // reapply the font-scale configuration.
            getResources();
        }
    }

    @Override
    public Resources getResources() {
        return ConfigManager.configFontScale(super.getResources());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isEnabled) {
            operatorInfo.removeOnSkinChangedListener(onSkinChangedListener);
            if (onUserChangedListener != null) {
                operatorInfo.removeOnUserChangedListener(onUserChangedListener);
            }
            if (onAdChangedListener != null) {
                operatorInfo.removeOnAdChangedListener(onAdChangedListener);
            }
            if (onAdFreedListener != null) {
                operatorInfo.removeOnAdFreedListener(onAdFreedListener);
            }
            destroyView();
            // Starts SplashActivity only when this activity was launched with the restart flag and
            // the application reports at most one activity.
            if (MainApplication.getActivityCount() <= 1 && isReStart) {
                Intent restart = new Intent(this, SplashActivity.class);
                startActivity(restart);
            }
        }
    }

    // ==============网络监控注册与停止==================

    /**
     * 网络变化监控实例
     */
    private NetworkMonitor networkMonitor;
    private boolean isNetworkAvailable = false;

    private boolean isNetworkCallbacking = false;

    private boolean isNetworkCallbackPaused = false;

    protected void onNetworkAvailable() {

    }

    protected void registerNetworkCallback() {
        if (networkMonitor != null && !isNetworkCallbacking) {
            isNetworkCallbacking = true;
            networkMonitor.registerNetworkCallback(onNetworkChangedListener);
        }
    }

    /**
     * 不需要时取消网络变化监听
     */
    protected void unregisterNetworkCallback() {
        // Clearing the paused flag keeps onResume from re-registering, unlike the pause path in
        // onPause, which leaves the flag set.
        isNetworkCallbackPaused = false;
        stopNetworkCallback();
    }

    private void stopNetworkCallback() {
        isNetworkCallbacking = false;
        if (networkMonitor != null) {
            networkMonitor.unregisterNetworkCallback(onNetworkChangedListener);
        }
    }

    /**
     * Removes the support-fragments key both at the top level and inside the androidx saved-state
     * registry bundle, since either may hold it.
     */
    private void clearFragment(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
            Bundle bundle = savedInstanceState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
            if (bundle != null) {
                bundle.remove("android:support:fragments");
            }
        }
    }

    private View[] backgroundView;

    /**
     * A null or empty argument is ignored. Otherwise the views are stored and painted at once, and
     * the skin listener repaints them later.
     */
    protected void setBackgroundView(View... views) {
        if (views != null && views.length > 0) {
            backgroundView = views;
            initSkin();
        }
    }

    private void initSkin() {
        Skin skin = ConfigManager.getSelectedSkin(this);
        if (backgroundView != null) {
            for (View v : backgroundView) {
                v.setBackgroundColor(skin.bg);
            }
        }
        if (isShowStatusBar()) {
            StatusBarCompat.setStatusBarColor(BaseActivity.this, skin.bg);
        }
        onSkinChanged(skin);
    }

    protected void onSkinChanged(@NonNull Skin skin) {
    }

    /**
     * Called from onCreate before initData and before any OperatorInfo listeners are added.
     */
    protected abstract void initView();

    protected void initData() {
    }

    protected boolean isEnabled() {
        return true;
    }

    protected void destroyView() {
    }

    protected boolean isUserChanged() {
        return false;
    }

    protected void onUserChanged() {

    }

    protected boolean isAdChanged() {
        return false;
    }

    protected void onAdChanged(boolean hasAd) {

    }

    protected boolean isAdFreed() {
        return false;
    }

    protected void onAdFreed() {

    }

    protected boolean isShowStatusBar() {
        return true;
    }

    protected boolean hasSoftBoard() {
        return false;
    }

}
