/*
 * Shows one scanned code's text and a rendered image of it, and regenerates that image on every
 * resume from the code-image style saved in ConfigManager, so style edits made in ImagesActivity
 * show up on return. The code arrives as a serializable Intent extra that isEnabled checks before
 * the view is built. getCreateParam turns the stored settings into a CodeCreateParam, a
 * CodeImageTask renders it, and the bitmap field keeps the latest successful image. The save
 * button opens a document-creation screen through saveLauncher, and its callback compresses that
 * same bitmap as PNG into the chosen URI.
 */
package com.zalmetia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.zalmetia.code.Code;
import com.zalmetia.code.CodeAngleStyle;
import com.zalmetia.code.CodeCreateParam;
import com.zalmetia.code.CodeCreateResult;
import com.zalmetia.code.CodeLogoType;
import com.zalmetia.code.database.CodeWordAlign;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.file.FileManager;
import com.zalmetia.listener.OnTaskCompleteListener;
import com.zalmetia.task.CodeImageTask;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.view.extend.ToastDialog;

import java.io.OutputStream;
import java.util.Collections;
import java.util.UUID;

/**
 * 一个码的图片与内容：按保存的码图样式生成，可去 ImagesActivity 改样式，可保存为 PNG。
 * 码由 Intent 的 "code" 传入。
 */
public class ImageActivity extends BaseActivity {
    /**
     * Set in isEnabled, which reports false unless both the code and its result are present.
     */
    private Code code;
    /**
     * Last successfully rendered image; it stays null until the first task succeeds, which is why
     * saving does nothing before then.
     */
    private Bitmap bitmap;
    private ImageView image;
    /**
     * Tracks only the most recent render; any older one is stopped before the field is replaced.
     */
    private CodeImageTask task;
    private ActivityResultLauncher<Intent> saveLauncher;

    @Override
    protected boolean isEnabled() {
        code = (Code) getIntent().getSerializableExtra("code");
        return code != null && code.result != null;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_image);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        image = findViewById(R.id.image);
        ((TextView) findViewById(R.id.text)).setText(code.result.getText());
        findViewById(R.id.style).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code goes to ImagesActivity through its static codeMaps under a fresh random
                // key, and only the key travels as an Intent extra.
                String key = UUID.randomUUID().toString();
                ImagesActivity.codeMaps.put(key, Collections.singletonList(code));
                Intent intent = new Intent(ImageActivity.this, ImagesActivity.class);
                intent.putExtra("id", key);
                startActivity(intent);
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No document is requested until a render has succeeded and produced a bitmap.
                if (bitmap != null) {
                    FileManager.createDocument(saveLauncher, "code.png", "image/png",
                            Uri.parse("content://com.android.externalstorage.documents/document/primary%3APictures"));
                }
            }
        });
        setBackgroundView(findViewById(R.id.head));
        // The callback writes the current bitmap as PNG at quality 100 to the URI the user picked.
        // A missing URI or any failure while opening or writing the stream ends in the failure
        // toast rather than an exception. A cancelled picker (result not OK) shows nothing.
        saveLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    boolean saved = false;
                    if (result.getData() != null && result.getData().getData() != null) {
                        try (OutputStream out = MainApplication.getContent().openOutputStream(result.getData().getData())) {
                            saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        } catch (Throwable e) {
                        }
                    }
                    ToastDialog.show(saved ? R.string.save_successed : R.string.save_failed, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 每次回到此页都重新生成，带上在 ImagesActivity 中改过的样式
        if (task != null) {
            task.stop(true);
        }
        task = new CodeImageTask(code, getCreateParam(), new OnTaskCompleteListener<DataResponse<CodeCreateResult>>() {
            @Override
            public void onComplete(boolean complete, DataResponse<CodeCreateResult> response) {
                // The result is applied only when the task completed and ConfigManager.isRunning
                // still reports this activity, so a late callback does not touch a finished page.
                if (complete && ConfigManager.isRunning(ImageActivity.this)) {
                    if (response.isSuccessful()) {
                        bitmap = response.result.image;
                        image.setImageBitmap(bitmap);
                    } else {
                        ToastDialog.show(response.message, Toast.LENGTH_SHORT);
                    }
                }
            }
        });
        task.execute();
    }

    @Override
    protected void destroyView() {
        // The task is null if the view is destroyed before any resume has started a render.
        if (task != null) {
            task.stop(true);
        }
    }

    /**
     * 与 ImagesActivity 相同的保存的样式（Logo、背景图片不保存）
     */
    private CodeCreateParam getCreateParam() {
        // The barcode format decides which colour setting feeds color1, and it sizes the
        // per-format values below.
        BarcodeFormat format = code.result.getBarcodeFormat();
        boolean isQr = format == BarcodeFormat.QR_CODE;
        CodeCreateParam param = new CodeCreateParam();
        param.color = ConfigManager.getCodeImageColor();
        // For QR codes color1 comes from the stroke-colour setting, and for other formats from the
        // word-colour setting. When that setting is off, color1 repeats the main colour, e.g. a QR
        // code with stroke colour off is drawn in one colour.
        if (isQr ? ConfigManager.getCodeImageShowStokeColor() : ConfigManager.getCodeImageShowWordColor()) {
            param.color1 = isQr ? ConfigManager.getCodeImageStokeColor() : ConfigManager.getCodeImageWordColor();
        } else {
            param.color1 = param.color;
        }
        param.bgColor = ConfigManager.getCodeImageBgColor();
        // Enum valueOf throws IllegalArgumentException if a stored string does not match a
        // constant name exactly.
        param.logoType = CodeLogoType.valueOf(ConfigManager.getCodeImageIconStyle());
        param.level = ErrorCorrectionLevel.valueOf(ConfigManager.getCodeImageErrorLevel(format));
        param.angleStyle = CodeAngleStyle.valueOf(ConfigManager.getCodeImageAngleStyle());
        // The Data Matrix shape is always forced square; no setting changes it.
        param.symbolShape = SymbolShapeHint.FORCE_SQUARE;
        param.isShowWord = ConfigManager.getCodeImageShowWord();
        Typeface typeface;
        // The stored family name is mapped to a system typeface; any value other than the three
        // listed falls back to Typeface.DEFAULT.
        switch (ConfigManager.getCodeImageWordTypeface()) {
            case "MONOSPACE":
                typeface = Typeface.MONOSPACE;
                break;
            case "SANS_SERIF":
                typeface = Typeface.SANS_SERIF;
                break;
            case "SERIF":
                typeface = Typeface.SERIF;
                break;
            default:
                typeface = Typeface.DEFAULT;
                break;
        }
        param.wordTypeface = Typeface.create(typeface, ConfigManager.getCodeImageWordBold() ? Typeface.BOLD : Typeface.NORMAL);
        param.wordAlign = CodeWordAlign.valueOf(ConfigManager.getCodeImageWordAlign());
        param.wordSize = ConfigManager.getCodeImageWordSize(format);
        param.isShowLabel = ConfigManager.getCodeImageShowLabel();
        // Width, height and paddings are read per format, so the same settings can give different
        // dimensions for different barcode formats.
        param.width = ConfigManager.getCodeImageWidth(format);
        param.height = ConfigManager.getCodeImageHeight(format);
        param.padding = ConfigManager.getCodeImagePadding(format);
        param.wordPadding = ConfigManager.getCodeImageWordPadding(format);
        return param;
    }
}
