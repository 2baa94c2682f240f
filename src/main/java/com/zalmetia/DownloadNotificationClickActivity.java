/*
 * Opens the file whose Uri arrives in the launching intent's "uri" extra and shows an open-failed
 * toast when FileManager.openFile returns false. Any thrown error is swallowed, and the activity
 * always finishes without showing a layout.
 */
package com.zalmetia;

import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zalmetia.file.FileManager;
import com.zalmetia.view.extend.ToastDialog;

/**
 * 下载完成后通知点击事件
 */
public class DownloadNotificationClickActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // 下载文件uri
            Uri uri = getIntent().getParcelableExtra("uri");

            if (uri != null) {
                if (!FileManager.openFile(this, uri))// 打开文件
                    ToastDialog.show(R.string.open_failed, Toast.LENGTH_SHORT);// 打开文件失败
            }
        } catch (Throwable ignored) {}

        finish();
    }
}
