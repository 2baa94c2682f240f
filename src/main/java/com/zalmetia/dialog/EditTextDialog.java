/*
 * Base for single-field edit dialogs, in which a subclass sets up the field and decides whether
 * its content is acceptable. show runs only when ConfigManager.isRunning passes. It sizes the
 * window, installs the layout, calls initEdit, fills in the default text and wires the buttons.
 * The sure button asks checkEdit before dismissing and calling onSure, while back press, outside
 * touch and the cancel button all report onCancel.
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
import com.zalmetia.listener.OnDialogValueListener;
import com.zalmetia.view.EditLargeView;

public abstract class EditTextDialog {
    private final Activity activity;
    private final String defaultValue;
    private OnDialogValueListener onDialogListener;

    public EditTextDialog(Activity activity, String defaultValue) {
        this.activity = activity;
        this.defaultValue = defaultValue;
    }

    public void show() {
        if (ConfigManager.isRunning(activity)) {
            final AlertDialog alert = new BaseEditDialog(activity);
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
            // Clearing the flag that AlertDialog sets for layouts without a text input lets the
            // soft keyboard reach the edit field.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setLayout((int) Math.ceil(ConfigManager.getScreenSize(activity).getWidth() * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);

            // Must follow show(), because the stock alert layout is installed while the dialog is
            // created and would otherwise replace this one.
            alert.setContentView(R.layout.dialog_edittext);

            //编辑框
            final EditLargeView edit = alert.findViewById(R.id.dialog_edittext);
            // Runs before the default text is set, so the text goes into a field the subclass has
            // already set up.
            initEdit(edit);
            edit.setText(defaultValue);

            //按钮
            alert.findViewById(R.id.dialog_edittext_sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When checkEdit returns false, the dialog stays open and no callback fires.
                    // Any message to the user has to come from the subclass.
                    if (checkEdit(edit)) {
                        alert.dismiss();
                        if (onDialogListener != null) {
                            CharSequence e = edit.getText();
                            // A null text is passed on as null rather than turned into a string.
                            onDialogListener.onSure(e == null ? null : e.toString());
                        }
                    }
                }
            });
            alert.findViewById(R.id.dialog_edittext_cancel).setOnClickListener(new View.OnClickListener() {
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

    /**
     * Called once per show with the newly inflated field, before it holds any text.
     */
    protected abstract void initEdit(EditLargeView edit);

    /**
     * Called on each sure click. Returning true lets the dialog close and report the text.
     */
    protected abstract boolean checkEdit(EditLargeView edit);
}
