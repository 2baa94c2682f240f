/*
 * Lets the user pick a folder in a file browser view and type a file name, then returns the full
 * target path to the caller as the "path" extra with RESULT_OK. initData reads the optional
 * "directory", "name" and "suffix" extras to seed the browser and the name field. The keyboard
 * Done action and the save button both lead to saveFile. saveFile joins the browser's current
 * folder with a name from FileManager.getAbsentFileName. The isHandling flag blocks a second save
 * while one is under way.
 */
package com.zalmetia;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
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

public class SaveTextFileActivity extends BaseFragmentActivity {

    private EditText name;
    private FileView fileView;
    private String suffix;
    /**
     * Set when a save starts and cleared only when the name is blank; a successful save finishes
     * the activity, so the flag stays set and any later Done or save tap only shows the handling
     * toast.
     */
    private boolean isHandling;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_save_text_file);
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
                // Only the Done action saves and returns false, so Android's default Done handling
                // still runs; any other editor action is reported as consumed and does nothing.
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
                ConfigManager.hideSoftBoard(SaveTextFileActivity.this);
                saveFile();
            }
        });
        fileView = (FileView) findViewById(R.id.files);
        setBackgroundView(findViewById(R.id.head));
    }

    @Override
    protected void initData() {
        // Falls back to the external storage root when the "directory" extra is blank, names
        // nothing that exists, or names a plain file.
        File file = Environment.getExternalStorageDirectory();
        Intent intent = getIntent();
        String value = intent.getStringExtra("directory");
        if (!Validation.isBlank(value)) {
            File tempFile = new File(value);
            if (tempFile.exists() && tempFile.isDirectory()) {
                file = tempFile;
            }
        }
        value = intent.getStringExtra("name");
        if (!Validation.isBlank(value)) {
            name.setText(value);
        }
        suffix = intent.getStringExtra("suffix");
        // A missing suffix becomes an empty string before it is passed to getAbsentFileName.
        if (suffix == null) {
            suffix = "";
        }
        fileView.init(false, FileShowType.all, file);
    }

    @Override
    public void onBackPressed() {
        // The back key reaches the default handling only when both checks pass; otherwise the
        // press is dropped and the activity stays open.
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

    private void saveFile() {
        if (isHandling) {
            ToastDialog.show(R.string.handling, Toast.LENGTH_SHORT);
        } else {
            isHandling = true;
            CharSequence fileName = name.getText();
            if (Validation.isBlank(fileName)) {
                ToastDialog.show(R.string.file_name_empty, Toast.LENGTH_SHORT);
                isHandling = false;
            } else {
                // For example, a current folder of /sdcard/Docs gives "/sdcard/Docs" plus '/' plus
                // the name getAbsentFileName builds from the typed name and the suffix.
                String directory = fileView.getFile().getAbsolutePath();
                Intent intent = new Intent();
                intent.putExtra("path", directory + File.separatorChar + FileManager.getAbsentFileName(directory, fileName.toString(), suffix));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }
}
