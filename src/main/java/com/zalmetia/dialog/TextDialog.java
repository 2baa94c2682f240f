/*
 * Shows a titled block of text in a dialog that fills the screen, with a back button to close it.
 * show builds it only when ConfigManager.isRunning passes and colours the header with the selected
 * skin. No listener is told when it closes.
 */
package com.zalmetia.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalmetia.R;
import com.zalmetia.config.ConfigManager;

public class TextDialog {
    private final Activity activity;
    private final String title;
    private final String text;

    public TextDialog(Activity activity, String title, String text) {
        this.activity = activity;
        this.title = title;
        this.text = text;
    }

    public void show() {
        if (ConfigManager.isRunning(activity)) {
            final AlertDialog alert = new AlertDialog.Builder(activity).create();
            alert.show();
            Window window = alert.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Both sides are MATCH_PARENT, unlike the 80%-width dialogs, so the text gets the
            // whole screen.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

            alert.setContentView(R.layout.dialog_text);

            //标题
            TextView titleView = alert.findViewById(R.id.dialog_title);
            titleView.setText(title);

            //内容
            TextView textView = alert.findViewById(R.id.dialog_text);
            textView.setText(text);

            // The skin is read each time show runs, so a skin change is picked up at the next
            // showing.
            alert.findViewById(R.id.dialog_head).setBackgroundColor(ConfigManager.getSelectedSkin(activity).bg);

            //关闭
            alert.findViewById(R.id.dialog_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the guard fails, the click leaves the dialog open.
                    if (ConfigManager.isRunning(activity)) {
                        alert.dismiss();
                    }
                }
            });
        }
    }
}
