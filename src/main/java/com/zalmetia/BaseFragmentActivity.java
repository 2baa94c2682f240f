/*
 * Base activity that builds each screen in onCreate through subclass hooks, calling initView and
 * then initData, and clears it up in onDestroy. When isEnabled() returns false, the activity
 * finishes at once and skips all setup, listener registration and cleanup. Skin, user, ad and
 * ad-freed callbacks are registered on OperatorInfo in onCreate, and the same listener objects are
 * removed in onDestroy. A connectivity callback started by registerNetworkCallback is dropped in
 * onPause and restored in onResume; it reloads web data when a network appears after being absent.
 * Saved fragment state is stripped from the bundles, so the fragment manager finds none to
 * restore.
 */
package com.zalmetia;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.zalmetia.config.ConfigManager;
import com.zalmetia.listener.OnActionListener;
import com.zalmetia.listener.OnAdChangedListener;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.skin.Skin;
import com.zalmetia.statusbar.StatusBarCompat;
import com.zalmetia.task.ThreadUtils;

/**
 * 基类Activity
 *
 */

public abstract class BaseFragmentActivity extends FragmentActivity {
    /**
     * isEnabled caches the isEnabled() hook once in onCreate, and every later lifecycle method
     * checks this field. When isReStart is true, onDestroy of the last remaining activity launches
     * SplashActivity.
     */
    private boolean isEnabled = true, isReStart = false;
    /**
     * isNetworkAvailable is the last known connectivity state, so that only a change from absent
     * to present reloads. isNetworkCallbacking is true while the callback is registered.
     * isNetworkCallbackPaused marks a registration that onPause dropped and onResume must restore.
     */
    private boolean isNetworkAvailable, isNetworkCallbacking, isNetworkCallbackPaused;
    /**
     * These views are recoloured with the skin background by initSkin and are set only through
     * setBackgroundView.
     */
    private View[] backgroundView;
    private OnAdChangedListener onAdChangedListener;
    /**
     * The listeners are kept in fields so onDestroy can remove the exact instances registered in
     * onCreate. The user, ad and ad-freed ones stay null when their opt-in hook returns false.
     */
    private OnActionListener onAdFreedListener, onSkinChangedListener, onUserChangedListener;
    // 是否重新加载网络数据
    protected boolean canReloadNetData = false;
    protected OperatorInfo operatorInfo = OperatorInfo.getInstance();

    /**
     * These are created on the first successful startNetworkCallback and reused, so
     * stopNetworkCallback unregisters the same callback object that was registered.
     */
    private NetworkRequest networkRequest;
    private ConnectivityManager connectivityManager;
    private ExtendNetworkCallback networkCallback;
    // 控制是否来回切换页面时不重新加载网络信息
    protected final void reloadNetData () {
        // The first call only sets the flag, and loadNetData runs from the second call on: calls
        // one, two and three give skip, load, load.
        if (canReloadNetData) {
            loadNetData();
        }
        else {
            canReloadNetData = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must run before super.onCreate, which restores fragments from this bundle;
        // stripping the saved fragment state first leaves nothing to restore.
        clearFragment(savedInstanceState);
        super.onCreate(savedInstanceState);

        // The hook is read once here. When it returns false, the else branch finishes the activity
        // and nothing below is registered, which onDestroy relies on through the same field.
        isEnabled = isEnabled();
        if (isEnabled) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            initView();
            if (!ConfigManager.getShowConceal()) {
                operatorInfo.loadAdBiddingData();
            }
            initData();
            Intent intent = getIntent();
            // A present reStart boolean wins; otherwise the string extra reStartString decides,
            // case-insensitively, so "TRUE" gives true and a missing string gives false.
            isReStart = intent.getBooleanExtra("reStart", "true".equalsIgnoreCase(intent.getStringExtra("reStartString")));
            // This listener is registered for every enabled activity, unlike the three below,
            // which is why onDestroy removes it without a null check.
            onSkinChangedListener = new OnActionListener() {
                @Override
                public void onAction() {
                    initSkin();
                }
            };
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
                    public void onChanged(boolean isOnlySure) {
                        onAdChanged(isOnlySure);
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
        }
        else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a registration dropped by onPause is restored. unregisterNetworkCallback clears the
        // paused flag, so a callback the subclass stopped stays off.
        if (isEnabled && isNetworkCallbackPaused) {
            isNetworkCallbackPaused = false;
            // Only a loss missed while paused is taken in; a network that came back while paused
            // still reloads through onAvailable on registering.
            if (!ConfigManager.isNetWork()) {
                isNetworkAvailable = false;
            }
            startNetworkCallback();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isEnabled) {
            if (hasSoftBoard()) {
                ConfigManager.hideSoftBoard(this);
            }
            // Records that the callback was live so onResume restores it; no connectivity events
            // are received while paused.
            if (isNetworkCallbacking) {
                isNetworkCallbackPaused = true;
                stopNetworkCallback();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This runs after super, because super is what writes the fragment state into outState.
        clearFragment(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (ConfigManager.shouldChangeFontScale(newConfig)) {
            // Called only for its effect of passing the resources through
            // ConfigManager.configFontScale for the new configuration; the return value is
            // dropped.
            getResources();
        }
    }

    // 更改App字体大小
    @Override
    public Resources getResources() {
        return ConfigManager.configFontScale(super.getResources());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded by the same cached flag as onCreate, so a disabled activity that finished early
        // removes nothing and skips destroyView.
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

            // When this is the last activity left (count 1 or less) and it was started with the
            // restart flag, closing it launches SplashActivity.
            if (MainApplication.getActivityCount() <= 1 && isReStart) {
                startActivity(new Intent(BaseFragmentActivity.this, SplashActivity.class));
            }
        }
    }

    // 销毁View时处理
    protected void destroyView() {

    };
    protected boolean hasSoftBoard() {
        return false;
    }
    protected void initData() {

    };
    protected abstract void initView();
    // 是否监听广告变化
    protected boolean isAdChanged() {
        return false;
    }
    // 是否监听广告去除变化
    protected boolean isAdFreed() {
        return false;
    }
    protected boolean isEnabled() {
        return true;
    }
    // 是否设置状态栏颜色
    protected boolean isShowStatusBar() {
        return true;
    }
    // 是否监听用户变化
    protected boolean isUserChanged() {
        return false;
    }
    protected void loadNetData() {};
    // 广告变化时处理
    protected void onAdChanged(boolean isOnlySure) {};
    // 广告去除时处理
    protected void onAdFreed() {};
    // 网络可用时处理
    protected void onNetworkAvailable() {
    }
    // 换肤时处理
    protected void onSkinChanged(Skin skin) {

    }
    // 用户变化时处理
    protected void onUserChanged() {};
    // 注册网络回调
    protected void registerNetworkCallback() {
        // Seeds the state with the current connectivity, so the onAvailable that arrives on
        // registering while already connected does not reload. If the device is offline now, the
        // next network to appear triggers the reload.
        isNetworkAvailable = ConfigManager.isNetWork();
        startNetworkCallback();
    }
    // 取消注册网络回调
    protected void unregisterNetworkCallback() {
        // The paused flag is cleared first so that onResume does not re-register a callback the
        // subclass turned off.
        isNetworkCallbackPaused = false;
        stopNetworkCallback();
    }
    private void startNetworkCallback() {
        try {
            // The flag is set before registering so that repeated calls do not register twice. If
            // registration throws, the catch resets the flag so a later call can retry.
            if (!isNetworkCallbacking) {
                isNetworkCallbacking = true;
                if (connectivityManager == null) {
                    connectivityManager = (ConnectivityManager) MainApplication.getService(Context.CONNECTIVITY_SERVICE);
                    networkRequest = new NetworkRequest.Builder().build();
                    networkCallback = new ExtendNetworkCallback();
                }
                connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
            }
        }
        catch (Throwable e) {
            isNetworkCallbacking = false;
        }
    }
    private void stopNetworkCallback() {
        // Unregisters only while registered, because ConnectivityManager throws for a callback it
        // does not know.
        if (isNetworkCallbacking) {
            isNetworkCallbacking = false;
            if (connectivityManager != null) {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            }
        }
    }

    private void clearFragment(Bundle bundle) {
        if (bundle != null) {
            // android:support:fragments is the key under which the fragment activity saves its
            // fragments; the same key is also removed from the nested saved-state registry bundle.
            bundle.remove("android:support:fragments");
            Bundle lifecycleBundle = bundle.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
            if (lifecycleBundle != null) {
                lifecycleBundle.remove("android:support:fragments");
            }
        }
    }

    // 设置背景控件
    protected void setBackgroundView(View... viewArray) {
        // A null or empty argument is ignored and keeps any views set earlier; otherwise the
        // current skin is applied at once.
        if (viewArray != null && viewArray.length > 0) {
            backgroundView = viewArray;
            initSkin();
        }
    }
    //初始化颜色
    private void initSkin() {
        // Called from setBackgroundView and from the skin-changed listener. A theme switch
        // recolours the background views and, if enabled, the status bar, then passes the skin to
        // onSkinChanged.
        Skin selectedSkin = ConfigManager.getSelectedSkin();
        if (backgroundView != null) {
            for (View view : backgroundView) {
                view.setBackgroundColor(selectedSkin.bg);
            }
        }
        if (isShowStatusBar()) {
            StatusBarCompat.setStatusBarColor(this, selectedSkin.bg);
        }
        onSkinChanged(selectedSkin);
    }

    class ExtendNetworkCallback extends ConnectivityManager.NetworkCallback {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            // Runs on the connectivity callback thread. Only a change from no network to a network
            // reloads, so further onAvailable calls while already connected do nothing.
            if (!isNetworkAvailable) {
                isNetworkAvailable = true;
                // The work is posted to the UI thread. Web data always reloads, but the subclass
                // hook runs only if ConfigManager.isRunning accepts this activity.
                ThreadUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        operatorInfo.loadWebData(true);
                        if (ConfigManager.isRunning(BaseFragmentActivity.this)) {
                            onNetworkAvailable();
                        }
                    }
                });
            }
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            // Clearing the flag lets the next onAvailable trigger a reload.
            isNetworkAvailable = false;
        }
    }
}
