/*
 * Lets the user pick an image through a file browser view and returns its absolute path as the
 * "path" extra with RESULT_OK. Two tabs, file and image, switch the browser's photo mode with
 * fileView.setPhoto and swap their text colours and on/off backgrounds. The inactive tab's text
 * uses the colour kept in background, which onSkinChanged updates. Clicking an entry whose
 * fileType is not TYPE_IMAGE shows a failure toast and leaves the activity open.
 */
package com.zalmetia;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmetia.config.ConfigManager;
import com.zalmetia.file.FileItem;
import com.zalmetia.file.FileShowType;
import com.zalmetia.listener.OnItemValueClickListener;
import com.zalmetia.skin.Skin;
import com.zalmetia.view.FileView;
import com.zalmetia.view.extend.ToastDialog;

public class SelectImageFileActivity extends BaseFragmentActivity {

    private TextView file;
    private TextView image;
    private FileView fileView;

    /**
     * Skin background colour for the inactive tab's text; it stays 0 until onSkinChanged runs.
     */
    private int background;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_select_image_file);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        file = (TextView) findViewById(R.id.file);
        file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when photo mode is on, so tapping the already active file tab changes
                // nothing.
                if (fileView.isPhoto()) {
                    file.setTextColor(MainApplication.getResColor(R.color.text));
                    file.setBackgroundResource(R.drawable.switch_on_right);
                    image.setTextColor(background);
                    image.setBackgroundResource(R.drawable.switch_off_left);
                    fileView.setPhoto(false);
                }
            }
        });
        image = (TextView) findViewById(R.id.image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!fileView.isPhoto()) {
                    file.setTextColor(background);
                    file.setBackgroundResource(R.drawable.switch_off_right);
                    image.setTextColor(MainApplication.getResColor(R.color.text));
                    image.setBackgroundResource(R.drawable.switch_on_left);
                    fileView.setPhoto(true);
                }
            }
        });
        fileView = (FileView) findViewById(R.id.files);
        fileView.setOnFileItemClickListener(new OnItemValueClickListener<FileItem>() {
            @Override
            public void onItemClick(FileItem item) {
                // file type 2 is an image
                if (item.fileType == FileItem.TYPE_IMAGE) {
                    Intent intent = new Intent();
                    intent.putExtra("path", item.file.getAbsolutePath());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    ToastDialog.show(R.string.image_select_failed, Toast.LENGTH_SHORT);
                }
            }
        });
        setBackgroundView(findViewById(R.id.head));
    }

    @Override
    protected void initData() {
        // Unlike the folder pickers, this passes true and no starting folder to the browser.
        fileView.init(true, FileShowType.all, null);
    }

    @Override
    public void onBackPressed() {
        if (ConfigManager.isRunning(this) && fileView.canBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void destroyView() {
        fileView.destroy();
    }

    @Override
    protected void onSkinChanged(Skin skin) {
        this.background = skin.bg;
        // In photo mode the file tab is the inactive one and takes the new colour; otherwise the
        // image tab does, which matches what the tab click handlers set.
        if (fileView.isPhoto()) {
            file.setTextColor(skin.bg);
        } else {
            image.setTextColor(skin.bg);
        }
    }

    @Override
    protected boolean hasSoftBoard() {
        return true;
    }
}
