/*
 * Shows a titled dialog with one text field prefilled with a default value, and reports the
 * entered text to an OnDialogValueListener. show builds the dialog only when
 * ConfigManager.isRunning passes for the activity. It then sizes the window, installs the layout
 * and wires the sure and cancel buttons. The listener field is read only when a callback fires, so
 * setOnDialogListener works whether it is called before or after show.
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

import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.listener.OnDialogValueListener;
import com.zalmetia.view.EditLargeView;
import com.zalmetia.view.extend.AdaptiveTextView;

public class EditDialog {
    private final Activity activity;
    private final String title;
    private final String defaultValue;
    private OnDialogValueListener onDialogListener;

    public EditDialog(Activity activity, String title, String defaultValue) {
        this.activity = activity;
        this.title = title;
        this.defaultValue = defaultValue;
    }

    public void show() {
        // When this check fails, nothing is built and the listener never hears back.
        if (ConfigManager.isRunning(activity)) {
            final AlertDialog alert = new BaseEditDialog(activity);
            // Fires on back press or a touch outside. The dismiss() calls in the buttons below do
            // not trigger it, so each way of closing reports onCancel at most once.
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
            // AlertDialog sets this flag when its stock layout has no text input, which keeps the
            // soft keyboard away. Clearing it lets the keyboard open for the edit field.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            // Width is 80% of the screen width rounded up, e.g. 1080 gives 864 and 1081 gives
            // ceil(864.8) = 865. Height follows the content.
            window.setLayout((int) Math.ceil(ConfigManager.getScreenSize(activity).getWidth() * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);

            // Done after show(), because creating the dialog during show installs the stock alert
            // layout, which would replace a layout set earlier.
            alert.setContentView(R.layout.dialog_edit);

            //标题
            AdaptiveTextView titleText = alert.findViewById(R.id.dialog_edit_title);
            titleText.setText(title);

            //编辑框
            final EditLargeView value = alert.findViewById(R.id.dialog_edit_value);
            value.setText(defaultValue);

            //按钮
            alert.findViewById(R.id.dialog_edit_sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CharSequence e = value.getText();
                    // Empty input puts an error on the field and keeps the dialog open. Text made
                    // only of spaces counts as not empty and passes.
                    if (e == null || e.length() == 0) {
                        value.setError(MainApplication.getResString(R.string.edit_value_empty));
                    } else {
                        alert.dismiss();
                        if (onDialogListener != null) {
                            onDialogListener.onSure(e.toString());
                        }
                    }
                }
            });
            alert.findViewById(R.id.dialog_edit_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.dismiss();
                    if (onDialogListener != null) {
                        onDialogListener.onCancel();
                    }
                }
            });
        }
    }

    public void setOnDialogListener(OnDialogValueListener onDialogListener) {
        this.onDialogListener = onDialogListener;
    }
}
