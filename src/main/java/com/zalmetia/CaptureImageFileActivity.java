/*
 * Lets the user pick an image from a file list, reads any barcode or QR code in it and hands the
 * result to the code handler. A picked file whose pixel area is above 800x800 goes to the crop
 * screen first, and the cropped bitmap comes back through onActivityResult. Smaller files, or a
 * crop that cannot start, go straight to readerCode. readerCode stores the path or bitmap in
 * fields that ReaderTask reads on a background thread. onPostExecute then shows the result and
 * closes the screen, or reports a failure. A local broadcast re-applies the selected skin colors
 * to the header, the toggle buttons and the status bar.
 */
package com.zalmetia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.WifiParsedResult;
import com.zalmetia.code.handler.CodeHandler;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.file.FileItem;
import com.zalmetia.fragment.file.ImageFileFragment;
import com.zalmetia.skin.Skin;
import com.zalmetia.skin.SkinDataBase;
import com.zalmetia.statusbar.StatusBarCompat;
import com.zalmetia.view.extend.ToastDialog;
import com.umeng.analytics.MobclickAgent;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.util.concurrent.Executors;

public class CaptureImageFileActivity extends FragmentActivity {
    private Button file;
    private Button image;
    private Button back;
    private TextView title;
    private RelativeLayout head;
    private ImageFileFragment fileFragment;
    private SkinReceiver skinReceiver;
    private IntentFilter filter;
    private Skin skin;
    private SkinDataBase skinData = new SkinDataBase();
    private CodeHandler codeHandler = new CodeHandler();
    private ReaderTask readerTask;
    /**
     * Longest edge in pixels. It is used both as the limit for the crop result and as the target
     * when a file is subsampled before decoding.
     */
    private final int size = 800;

    /**
     * Inputs for the next ReaderTask, set by readerCode. A non-blank path takes priority over img.
     */
    private String path;
    private Bitmap img;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_image_file);

        head = (RelativeLayout) findViewById(R.id.head);

        title = (TextView) findViewById(R.id.title);

        title.setText(getString(R.string.image_reader));

        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        file = (Button) findViewById(R.id.file);
        file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the fragment to the file view only when it is in photo mode, so
                // repeated taps change nothing. The inactive button takes the skin color as its
                // text color.
                if (fileFragment.isPhoto()) {
                    file.setTextColor(getResources().getColor(R.color.text));
                    file.setBackgroundResource(R.drawable.switch_on_right);
                    image.setTextColor(skin.getBg());
                    image.setBackgroundResource(R.drawable.switch_off_left);
                    fileFragment.setPhoto(false);
                }
            }
        });
        image = (Button) findViewById(R.id.image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!fileFragment.isPhoto()) {
                    file.setTextColor(skin.getBg());
                    file.setBackgroundResource(R.drawable.switch_off_right);
                    image.setTextColor(getResources().getColor(R.color.text));
                    image.setBackgroundResource(R.drawable.switch_on_left);
                    fileFragment.setPhoto(true);
                }
            }
        });

        // After recreation the framework has already restored the fragment under its class-name
        // tag, so that instance is reused instead of adding a second copy.
        if (savedInstanceState != null) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(ImageFileFragment.class.getName());
            if (fragment != null) {
                this.fileFragment = (ImageFileFragment) fragment;
            }
        }

        if (fileFragment == null) {
            fileFragment = new ImageFileFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.layout, fileFragment, ImageFileFragment.class.getName());
            // Allowing state loss lets the add go through even if the activity state was already
            // saved.
            transaction.commitAllowingStateLoss();
        }
        fileFragment.setOnFileItemClickListener(new ImageFileFragment.OnFileItemClickListener() {
            @Override
            public void onItemClick(FileItem file) {
                // Accepts only a regular file whose name matches one of the extensions in the
                // image array resource. Directories or other files show a failure toast.
                if (file != null && file.getFile().isFile() && FileItem.checkFileType(file.getFile().getName(), getResources().getStringArray(R.array.image))) {
                    String imagePath = file.getFile().getAbsolutePath();
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // A bounds-only decode reads the width and height without allocating pixels.
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imagePath, opts);
                    // Compares pixel area. For example, 1000x1000 gives 1,000,000, which is above
                    // 640,000, so the image goes to cropping. 800x600 gives 480,000 and is read
                    // directly.
                    if (opts.outWidth * opts.outHeight > 800 * 800) {
                        ToastDialog.show(CaptureImageFileActivity.this, getString(R.string.image_too_large), Toast.LENGTH_SHORT);

                        try {
                            // The crop writes its JPEG to capture.jpg in the cache directory,
                            // replacing any earlier result.
                            UCrop uCrop = UCrop.of(Uri.fromFile(file.getFile()), Uri.fromFile(new File(getCacheDir(), "capture.jpg")));
                            UCrop.Options o = new UCrop.Options();
                            o.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                            o.setAllowedGestures(UCropActivity.ALL, UCropActivity.ALL, UCropActivity.ALL);
                            o.setCompressionQuality(100);
                            uCrop.withOptions(o);
                            // The square output limit is the smaller of 800 and the image's
                            // shorter side. For example, 3000x1200 gives min(800, 1200) = 800, and
                            // 1000x700 gives 700.
                            int maxSize = Math.min(size, Math.min(opts.outWidth, opts.outHeight));
                            uCrop.withMaxResultSize(maxSize, maxSize);
                            uCrop.start(CaptureImageFileActivity.this);
                        } catch (Throwable e) {
                            readerCode(file.getFile().getAbsolutePath(), null);
                        }
                    } else {
                        readerCode(file.getFile().getAbsolutePath(), null);
                    }
                } else {
                    ToastDialog.show(CaptureImageFileActivity.this, getString(R.string.image_select_failed), Toast.LENGTH_SHORT);
                }
            }
        });
        fileFragment.setFile(true, null);

        skinReceiver = new SkinReceiver();
        filter = new IntentFilter();
        filter.addAction("com.zalmetia.skin_action");
        LocalBroadcastManager.getInstance(this).registerReceiver(skinReceiver, filter);

        initSkin();
    }

    /**
     * Reads the selected skin and applies its background to the header and to the text of
     * whichever toggle button is inactive. The click handlers set the colors of the active button.
     */
    public void initSkin() {
        skin = ConfigManager.getSelectedSkin(skinData, this);
        head.setBackgroundColor(skin.getBg());
        if (fileFragment.isPhoto()) {
            file.setTextColor(skin.getBg());
        } else {
            image.setTextColor(skin.getBg());
        }

        // The status bar is tinted only when the status setting is on.
        if (ConfigManager.getStatus(this)) {
            StatusBarCompat.setStatusBarColor(this, skin.getBg());
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Only a successful crop is handled, so a cancelled crop leaves the picker open. The
            // empty path makes ReaderTask use the decoded bitmap instead of a file.
            if (requestCode == UCrop.REQUEST_CROP && data != null) {
                Uri resultUri = UCrop.getOutput(data);
                Bitmap img = BitmapFactory.decodeFile(resultUri.getPath());
                readerCode("", img);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (!isFinishing()) {
            if (fileFragment != null) {
                // The fragment gets the first chance to handle back. When it consumes the press,
                // the activity stays open.
                if (fileFragment.onBackPressed()) {
                    return;
                }
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels a decode that is still running before the screen is torn down.
        if (readerTask != null) {
            readerTask.cancel(true);
            readerTask = null;
        }

        LocalBroadcastManager.getInstance(this).unregisterReceiver(skinReceiver);//广播销毁
        super.onDestroy();
    }

    /**
     * Stores the input in the fields shared with ReaderTask and cancels any task still running, so
     * only the latest pick is reported. It then shows the fragment's progress view and starts a
     * new task.
     */
    private void readerCode(String path, Bitmap img) {
        this.path = path;
        this.img = img;

        if (readerTask != null) {
            readerTask.cancel(true);
        }

        fileFragment.showProgress();
        readerTask = new ReaderTask();
        // Versions from Honeycomb on get a new cached thread pool for each call, so this task does
        // not wait behind others on the default serial executor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            readerTask.execute();
        } else {
            readerTask.executeOnExecutor(Executors.newCachedThreadPool());
        }
    }

    class ReaderTask extends AsyncTask<Void, Integer, Result> {
        @Override
        protected void onCancelled() {
            // A cancelled task skips onPostExecute, so the progress view is hidden here instead.
            fileFragment.hideProgress();
        }

        protected Result doInBackground(Void... params) {
            Result result = null;
            try {
                // A non-blank path means the image is decoded from the file. Otherwise the bitmap
                // from the crop is used.
                if (path != null && path.trim().length() > 0) {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, opts);
                    if (opts.outWidth > size || opts.outHeight > size) {
                        // Requests subsampling by the integer ratio of the longer side to 800. For
                        // example, 3000x2000 gives 3000 / 800 = 3. Images with both sides at most
                        // 800 are decoded at full size.
                        opts.inSampleSize = Math.max(opts.outWidth, opts.outHeight) / size;
                    }
                    opts.inJustDecodeBounds = false;
                    Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
                    if (bitmap != null) {
                        CodeHandler codeHandler = new CodeHandler();
                        result = codeHandler.createCodeByImage(CaptureImageFileActivity.this, bitmap);
                        if (result != null) {
                            bitmap.recycle();
                            return result;
                        }
                    }
                } else if (img != null) {
                    CodeHandler codeHandler = new CodeHandler();
                    result = codeHandler.createCodeByImage(CaptureImageFileActivity.this, img);
                    if (result != null) {
                        img.recycle();
                        img = null;
                        return result;
                    }
                }
            } catch (Throwable e) {
            }

            return null;
        }

        protected void onPostExecute(Result result) {
            if (result != null) {
                try {
                    ParsedResult parsedResult = ResultParser.parseResult(result);
                    // Wi-Fi results whose password is wrapped in double quotes are rebuilt without
                    // the quotes. A quoted password "abc" becomes abc in
                    // WIFI:S:<ssid>;P:abc;T:<type>; and the format is set to QR code.
                    if (parsedResult.getType() == ParsedResultType.WIFI) {
                        WifiParsedResult wifi = (WifiParsedResult) parsedResult;
                        if (wifi != null && wifi.getPassword() != null && wifi.getPassword().startsWith("\"") && wifi.getPassword().endsWith("\"")) {
                            String password = wifi.getPassword().substring(1, wifi.getPassword().length() - 1);
                            result = new Result("WIFI:S:" + wifi.getSsid() + ";P:" + password + ";T:" + wifi.getNetworkEncryption() + ";", null, null, BarcodeFormat.QR_CODE);
                        }
                    }
                } catch (Throwable e) {
                }

                // A found code is shown and the picker closes. On failure the picker stays open
                // with a toast, so another image can be chosen.
                codeHandler.showCodeAtFrist(CaptureImageFileActivity.this, result, "image", false);
                finish();
            } else {
                ToastDialog.show(CaptureImageFileActivity.this, getString(R.string.image_reader_failed), Toast.LENGTH_SHORT);
            }
            fileFragment.hideProgress();

            super.onPostExecute(result);
        }
    }

    class SkinReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-applies the colors whenever the skin action is broadcast locally.
            if (intent != null && intent.getAction() != null && intent.getAction().equals("com.zalmetia.skin_action")) {
                initSkin();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Analytics session tracking. Any error it throws is ignored, so the screen is not
            // affected.
            MobclickAgent.onResume(this);
        } catch (Throwable e) {
        }
    }

    public void onPause() {
        try {
            MobclickAgent.onPause(this);
        } catch (Throwable e) {
        }
        super.onPause();
    }
}
