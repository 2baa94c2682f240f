/*
 * Base activity that decides once whether the page may run, sets up network-recovery handling and
 * font scaling, and can relaunch the splash screen when the app is left. onCreate runs
 * isEnabled(), then initView(), optional network monitor setup, then initData(). Subclasses opt
 * into network callbacks through registerNetworkCallback(); onPause removes a live callback and
 * onResume puts it back and replays the current availability. isNetworkCallbacking records whether
 * the listener is registered, and isNetworkCallbackPaused records whether it was removed only
 * because of a pause.
 */
package com.zalmetia;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.zalmetia.config.ConfigManager;
import com.zalmetia.config.NetworkMonitor;
import com.zalmetia.listener.OnValueChangedListener;
import com.zalmetia.model.OperatorInfo;

public abstract class BaseOtherActivity extends AppCompatActivity {

    private boolean isEnabled = true;//当前页面是否有效
    private boolean isReStart = false;//退出应用后是否重新启动

    //网络监听
    private NetworkMonitor networkMonitor;
    /**
     * Acts only when the reported state differs from isNetworkAvailable, so repeated reports are
     * ignored. A switch to available always calls loadWebData(true), but calls
     * onNetworkAvailable() only when ConfigManager reports this activity as running.
     */
    private final OnValueChangedListener<Boolean> onNetworkChangedListener = new OnValueChangedListener<Boolean>() {//网络变化时回调
        @Override
        public void onChanged(Boolean isAvailable) {
            if (isNetworkAvailable != isAvailable) {
                isNetworkAvailable = isAvailable;
                if (isAvailable) {//网络恢复时
                    operatorInfo.loadWebData(true);
                    if (ConfigManager.isRunning(BaseOtherActivity.this)) {//当前应用运行在前台时
                        onNetworkAvailable();
                    }
                }
            }
        }
    };
    /**
     * Seeded in onCreate from the monitor; if no monitor is created it stays false, so the first
     * true report counts as a recovery.
     */
    private boolean isNetworkAvailable = false;//当前网络是否可用
    private boolean isNetworkCallbacking = false;//当前网络监听是否已启动
    /**
     * Set only when onPause removes a registered callback, so onResume re-registers just those;
     * unregisterNetworkCallback clears it, so a deliberate stop is not undone by the next resume.
     */
    private boolean isNetworkCallbackPaused = false;

    /**
     * The first reloadNetData() call only arms this flag; later calls run loadNetData(). Example:
     * first call sets it true and loads nothing, the second call loads.
     */
    protected boolean canReloadNetData = false;

    /**
     * 重新加载网络数据
     */
    protected final void reloadNetData() {
        if (canReloadNetData) {
            loadNetData();
        } else {
            canReloadNetData = true;
        }
    }

    protected OperatorInfo operatorInfo = OperatorInfo.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Evaluated once and cached; when false the activity finishes, and onResume, onPause and
        // onDestroy skip their work because they test this field.
        isEnabled = isEnabled();
        if (isEnabled) {
            //键盘弹出时布局向上移
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            initView();
            // The monitor is only obtained here; when getShowConceal() is true networkMonitor
            // stays null and registering or stopping the callback does nothing.
            if (!ConfigManager.getShowConceal()) {
                networkMonitor = NetworkMonitor.getInstance();
                isNetworkAvailable = networkMonitor.isNetworkAvailable();
                operatorInfo.loadAdBiddingData();
            }
            initData();
            Intent intent = getIntent();
            // The boolean extra "reStart" wins when present; otherwise the fallback is the string
            // extra "reStartString" compared case-insensitively, so "TRUE" gives true and a
            // missing string gives false.
            isReStart = intent.getBooleanExtra("reStart", "true".equalsIgnoreCase(intent.getStringExtra("reStartString")));
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Changes during the pause were missed, so after re-registering the current state is
        // replayed; the listener ignores it if nothing changed.
        if (isEnabled && isNetworkCallbackPaused) {
            isNetworkCallbackPaused = false;
            registerNetworkCallback();
            if (networkMonitor != null) {
                onNetworkChangedListener.onChanged(networkMonitor.isNetworkAvailable());
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isEnabled) {
            if (hasSoftBoard()) {
                //暂停时隐藏键盘
                ConfigManager.hideSoftBoard(this);
            }
            if (isNetworkCallbacking) {
                isNetworkCallbackPaused = true;
                stopNetworkCallback();
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Calling getResources() re-applies the font scale through the override below.
        if (ConfigManager.shouldChangeFontScale(newConfig)) {
            //重新配置字体缩放
            getResources();
        }
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        return ConfigManager.configFontScale(resources);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isEnabled) {
            destroyView();
            // Starts SplashActivity when MainApplication reports one activity or fewer and a
            // restart was requested through the intent.
            if (MainApplication.getActivityCount() <= 1 && isReStart) {//退出应用时
                Intent intent1 = new Intent(this, SplashActivity.class);
                startActivity(intent1);
            }
        }
    }


    /**
     * 初始化，当前页面有效时执行该方法
     */
    protected abstract void initView();

    /**
     * 初始化数据，当前页面有效时执行该方法
     */
    protected void initData() {}

    /**
     * 销毁视图，当前页面有效时执行该方法
     */
    protected void destroyView() {}


    /**
     * 加载网络数据，由reloadNetData调用
     */
    protected void loadNetData() {}

    /**
     * 当网络可用时，再次加载网络数据
     * 只有网络从不可用到可用时调用该方法
     */
    protected void onNetworkAvailable() {}

    /**
     * 当前页面是否有效
     */
    protected boolean isEnabled() {
        return true;
    }

    /**
     * 当前页面是否有键盘
     */
    protected boolean hasSoftBoard() {
        return false;
    }


    //注册并开启网络回调监听
    protected void registerNetworkCallback() {
        if (networkMonitor != null) {
            // Guards against registering the same listener twice.
            if (!isNetworkCallbacking) {
                isNetworkCallbacking = true;
                networkMonitor.registerNetworkCallback(onNetworkChangedListener);
            }
        }
    }

    //关闭网络回调监听
    protected void unregisterNetworkCallback() {
        isNetworkCallbackPaused = false;
        stopNetworkCallback();
    }

    private void stopNetworkCallback() {
        // The flag is cleared even when there is no monitor, so a later registerNetworkCallback()
        // can run.
        isNetworkCallbacking = false;
        if (networkMonitor != null) {
            networkMonitor.unregisterNetworkCallback(onNetworkChangedListener);
        }
    }

}
