/*
 * Helps the user get location working, with buttons that open the system location settings,
 * request coarse and fine location permission, show help, close, or retry. show builds the dialog
 * only when ConfigManager.isRunning passes and wires every button. How the permission button looks
 * and behaves depends on whether both permissions are already granted when the dialog opens. Retry
 * closes the dialog and calls the OnActionListener given to the constructor.
 */
package com.zalmetia.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;
import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.http.UrlHandler;
import com.zalmetia.listener.OnActionListener;
import com.zalmetia.permission.OnPermissionListener;
import com.zalmetia.permission.PermissionManager;
import com.zalmetia.permission.PermissionParam;
import com.zalmetia.view.extend.ToastDialog;

import java.util.Arrays;
import java.util.List;

public class LocationDialog {
    private final Activity activity;
    /**
     * Called by the retry button with no null check, so it must not be null.
     */
    private final OnActionListener onRetryListener;

    public LocationDialog(Activity activity, OnActionListener onRetryListener) {
        this.activity = activity;
        this.onRetryListener = onRetryListener;
    }

    public void show() {
        if (ConfigManager.isRunning(activity)) {
            final AlertDialog alert = new AlertDialog.Builder(activity).create();
            alert.show();
            Window window = alert.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout((int) Math.ceil(ConfigManager.getScreenSize(activity).getWidth() * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);

            alert.setContentView(R.layout.dialog_location);

            //打开服务
            alert.findViewById(R.id.dialog_location_open_service).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // When no activity resolves this settings action, a short open_failed
                        // toast is shown instead of starting it. Any Throwable thrown while
                        // building or starting the intent is caught and shown with the same toast.
                        if (intent.resolveActivity(activity.getPackageManager()) != null) {
                            activity.startActivity(intent);
                        } else {
                            ToastDialog.show(R.string.open_failed, Toast.LENGTH_SHORT);
                        }
                    } catch (Throwable e) {
                        ToastDialog.show(R.string.open_failed, Toast.LENGTH_SHORT);
                    }
                }
            });

            //打开权限
            final Button openOpermission = alert.findViewById(R.id.dialog_location_open_permission);
            // Checked once, when the dialog opens. A grant made elsewhere while the dialog is up
            // does not change the button until the dialog is shown again.
            if (PermissionManager.isGranted(activity, Arrays.asList(PermissionLists.getAccessCoarseLocationPermission(), PermissionLists.getAccessFineLocationPermission()))) {
                // In the already-granted case, the button turns gray with the opened text and gets
                // no click listener, so tapping it does nothing.
                openOpermission.setBackgroundResource(R.drawable.button_gray_style);
                openOpermission.setText(MainApplication.getResString(R.string.location_opened_permission));
            } else {
                openOpermission.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PermissionParam param = new PermissionParam(MainApplication.getResString(R.string.permission_action_location), MainApplication.getResString(R.string.permission_location), true);
                        PermissionManager.request(activity, param, new OnPermissionListener() {
                            @Override
                            public void onGranted() {
                                openOpermission.setBackgroundResource(R.drawable.button_gray_style);
                                openOpermission.setText(MainApplication.getResString(R.string.location_opened_permission));
                            }

                            @Override
                            public void onDenied(List<IPermission> permissions, boolean never) {

                            }
                        }, Arrays.asList(PermissionLists.getAccessCoarseLocationPermission(), PermissionLists.getAccessFineLocationPermission()));
                    }
                });
            }

            //关闭
            alert.findViewById(R.id.dialog_location_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ConfigManager.isRunning(activity)) {
                        alert.dismiss();
                    }
                }
            });

            //帮助
            alert.findViewById(R.id.dialog_location_help).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlHandler handle = new UrlHandler();
                    // Help runs without the isRunning guard and leaves the dialog open.
                    handle.openLocation(activity);
                }
            });

            //重试
            alert.findViewById(R.id.dialog_location_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed only while the guard passes, but the retry action
                    // runs either way.
                    if (ConfigManager.isRunning(activity)) {
                        alert.dismiss();
                    }
                    onRetryListener.onAction();
                }
            });
        }
    }
}
