/*
 * Base class for agreement dialogs whose title and body come from subclasses through getTitle and
 * getText. show builds the dialog only while the activity is running, and makes links in the body
 * clickable. Confirm and cancel presses, and system cancellation, are reported through
 * OnDialogListener. Each button dismisses the dialog when the activity is running and then
 * notifies the listener.
 */
package com.zalmetia.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalmetia.R;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.listener.OnDialogListener;

public abstract class ConcealAgreeDialog {

    protected final Activity activity;
    private OnDialogListener onDialogListener;

    public ConcealAgreeDialog(@NonNull Activity activity) {
        this.activity = activity;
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
            alert.show();
            Window window = alert.getWindow();

            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Applied after show(). The width is 80% of the screen width rounded up, so 1080 px
            // gives 864.
            window.setLayout((int) Math.ceil(ConfigManager.getScreenSize(activity).getWidth() * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);

            alert.setContentView(R.layout.dialog_conceal_agree);
            TextView dialogTitle = alert.findViewById(R.id.dialog_title);
            dialogTitle.setText(getTitle());
            TextView dialogContent = alert.findViewById(R.id.dialog_text);
            // LinkMovementMethod lets clickable spans in getText's result respond to taps. The
            // transparent highlight stops a coloured box from appearing while a link is pressed.
            dialogContent.setMovementMethod(LinkMovementMethod.getInstance());
            dialogContent.setHighlightColor(Color.TRANSPARENT);
            dialogContent.setText(getText());
            alert.findViewById(R.id.dialog_sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ConfigManager.isRunning(activity)) {
                        alert.dismiss();
                    }
                    if (onDialogListener != null) {
                        onDialogListener.onSure();
                    }
                }
            });
            alert.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ConfigManager.isRunning(activity)) {
                        // dismiss() alone does not fire the cancel listener, so onCancel is called
                        // here explicitly. A back press or outside touch reaches onCancel through
                        // the listener set earlier instead.
                        alert.dismiss();
                    }
                    if (onDialogListener != null) {
                        onDialogListener.onCancel();
                    }
                }
            });
        }
    }

    /**
     * Called on each show, so the returned text can differ between shows.
     */
    protected abstract CharSequence getTitle();

    protected abstract CharSequence getText();

    public void setOnDialogListener(OnDialogListener listener) {
        onDialogListener = listener;
    }

}
