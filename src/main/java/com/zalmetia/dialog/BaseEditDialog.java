/*
 * An AlertDialog whose dismiss first hides the soft keyboard, and does nothing at all when
 * ConfigManager reports the activity as not running.
 */
package com.zalmetia.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import androidx.annotation.NonNull;

import com.zalmetia.config.ConfigManager;

public class BaseEditDialog extends AlertDialog {

    private final Activity activity;

    public BaseEditDialog(@NonNull Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void dismiss() {
        if (ConfigManager.isRunning(activity)) {
            ConfigManager.hideSoftBoard(activity, this);
            super.dismiss();
        }
    }
}
