/*
 * Decodes barcodes from an image that another app shares with, or opens in, this app, using the
 * same ML Kit flow as the gallery picker screen but without asking the user to choose a file.
 * isEnabled extracts the image URI from the incoming intent. initData shows progress and starts
 * the decode straight away, and the asynchronous listeners close the activity once CodeHandler has
 * been given the results. The scanner is created lazily and closed in destroyView.
 */
package com.zalmetia;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.zalmetia.code.CodeHandler;
import com.zalmetia.model.scan.DecodeMethodType;
import com.zalmetia.view.ProgressView;
import com.zalmetia.view.extend.ToastDialog;

import java.util.List;

/**
 * 分享图片解码
 */
public class ScanShareImageActivity extends BaseOtherActivity {

    private Uri uri;

    private ProgressView progress;

    private final CodeHandler codeHandler = new CodeHandler();

    private BarcodeScanner barcodeScanner;

    @Override
    protected boolean isEnabled() {
        Intent intent = getIntent();
        // A send share carries the image as EXTRA_STREAM; any other action, such as a view intent,
        // is expected to carry it as the intent data. A null URI returns false.
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        } else {
            uri = intent.getData();
        }
        return uri != null;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_scan_image);

        progress = findViewById(R.id.progress);
    }

    @Override
    protected void initData() {
        // Depends on isEnabled having stored a non-null uri.
        progress.showProgress(MainApplication.getResString(R.string.progress_checking));

        decodeCode(uri);
    }

    @Override
    protected void destroyView() {
        if (barcodeScanner != null) {
            barcodeScanner.close();
        }
    }

    /**
     * 解码二维码
     */
    private void decodeCode(final Uri uri) {
        try {
            if (barcodeScanner == null) {
                BarcodeScannerOptions options = new BarcodeScannerOptions.Builder().setBarcodeFormats(Barcode.FORMAT_ALL_FORMATS).build();
                barcodeScanner = BarcodeScanning.getClient(options);
            }
            barcodeScanner.process(InputImage.fromFilePath(this, uri))
                    .addOnSuccessListener(new OnSuccessListener<List<Barcode>>() {
                        @Override
                        public void onSuccess(List<Barcode> barcodes) {
                            // Dynamic code editing is always off for shared images; a false return
                            // from showCodes adds the failure toast before the screen closes.
                            if (!codeHandler.showCodes(ScanShareImageActivity.this, barcodes, false, DecodeMethodType.Image.name(), uri)) {
                                ToastDialog.show(R.string.image_scan_failed, Toast.LENGTH_SHORT);
                            }
                            finish();
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            ToastDialog.show(R.string.image_scan_failed, Toast.LENGTH_SHORT);
                            finish();
                        }
                    });
        } catch (Throwable throwable) {
            // Any Throwable, including an unreadable shared URI in fromFilePath, ends in the same
            // toast and close.
            ToastDialog.show(R.string.image_scan_failed, Toast.LENGTH_SHORT);
            finish();
        }
    }
}
