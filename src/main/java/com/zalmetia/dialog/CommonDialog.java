/*
 * Shows a two-button confirmation dialog with a title, custom or default confirm and cancel
 * labels, and an optional warning colour, and reports the choice through an OnDialogListener. A
 * new dialog is created on each show call, and only while ConfigManager says the activity is
 * running. Either button dismisses the dialog and then calls onSure or onCancel. A system cancel,
 * such as back or a touch outside, also calls onCancel.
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
import android.widget.Button;

import androidx.annotation.NonNull;

import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.listener.OnDialogListener;
import com.zalmetia.view.extend.AdaptiveTextView;

public class CommonDialog {

    private final Activity activity;
    private final String title, sureText, cancelText;
    private final boolean isWarn;

    private OnDialogListener onDialogListener;

    /**
     * Uses the sure and cancel strings from resources as the button labels.
     */
    public CommonDialog(@NonNull Activity activity, @NonNull String title, boolean isWarn) {
        this(activity, title, MainApplication.getResString(R.string.sure), MainApplication.getResString(R.string.cancel), isWarn);
    }

    public CommonDialog(@NonNull Activity activity, @NonNull String title, @NonNull String sureText, @NonNull String cancelText, boolean isWarn) {
        this.activity = activity;
        this.title = title;
        this.sureText = sureText;
        this.cancelText = cancelText;
        this.isWarn = isWarn;
    }

    public void show() {
        if (ConfigManager.isRunning(activity)) {
            AlertDialog alert = new AlertDialog.Builder(activity).create();
            alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (onDialogListener != null) {
                        onDialogListener.onCancel();
                    }
                }
            });
            // Window sizing and the custom layout come after show(). The width is 80% of the
            // screen width rounded up, so 720 px gives 576.
            alert.show();
            Window window = alert.getWindow();

            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout((int) Math.ceil(ConfigManager.getScreenSize(activity).getWidth() * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);

            alert.setContentView(R.layout.dialog);
            AdaptiveTextView dialogTitle = alert.findViewById(R.id.dialog_title);
            dialogTitle.setText(title);
            Button dialogSure = alert.findViewById(R.id.dialog_sure);
            dialogSure.setText(sureText);
            // isWarn gives the confirm button pink text; otherwise it is blue.
            dialogSure.setTextColor(activity.getColor(isWarn ? R.color.text_pink : R.color.text_blue));
            dialogSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dismiss is skipped if the activity has stopped running, but the listener
                    // is still notified.
                    if (ConfigManager.isRunning(activity)) {
                        alert.dismiss();
                    }
                    if (onDialogListener != null) {
                        onDialogListener.onSure();
                    }
                }
            });
            Button cancel = alert.findViewById(R.id.dialog_cancel);
            cancel.setText(cancelText);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ConfigManager.isRunning(activity)) {
                        // dismiss() does not fire the cancel listener, so onCancel is called
                        // explicitly here, once per press.
                        alert.dismiss();
                    }
                    if (onDialogListener != null) {
                        onDialogListener.onCancel();
                    }
                }
            });
        }
    }

    public void setOnDialogListener(OnDialogListener listener) {
        onDialogListener = listener;
    }
}
