/*
 * Offers a camera choice and a photo choice for getting a picture, and reports which one was
 * picked to an OnPictureSelectListener. show builds the dialog only when ConfigManager.isRunning
 * passes. Each of the two buttons closes it and calls onCamera or onPhoto. There is no cancel
 * button, so only back press or outside touch reports onCancel.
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
import com.zalmetia.listener.OnPictureSelectListener;

public class PictureSelectDialog {
    private final Activity activity;
    private OnPictureSelectListener onDialogListener;

    public PictureSelectDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        if (ConfigManager.isRunning(activity)) {
            final AlertDialog alert = new AlertDialog.Builder(activity).create();
            // The dismiss() in the button handlers does not trigger this, so picking an option
            // never also reports onCancel.
            alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (onDialogListener != null) {
                        onDialogListener.onCancel();
                    }
                }
            });
            alert.show();
            Window window = alert.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout((int) Math.ceil(ConfigManager.getScreenSize(activity).getWidth() * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);

            alert.setContentView(R.layout.dialog_select_picture);

            alert.findViewById(R.id.dialog_select_picture_camare).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed only while the guard passes, but the listener is
                    // told of the choice either way.
                    if (ConfigManager.isRunning(activity)) {
                        alert.dismiss();
                    }
                    if (onDialogListener != null) {
                        onDialogListener.onCamera();
                    }
                }
            });

            alert.findViewById(R.id.dialog_select_picture_photo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same rule as the camera button: the dismiss depends on the guard, the
                    // callback does not.
                    if (ConfigManager.isRunning(activity)) {
                        alert.dismiss();
                    }
                    if (onDialogListener != null) {
                        onDialogListener.onPhoto();
                    }
                }
            });
        }
    }

    public void setOnDialogListener(OnPictureSelectListener onDialogListener) {
        this.onDialogListener = onDialogListener;
    }
}
