/*
 * Lets the user browse to a folder and returns its absolute path as the "path" extra with
 * RESULT_OK when the sure button is tapped. initData starts the browser at the "directory" extra
 * if that names an existing folder, and otherwise at the external storage root. Back presses reach
 * the default handling only when ConfigManager.isRunning and fileView.canBackPress both allow it.
 */
package com.zalmetia;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.zalmetia.config.ConfigManager;
import com.zalmetia.file.FileShowType;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.FileView;

import java.io.File;

public class SelectDirectoryActivity extends BaseFragmentActivity {

    private FileView fileView;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_select_directory);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The returned path is the folder the browser shows at the moment of the tap, not
                // the starting folder.
                intent.putExtra("path", fileView.getFile().getAbsolutePath());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        fileView = (FileView) findViewById(R.id.files);
        setBackgroundView(findViewById(R.id.head));
    }

    @Override
    protected void initData() {
        File file = Environment.getExternalStorageDirectory();
        Intent intent = getIntent();
        String value = intent.getStringExtra("directory");
        if (!Validation.isBlank(value)) {
            File dir = new File(value);
            if (dir.exists() && dir.isDirectory()) {
                file = dir;
            }
        }
        fileView.init(false, FileShowType.all, file);
    }

    @Override
    public void onBackPressed() {
        // When either check is false the press is dropped and the activity stays open.
        if (ConfigManager.isRunning(this) && fileView.canBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void destroyView() {
        fileView.destroy();
    }

    @Override
    protected boolean hasSoftBoard() {
        return true;
    }
}
