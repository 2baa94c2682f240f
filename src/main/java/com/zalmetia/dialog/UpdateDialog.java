/*
 * Shows an app-update popup built from an AppVersion, with the current and new version names, the
 * package size and the update log. It records the time it was shown. When the update is forced,
 * the popup cannot be cancelled and has no cancel button. The update button first tries the app
 * market when the version is not served by the server. If that does not happen or fails, it
 * downloads the package through DownloadManager.
 */
package com.zalmetia.dialog;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zalmetia.R;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.download.DownloadData;
import com.zalmetia.download.DownloadManager;
import com.zalmetia.file.FileManager;
import com.zalmetia.http.UrlHandler;
import com.zalmetia.model.app.AppVersion;

/**
 * 更新弹窗
 */
public class UpdateDialog {

    private final UrlHandler urlHandler = new UrlHandler();

    private final FragmentActivity activity;
    private final DownloadManager downloadManager;
    private final AppVersion appVersion;
    private final boolean isForceUpdate;

    public UpdateDialog(FragmentActivity activity,
                        DownloadManager downloadManager,
                        AppVersion appVersion,
                        boolean isForceUpdate) {

        this.activity = activity;
        this.downloadManager = downloadManager;
        this.appVersion = appVersion;
        this.isForceUpdate = isForceUpdate;
    }


    public void show() {
        // Nothing is shown, and no time is recorded, unless ConfigManager reports the activity as
        // running.
        if (ConfigManager.isRunning(activity)) {
            // Stored before the dialog is built, so the time is recorded even if building the
            // dialog fails afterwards.
            ConfigManager.setUpdateAppTime(System.currentTimeMillis());

            final AlertDialog alert = new AlertDialog.Builder(activity).create();

            // A forced update ignores back presses and outside taps. Together with the hidden
            // cancel button, this leaves the update button as the only way out.
            alert.setCancelable(!isForceUpdate);
            // Shown before the window is styled and the custom layout set, because setContentView
            // after show() replaces the default alert content.
            alert.show();

            Window window = alert.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout((int) Math.ceil(ConfigManager.getScreenSize(activity).getWidth() * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
            alert.setContentView(R.layout.dialog_update);

            TextView versionView = (TextView) alert.findViewById(R.id.dialog_update_version);
            TextView newVersionView = (TextView) alert.findViewById(R.id.dialog_update_new_version);
            TextView sizeView = (TextView) alert.findViewById(R.id.dialog_update_size);
            TextView logView = (TextView) alert.findViewById(R.id.dialog_update_log);

            // Lets a long update log scroll inside its TextView instead of stretching the dialog.
            logView.setMovementMethod(ScrollingMovementMethod.getInstance());

            versionView.setText(ConfigManager.getVersionName());
            newVersionView.setText(appVersion.VersionName);
            // AppSize is a boxed number turned into a double for formatting. A null AppSize would
            // throw here.
            sizeView.setText(FileManager.getSizeString(appVersion.AppSize.doubleValue()));
            logView.setText(appVersion.UpdateLog);

            alert.findViewById(R.id.dialog_update).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ConfigManager.isRunning(activity)) {
                        alert.dismiss();
                    }

                    // The market is tried only when the version is not marked for server download,
                    // and the method returns only if openMarket reports success. Otherwise
                    // execution falls through to a direct download.
                    if (!appVersion.isServerDownload && urlHandler.openMarket(activity, activity.getPackageName())) {
                        return;
                    }

                    downloadManager.downloadApp(new DownloadData(appVersion.AppName, appVersion.AppFileName, appVersion.AppPath));
                }
            });

            Button cancelButton = alert.findViewById(R.id.dialog_update_cancel);
            // Hidden on a forced update, so the popup can only lead to updating.
            cancelButton.setVisibility(isForceUpdate ? View.GONE : View.VISIBLE);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ConfigManager.isRunning(activity)) {
                        alert.dismiss();
                    }
                }
            });
        }
    }
}
