/*
 * Lets the user pick a folder in a FileView and type a file name, then returns the built path to
 * the caller as the "path" extra with RESULT_OK. The starting folder, a default name and a suffix
 * come from the intent's "directory", "name" and "suffix" extras. The Save button and the
 * keyboard's Done action both go through saveFile.
 */
package com.zalmetia;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmetia.config.ConfigManager;
import com.zalmetia.file.FileManager;
import com.zalmetia.file.FileShowType;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.FileView;
import com.zalmetia.view.extend.ToastDialog;

import java.io.File;

/**
 * 选择图片保存路径
 */
public class SaveImageFileActivity extends BaseFragmentActivity {
    private EditText name;
    private FileView fileView;
    private boolean isHandling;
    private String suffix;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_save_image_file);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        name = (EditText) findViewById(R.id.name);
        name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done saves and returns false, so the editor's default Done handling still runs;
                // any other action returns true, marking it as handled.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    saveFile();
                    return false;
                }
                return true;
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigManager.hideSoftBoard(SaveImageFileActivity.this);
                saveFile();
            }
        });
        fileView = (FileView) findViewById(R.id.files);
        // Registers the header so the base class paints it with the skin background.
        setBackgroundView(findViewById(R.id.head));
    }

    @Override
    protected void initData() {
        // Falls back to the external storage root when "directory" is blank or is not an existing
        // folder; for example, a path naming a file is ignored.
        File dir = Environment.getExternalStorageDirectory();
        Intent intent = getIntent();
        String dirStr = intent.getStringExtra("directory");
        if (!Validation.isBlank(dirStr)) {
            File file = new File(dirStr);
            if (file.exists() && file.isDirectory()) {
                dir = file;
            }
        }
        String filename = intent.getStringExtra("name");
        if (!Validation.isBlank(filename)) {
            name.setText(filename);
        }
        suffix = intent.getStringExtra("suffix");
        // A missing suffix becomes empty before it is passed to FileManager.getAbsentFileName.
        if (suffix == null) {
            suffix = "";
        }
        fileView.init(false, FileShowType.all, dir);
    }

    @Override
    public void onBackPressed() {
        if (ConfigManager.isRunning(SaveImageFileActivity.this)) {
            // Back closes the screen only when fileView.canBackPress() returns true; otherwise
            // this method does nothing more.
            if (fileView.canBackPress()) {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void destroyView() {
        fileView.destroy();
    }

    private void saveFile() {
        // isHandling blocks a second save while one is in progress. A blank name resets it so the
        // user can retry, while a successful save leaves it set because the activity finishes.
        if (isHandling) {
            ToastDialog.show(R.string.handling, Toast.LENGTH_SHORT);
        }
        else {
            isHandling = true;
            Editable editable = name.getText();
            if (Validation.isBlank(editable)) {
                ToastDialog.show(R.string.image_name_empty, Toast.LENGTH_SHORT);
                isHandling = false;
            }
            else {
                String dir = fileView.getFile().getAbsolutePath();
                Intent intent = new Intent();
                // The name comes from FileManager.getAbsentFileName for this directory, name and
                // suffix. For example, directory /storage/pics and returned name a.jpg give
                // /storage/pics/a.jpg.
                intent.putExtra("path", dir + File.separatorChar + FileManager.getAbsentFileName(dir, editable.toString(), suffix));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    protected boolean hasSoftBoard() {
        return true;
    }
}
