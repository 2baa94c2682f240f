/*
 * Tells the user, under a given title, that permissions are needed, and offers to open the system
 * settings for them. show builds the dialog only when ConfigManager.isRunning passes. The sure
 * button closes the dialog, opens the settings for the given permissions through PermissionManager
 * and then reports onSure. The cancel button, back press and outside touch all report onCancel.
 */
package com.zalmetia.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.hjq.permissions.permission.base.IPermission;
import com.zalmetia.R;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.listener.OnDialogListener;
import com.zalmetia.permission.PermissionManager;
import com.zalmetia.view.extend.AdaptiveTextView;

import java.util.List;

public class PermissionDialog {
    private final Activity activity;
    /**
     * Passed unchanged to PermissionManager.openPermissionSetting when sure is pressed.
     */
    private final List<IPermission> permissions;
    private final String title;
    private OnDialogListener onDialogListener;

    public PermissionDialog(Activity activity, List<IPermission> permissions, String title) {
        this.activity = activity;
        this.permissions = permissions;
        this.title = title;
    }

    public void show() {
        if (ConfigManager.isRunning(activity)) {
            final AlertDialog alert = new AlertDialog.Builder(activity).create();
            // Cancelable, so back press and outside touch reach the cancel listener below.
            alert.setCancelable(true);
            alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (onDialogListener != null) {
                        // The dismiss() calls in the buttons do not trigger this, which is why the
                        // cancel button calls onCancel itself.
                        onDialogListener.onCancel();
                    }
                }
            });
            alert.show();
            Window window = alert.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout((int) Math.ceil(ConfigManager.getScreenSize(activity).getWidth() * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);

            alert.setContentView(R.layout.dialog_permission);

            AdaptiveTextView titleText = alert.findViewById(R.id.dialog_permission_title);
            titleText.setText(title);

            alert.findViewById(R.id.dialog_permission_sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dismiss is skipped when the guard fails, yet the settings screen still
                    // opens and onSure still fires.
                    if (ConfigManager.isRunning(activity)) {
                        alert.dismiss();
                    }
                    // Settings are opened before onSure, so the listener runs after the request to
                    // open them has been made.
                    PermissionManager.openPermissionSetting(activity, permissions);
                    if (onDialogListener != null) {
                        onDialogListener.onSure();
                    }
                }
            });

            alert.findViewById(R.id.dialog_permission_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ConfigManager.isRunning(activity)) {
                        alert.dismiss();
                    }
                    if (onDialogListener != null) {
                        onDialogListener.onCancel();
                    }
                }
            });
        }
    }

    public void setOnDialogListener(OnDialogListener onDialogListener) {
        this.onDialogListener = onDialogListener;
    }
}
