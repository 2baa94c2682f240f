/*
 * Base activity that runs initView and then initData in onCreate only when isEnabled() returns
 * true; otherwise it finishes at once. It registers no skin, user or ad listeners and keeps saved
 * fragment state. A connectivity callback started by registerNetworkCallback is dropped in onPause
 * and restored in onResume. The callback reloads web data through OperatorInfo when a network
 * appears after being absent. onDestroy calls destroyView and may launch SplashActivity.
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
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.zalmetia.config.ConfigManager;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.task.ThreadUtils;

/**
 * 基类Activity
 */
public abstract class BaseOtherFragmentActivity extends FragmentActivity {
    private boolean isEnabled = true;
    /**
     * isNetworkCallbacking tracks registration, and isNetworkCallbackPaused marks a registration
     * dropped by onPause. isNetworkAvailable holds the last known state, so only an
     * absent-to-present change reloads.
     */
    private boolean isNetworkAvailable, isNetworkCallbacking, isNetworkCallbackPaused, isReStart;
    protected OperatorInfo operatorInfo = OperatorInfo.getInstance();
    // 是否重新加载网络数据
    protected boolean canReloadNetData = false;
    private NetworkRequest networkRequest;
    private ConnectivityManager connectivityManager;
    private ExtendNetworkCallback networkCallback;
    // 控制是否来回切换页面时不重新加载网络信息
    protected final void reloadNetData () {
        // The first call only sets the flag, and loads start from the second call: calls one, two
        // and three give skip, load, load.
        if (canReloadNetData) {
            loadNetData();
        }
        else {
            canReloadNetData = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hook is cached once. When it returns false, the activity finishes, and onPause,
        // onResume and onDestroy skip their work through this field.
        isEnabled = isEnabled();
        if (isEnabled) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            initView();
            if (!ConfigManager.getShowConceal()) {
                operatorInfo.loadAdBiddingData();
            }
            initData();
            Intent intent = getIntent();
            // A present reStart boolean wins; otherwise reStartString decides, case-insensitively,
            // so "True" gives true and no extra gives false.
            isReStart = intent.getBooleanExtra("reStart", "true".equalsIgnoreCase(intent.getStringExtra("reStartString")));
        }
        else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a registration dropped by onPause is restored. unregisterNetworkCallback clears the
        // flag, so a deliberate stop survives resume.
        if (isEnabled && isNetworkCallbackPaused) {
            isNetworkCallbackPaused = false;
            // A loss missed while paused clears the flag, so the network's return reloads.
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
            if (isNetworkCallbacking) {
                isNetworkCallbackPaused = true;
                stopNetworkCallback();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (ConfigManager.shouldChangeFontScale(newConfig)) {
            // Called for its effect of passing the resources through
            // ConfigManager.configFontScale; the return value is dropped.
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
        if (isEnabled) {
            destroyView();
            // Launches SplashActivity when this was the last activity (count 1 or less) and was
            // started with the restart flag.
            if (MainApplication.getActivityCount() <= 1 && isReStart) {
                startActivity(new Intent(BaseOtherFragmentActivity.this, SplashActivity.class));
            }
        }
    }

    protected boolean hasSoftBoard() {
        return false;
    }
    protected void initData() {}
    protected abstract void initView();
    // 是否启用
    protected boolean isEnabled() {
        return true;
    }
    protected void loadNetData() {};
    // 销毁View时处理
    protected void destroyView() {

    };
    // 网络可用时处理
    protected void onNetworkAvailable() {

    }
    // 注册网络回调
    protected void registerNetworkCallback() {
        // Seeds the current state, so registering while connected does not reload, while
        // registering offline lets the first network to appear reload.
        isNetworkAvailable = ConfigManager.isNetWork();
        startNetworkCallback();
    }
    // 取消注册网络回调
    protected void unregisterNetworkCallback() {
        isNetworkCallbackPaused = false;
        stopNetworkCallback();
    }
    private void startNetworkCallback() {
        try {
            // The flag is set before registering to block a double registration, and the catch
            // resets it so a failed attempt can be retried.
            if (!isNetworkCallbacking) {
                isNetworkCallbacking = true;
                // Created once and reused, so the later unregister receives the same callback
                // object.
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
        // Unregisters only while registered, because the platform throws for a callback it does
        // not know.
        if (isNetworkCallbacking) {
            isNetworkCallbacking = false;
            if (connectivityManager != null) {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            }
        }
    }

    class ExtendNetworkCallback extends ConnectivityManager.NetworkCallback {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            // Runs on the connectivity thread; repeated onAvailable calls while already connected
            // do nothing.
            if (!isNetworkAvailable) {
                isNetworkAvailable = true;
                // The work is posted to the UI thread. Web data always reloads, but the subclass
                // hook runs only if ConfigManager.isRunning accepts this activity.
                ThreadUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        operatorInfo.loadWebData(true);
                        if (ConfigManager.isRunning(BaseOtherFragmentActivity.this)) {
                            onNetworkAvailable();
                        }
                    }
                });
            }
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            // Clearing the flag lets the next onAvailable reload again.
            isNetworkAvailable = false;
        }
    }
}
