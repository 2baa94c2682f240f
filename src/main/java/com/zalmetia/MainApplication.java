/*
 * Application-wide singleton that other classes reach through static helpers for strings, colours,
 * services and the content resolver. Lifecycle callbacks keep counts of existing and started
 * activities. onCreate restores the saved night mode, sets up ImageLoader and User, and runs
 * initConceal only when ConfigManager says the privacy prompt is no longer needed. initAd marks ad
 * setup as done, notifies waiting listeners, then starts TTAdSdk, whose success callback notifies
 * a second listener list. notifyListeners posts to the main thread and empties the list it was
 * given, so each queued listener fires once.
 */
package com.zalmetia;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.wrapper.RefreshHeaderWrapper;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.http.HttpImageDownloader;
import com.zalmetia.listener.OnActionListener;
import com.zalmetia.model.ad.api.ChuanShanJiaAd;
import com.zalmetia.refresh.BallBeatFooter;
import com.zalmetia.social.user.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口
 */
public class MainApplication extends Application
{

    /**
     * Assigned in onCreate; every static helper dereferences it, so they must not be called before
     * onCreate runs.
     */
    private static MainApplication application;

    /**
     * Lets notifyListeners run callbacks on the UI thread whatever thread initAd was called from.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 已创建未销毁的页面数、已启动未停止的页面数
     */
    private static int activityCount, startedCount;

    /**
     * 系统字体缩放
     */
    private static float fontScale = 1;

    /**
     * isConcealInit is set only by initConceal; once isAdInit is true, later initAd calls just
     * notify and return.
     */
    private static boolean isConcealInit, isAdInit;
    /**
     * Listeners waiting for initAd; emptied each time they are notified.
     */
    private static final List<OnActionListener> onAdInitListeners = new ArrayList<>();
    /**
     * Listeners waiting for TTAdSdk.start to report success.
     */
    private static final List<OnActionListener> onCsjAdInitListeners = new ArrayList<>();

    /**
     * Runs once when the class loads, before any layout builds a SmartRefreshLayout, so these
     * header and footer creators become the app-wide defaults.
     */
    static
    {
        // 刷新控件的下拉头部和加载更多的底部
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new RefreshHeaderWrapper(new ProgressBar(context)));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new BallBeatFooter(context));
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        application = this;
        // Captured at start; onConfigurationChanged keeps it current when the system setting
        // changes.
        fontScale = getResources().getConfiguration().fontScale;
        // Uses the same "themeMode" key that setThemeMode writes; when nothing is stored, the app
        // follows the system setting.
        AppCompatDelegate.setDefaultNightMode(ConfigManager.getSharedPreferences()
                .getInt("themeMode", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM));
        // 图片加载（列表、头像用ImageLoader）和本地社交帐号
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).imageDownloader(new HttpImageDownloader(this)).build());
        User.init(this);
        // Created/destroyed and started/stopped are counted separately. With one page open and a
        // second pushed over it, activityCount is 2 while startedCount drops back to 1 once the
        // first page stops.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks()
        {
            @Override
            public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState)
            {
                activityCount++;
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity)
            {
                startedCount++;
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity)
            {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity)
            {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity)
            {
                startedCount--;
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState)
            {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity)
            {
                activityCount--;
            }
        });

        // 已同意隐私协议时直接初始化
        if (!ConfigManager.getShowConceal())
        {
            initConceal();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        fontScale = newConfig.fontScale;
    }

    public static MainApplication getApplication()
    {
        return application;
    }

    public static ContentResolver getContent()
    {
        return application.getContentResolver();
    }

    public static Object getService(String name)
    {
        return application.getSystemService(name);
    }

    public static String getResString(int resId)
    {
        return application.getString(resId);
    }

    public static int getResColor(int resId)
    {
        return ContextCompat.getColor(application, resId);
    }

    public static String[] getStringArray(int resId)
    {
        return application.getResources().getStringArray(resId);
    }

    public static int getActivityCount()
    {
        return activityCount;
    }

    public static boolean isForeground()
    {
        // True while at least one activity is between onStart and onStop.
        return startedCount > 0;
    }

    /**
     * 系统字体缩放（不含应用设置的字体大小）
     */
    public static float getFontScale()
    {
        return fontScale;
    }

    /**
     * 设置并保存深色模式
     */
    public static void setThemeMode(int mode)
    {
        ConfigManager.getSharedPreferencesEditor().putInt("themeMode", mode).apply();
        AppCompatDelegate.setDefaultNightMode(mode);
    }

    /**
     * 同意隐私协议后的初始化
     */
    public static void initConceal()
    {
        isConcealInit = true;
    }

    /**
     * 初始化广告，完成后回调（已完成时立即回调）
     */
    public static void initAd(OnActionListener listener)
    {
        // The same listener is never queued twice, and a null listener can still trigger
        // initialization.
        if (listener != null && !onAdInitListeners.contains(listener))
        {
            onAdInitListeners.add(listener);
        }
        // Even when setup is already done, the listener runs later on the main thread rather than
        // inside this call.
        if (isAdInit)
        {
            notifyListeners(onAdInitListeners);
            return;
        }
        if (!isConcealInit)
        {
            initConceal();
        }
        // isAdInit and the first notification come before TTAdSdk.init, so onAdInitListeners do
        // not wait for the SDK to start; only the second list waits for start success.
        isAdInit = true;
        notifyListeners(onAdInitListeners);
        // 穿山甲启动完成后，短视频、短剧才能初始化
        TTAdSdk.init(application, new TTAdConfig.Builder().appId(ChuanShanJiaAd.APPID).build());
        // On failure nothing is notified, and the queued listeners stay in onCsjAdInitListeners.
        TTAdSdk.start(new TTAdSdk.Callback()
        {
            @Override
            public void success()
            {
                notifyListeners(onCsjAdInitListeners);
            }

            @Override
            public void fail(int code, String msg)
            {
            }
        });
    }

    /**
     * 回调并移除监听，在主线程执行
     */
    private static void notifyListeners(final List<OnActionListener> listeners)
    {
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // The list is copied before clearing, so a listener that re-registers from
                // onAction goes into the emptied list instead of the one being iterated.
                List<OnActionListener> list = new ArrayList<>(listeners);
                listeners.clear();
                for (OnActionListener listener : list)
                {
                    listener.onAction();
                }
            }
        });
    }

    public static void removeOnAdInitListener(OnActionListener listener)
    {
        onAdInitListeners.remove(listener);
    }

    public static void addOnCsjAdInitListener(OnActionListener listener)
    {
        // If the SDK is already ready, the listener runs at once on the caller's thread and is not
        // stored; otherwise it is queued once.
        if (TTAdSdk.isSdkReady())
        {
            listener.onAction();
        }
        else if (!onCsjAdInitListeners.contains(listener))
        {
            onCsjAdInitListeners.add(listener);
        }
    }

    public static void removeOnCsjAdInitListener(OnActionListener listener)
    {
        onCsjAdInitListeners.remove(listener);
    }
}
