/*
 * Static entry point for runtime permission requests built on XXPermissions. request attaches a
 * PermissionDescription popup and, when the result arrives, either calls onGranted or decides
 * whether the user is blocked for good. A permission counts as don't-ask-again only on a denial
 * after the first one the library reported that way, tracked by a boolean per permission name in
 * SharedPreferences. PermissionParam then chooses between a settings dialog and a short toast. The
 * other methods forward to XXPermissions to check grants or open the permission settings screen.
 */
package com.zalmetia.permission;

import static com.zalmetia.MainApplication.getResString;
import static com.zalmetia.config.ConfigManager.getSharedPreferences;
import static com.zalmetia.config.ConfigManager.getSharedPreferencesEditor;
import static com.zalmetia.config.ConfigManager.isRunning;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.base.IPermission;
import com.zalmetia.R;
import com.zalmetia.dialog.PermissionDialog;
import com.zalmetia.view.extend.ToastDialog;

import java.util.List;

/**
 * 权限管理
 */
public class PermissionManager {

    /**
     * Private constructor; the class is used only through its static methods.
     */
    private PermissionManager() {
    }

    /**
     * 申请权限
     *
     * @param activity        Activity
     * @param permissionParam 权限的信息
     * @param listener        权限结果监听
     * @param permissions     权限集合
     */
    public static void request(Activity activity, PermissionParam permissionParam, OnPermissionListener listener, List<IPermission> permissions) {
        // For an activity that is not running the method returns without calling the listener at
        // all.
        if (!isRunning(activity)) {
            return;
        }
        XXPermissions.with(activity)
                .permissions(permissions)
                .description(new PermissionDescription(permissionParam))
                .request(new OnPermissionCallback() {
                    @Override
                    public void onPermissionResult(List<IPermission> successList, List<IPermission> failList) {
                        // onGranted is called only when no requested permission failed.
                        if (failList.isEmpty()) {
                            listener.onGranted();
                        } else {
                            SharedPreferences preferences = getSharedPreferences();
                            SharedPreferences.Editor editor = getSharedPreferencesEditor();

                            boolean hasEdit = false;
                            boolean doNotAsk = false;
                            for (int i = 0; i < failList.size(); ++i) {
                                IPermission permission = failList.get(i);
                                // The first time the library reports don't-ask-again for a
                                // permission, only the flag is saved and doNotAsk stays false. On
                                // a later denial with the flag already saved, doNotAsk becomes
                                // true. Example: a user ticks "don't ask" and denies, giving false
                                // and saving the flag; the next request denies straight away,
                                // giving true. One flagged permission is enough.
                                if (XXPermissions.isDoNotAskAgainPermission(activity, permission)) {
                                    if (preferences.getBoolean(permission.getPermissionName(), false)) {
                                        doNotAsk = true;
                                    } else {
                                        editor.putBoolean(permission.getPermissionName(), true);
                                        hasEdit = true;
                                    }
                                }
                            }
                            // Preferences are written only when a new flag was added, and apply
                            // writes them asynchronously.
                            if (hasEdit) {
                                editor.apply();
                            }
                            // The listener receives the full requested list, including permissions
                            // that were granted, not failList.
                            listener.onDenied(permissions, doNotAsk);
                            if (permissionParam != null) {
                                // The dialog takes precedence over the toast. The toast appears
                                // whenever the dialog is not chosen, including a doNotAsk case
                                // where isDeniedDialog is false. The dialog title takes permission
                                // then action, and the toast takes action then permission.
                                if (doNotAsk && permissionParam.isDeniedDialog) {
                                    // 弹出权限拒绝对话框
                                    new PermissionDialog(activity, permissions, String.format(getResString(R.string.permission_denied_title), permissionParam.permission, permissionParam.action)).show();
                                } else if (permissionParam.isDeniedTip) {
                                    // 弹出文字提示
                                    ToastDialog.show(String.format(getResString(R.string.permission_short_tip), permissionParam.action, permissionParam.permission), Toast.LENGTH_SHORT);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 判断权限集合是否拥有
     */
    public static boolean isGranted(Context context, List<IPermission> permissions) {
        // True only if every permission in the list is granted, as XXPermissions reports it.
        return XXPermissions.isGrantedPermissions(context, permissions);
    }

    /**
     * 跳转到权限设置
     */
    public static void openPermissionSetting(Context context) {
        // With no permission list the library opens its general permission settings page.
        XXPermissions.startPermissionActivity(context);
    }

    /**
     * 跳转到权限设置
     *
     * @param context     Context
     * @param permissions 权限集合
     */
    public static void openPermissionSetting(Context context, List<IPermission> permissions) {
        // Passing the list lets the library pick the settings page that fits those permissions.
        XXPermissions.startPermissionActivity(context, permissions);
    }

    /**
     * 跳转到权限设置
     *
     * @param activity    Activity
     * @param permissions 权限集合
     * @param requestCode RequestCode
     */
    public static void openPermissionSetting(Activity activity, List<IPermission> permissions, int requestCode) {
        // The requestCode lets the activity receive the result when the settings screen returns.
        XXPermissions.startPermissionActivity(activity, permissions, requestCode);
    }
}
