/*
 * Shows a short tip with a single sure button and tells an OnDialogListener once it is closed.
 * show builds the dialog only when ConfigManager.isRunning passes. The sure button, back press and
 * outside touch all end in onSure, so a listener gets that one callback however the tip is closed.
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

import com.zalmetia.R;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.listener.OnDialogListener;
import com.zalmetia.view.extend.AdaptiveTextView;

public class TipDialog {
    private final Activity activity;
    private final String tip;
    private OnDialogListener onDialogListener;

    public TipDialog(Activity activity, String tip) {
        this.activity = activity;
        this.tip = tip;
    }

    public void show() {
        if (ConfigManager.isRunning(activity)) {
            final AlertDialog alert = new AlertDialog.Builder(activity).create();
            alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling reports onSure, not onCancel, the same as pressing sure.
                    if (onDialogListener != null) {
                        onDialogListener.onSure();
                    }
                }
            });
            alert.show();
            Window window = alert.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Width is 80% of the screen width rounded up, and height follows the tip's length.
            window.setLayout((int) Math.ceil(ConfigManager.getScreenSize(activity).getWidth() * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);

            alert.setContentView(R.layout.dialog_tip);

            AdaptiveTextView tipText = alert.findViewById(R.id.dialog_tip);
            tipText.setText(tip);

            alert.findViewById(R.id.dialog_tip_sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed only while the guard passes, but onSure fires either
                    // way.
                    if (ConfigManager.isRunning(activity)) {
                        alert.dismiss();
                    }
                    if (onDialogListener != null) {
                        onDialogListener.onSure();
                    }
                }
            });
        }
    }

    public void setOnDialogListener(OnDialogListener onDialogListener) {
        this.onDialogListener = onDialogListener;
    }
}
