/*
 * Shows a popup at the top of the screen explaining why permissions are being requested, while the
 * permission library handles the request. askWhetherRequestPermission proceeds at once.
 * onRequestPermissionStart schedules the popup 350 ms later on the shared main-thread handler
 * under this instance's token. onRequestPermissionEnd cancels that pending post and closes the
 * popup. showPopupWindow fills the texts from PermissionParam and also closes the popup when the
 * host activity is destroyed, through its lifecycle for CommentActivity and through activity
 * lifecycle callbacks otherwise.
 */
package com.zalmetia.permission;

import static com.zalmetia.MainApplication.getResString;
import static com.zalmetia.config.ConfigManager.isRunning;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.hjq.permissions.OnPermissionDescription;
import com.hjq.permissions.permission.base.IPermission;
import com.zalmetia.CommentActivity;
import com.zalmetia.R;
import com.zalmetia.view.extend.AdaptiveTextView;

import java.util.List;

/**
 * 权限描述实现类
 */
public final class PermissionDescription implements OnPermissionDescription {

    /**
     * 主线程 Handler
     */
    public static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Handler 主线程的 token
     */
    private final Object handlerToken = new Object();

    /**
     * 向用户申请的行为
     */
    private final PermissionParam permissionParam;

    /**
     * 申请权限弹窗
     */
    private PopupWindow popupWindow;

    /**
     * A null permissionParam turns the popup off entirely; both the start callback and
     * showPopupWindow return early.
     */
    public PermissionDescription(PermissionParam permissionParam) {
        this.permissionParam = permissionParam;
    }

    @Override
    public void askWhetherRequestPermission(Activity activity, List<IPermission> permissions, Runnable requestCallback, Runnable cancelCallback) {
        // Only requestCallback is run, never cancelCallback, so the request goes ahead without
        // asking the user first.
        requestCallback.run();
    }

    @Override
    public void onRequestPermissionStart(@NonNull Activity activity, List<IPermission> permissions) {
        if (permissionParam == null) {
            return;
        }
        // 延迟显示权限说明弹窗
        handler.postAtTime(new Runnable() {
            // The 350 ms delay means a request that ends sooner, e.g. after 200 ms, has its post
            // removed in onRequestPermissionEnd and no popup ever appears.
            @Override
            public void run() {
                showPopupWindow(activity);
            }
        }, handlerToken, SystemClock.uptimeMillis() + 350);
    }

    @Override
    public void onRequestPermissionEnd(Activity activity, List<IPermission> permissions) {
        // The handler is static and shared, so removing by this instance's token cancels only its
        // own pending post.
        handler.removeCallbacksAndMessages(handlerToken);
        dismissPopupWindow();
    }

    /**
     * 弹出权限说明弹窗
     *
     * @param activity     Activity
     */
    private void showPopupWindow(Activity activity) {
        // Any popup still showing is closed first, so repeated calls do not stack windows.
        dismissPopupWindow();

        if (permissionParam == null) {
            return;
        }
        // The post runs 350 ms after scheduling, so the activity may no longer be running by then;
        // nothing is shown in that case.
        if (!isRunning(activity)) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) activity.getWindow().getDecorView();
        // 弹窗布局
        @SuppressLint("InflateParams")
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_tip, viewGroup, false);
        // 显示行为
        AdaptiveTextView title = contentView.findViewById(R.id.popup_title);
        // The title takes the action only, and the tip takes the action then the permission, so
        // the format strings' placeholders must follow that order.
        title.setText(String.format(getResString(R.string.permission_tip_title), permissionParam.action));
        // 使用提示
        ((TextView) contentView.findViewById(R.id.popup_tip)).setText(String.format(getResString(R.string.permission_tip), permissionParam.action, permissionParam.permission));

        // 弹窗实例
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 背景颜色
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置允许点击外部隐藏
        popupWindow.setTouchable(true);
        // Together with the background drawable set above, this lets a touch outside the popup
        // close it.
        popupWindow.setOutsideTouchable(true);
        // 显示弹出
        popupWindow.showAtLocation(viewGroup, Gravity.TOP, 0, 0);

        // For CommentActivity the lifecycle observer removes itself on destroy and then closes the
        // popup.
        if (activity instanceof CommentActivity) {
            CommentActivity commentActivity = (CommentActivity) activity;
            commentActivity.getLifecycle().addObserver(new DefaultLifecycleObserver() {
                @Override
                public void onDestroy(@NonNull LifecycleOwner lifecycleOwner) {
                    commentActivity.getLifecycle().removeObserver(this);
                    dismissPopupWindow();
                }
            });
        } else {
            // 创建 Activity 生命周期监听
            Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

                @Override
                public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
                }

                @Override
                public void onActivityStarted(@NonNull Activity activity) {
                }

                @Override
                public void onActivityResumed(@NonNull Activity activity) {
                }

                @Override
                public void onActivityPaused(@NonNull Activity activity) {
                }

                @Override
                public void onActivityStopped(@NonNull Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
                }

                @Override
                public void onActivityDestroyed(@NonNull Activity destroyActivity) {
                    // The callback may hear of every activity's destruction, so it reacts only to
                    // the activity that showed the popup.
                    if (destroyActivity == activity) {
                        // Unregistration uses the same object the callback was registered on: the
                        // activity from API 29, the Application before that.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            destroyActivity.unregisterActivityLifecycleCallbacks(this);
                        } else {
                            destroyActivity.getApplication().unregisterActivityLifecycleCallbacks(this);
                        }
                        dismissPopupWindow();
                    }
                }
            };
            // From API 29 callbacks can be registered on the activity itself; older versions need
            // the Application.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                activity.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
            } else {
                activity.getApplication().registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
            }
        }
    }

    private void dismissPopupWindow() {
        // The reference is cleared only while the popup is showing; one already closed by an
        // outside touch keeps its reference until the next show replaces it.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
}
