/*
 * Shows a rating prompt with close, feedback and rate buttons, and records each showing in
 * ConfigManager. show updates the stored time and count, then builds the dialog, all only when
 * ConfigManager.isRunning passes. Each button checks that guard again at click time and does
 * nothing at all when it fails.
 */
package com.zalmetia.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.zalmetia.FeedbackActivity;
import com.zalmetia.R;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.http.UrlHandler;
import com.zalmetia.view.extend.ToastDialog;

public class EvaluationDialog {

    private final Activity activity;

    public EvaluationDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        if (ConfigManager.isRunning(activity)) {
            // Time and count are stored before any button is pressed, so a showing is counted
            // whichever button is used, or if none is. For example, a stored count of 2 becomes 3.
            ConfigManager.setEvaluationTime(System.currentTimeMillis());
            ConfigManager.setEvaluationCount(ConfigManager.getEvaluationCount() + 1);

            final AlertDialog alert = new AlertDialog.Builder(activity).create();
            alert.show();
            Window window = alert.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Width is 80% of the screen width rounded up, and height follows the content.
            window.setLayout((int) Math.ceil(ConfigManager.getScreenSize(activity).getWidth() * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);

            alert.setContentView(R.layout.dialog_evaluation);

            //关闭
            alert.findViewById(R.id.dialog_evaluation_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ConfigManager.isRunning(activity)) {
                        alert.dismiss();
                    }
                }
            });

            //意见反馈
            alert.findViewById(R.id.dialog_evaluation_advice).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ConfigManager.isRunning(activity)) {
                        alert.dismiss();
                        activity.startActivity(new Intent(activity, FeedbackActivity.class));
                    }
                }
            });

            //评价
            alert.findViewById(R.id.dialog_evaluation).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ConfigManager.isRunning(activity)) {
                        alert.dismiss();
                        UrlHandler handler = new UrlHandler();
                        // A false result from openMarketComment leads to a short toast with the
                        // market_no_app text. The dialog is already closed either way.
                        if (!handler.openMarketComment(activity)) {
                            ToastDialog.show(R.string.market_no_app, Toast.LENGTH_SHORT);
                        }
                    }
                }
            });
        }
    }
}
