/*
 * Opens the system image picker as soon as the activity starts, then decodes barcodes of every
 * format in the chosen picture with ML Kit and hands them to CodeHandler.showCodes. initData
 * registers the result callback and launches the picker in one step. The callback starts the
 * progress animation and calls decodeCode, which creates the scanner on first use and keeps it in
 * barcodeScanner until destroyView closes it. Cancel, missing data, failed decode and success all
 * end with finish.
 */
package com.zalmetia;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.zalmetia.code.CodeHandler;
import com.zalmetia.model.scan.DecodeMethodType;
import com.zalmetia.view.extend.ToastDialog;

import java.util.List;

public class ScanScopedImageActivity extends BaseOtherFragmentActivity {

    private final CodeHandler codeHandler = new CodeHandler();
    private AnimationDrawable progress;

    private BarcodeScanner barcodeScanner;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_scan_image);
        progress = (AnimationDrawable) findViewById(R.id.progress).getBackground();
    }

    @Override
    protected void initData() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        Uri uri;
        // Uses the external media image collection only when external storage is mounted, and
        // otherwise falls back to the internal collection.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else {
            uri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
        }
        intent.setDataAndType(uri, "image/*");
        registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // A cancelled pick closes the activity without a message; an OK result with no
                // data URI is reported as a failed scan.
                if (result.getResultCode() == RESULT_OK) {
                    if (result.getData() == null || result.getData().getData() == null) {
                        ToastDialog.show(R.string.image_scan_failed, Toast.LENGTH_SHORT);
                        finish();
                    } else {
                        progress.start();
                        decodeCode(result.getData().getData());
                    }
                } else {
                    finish();
                }
            }
        }).launch(intent);
    }

    @Override
    protected void destroyView() {
        if (barcodeScanner != null) {
            barcodeScanner.close();
        }
    }

    // 对二维码进行解码
    private void decodeCode(Uri uri) {
        try {
            // The scanner is built once and then reused; destroyView closes it only if this branch
            // ever ran.
            if (barcodeScanner == null) {
                BarcodeScannerOptions scannerOptions = new BarcodeScannerOptions.Builder().setBarcodeFormats(Barcode.FORMAT_ALL_FORMATS).build();
                barcodeScanner = BarcodeScanning.getClient(scannerOptions);
            }

            // InputImage.fromFilePath throws IOException for an unreadable URI, and that or any
            // other throwable during setup lands in the catch below, which reports failure and
            // finishes. Task listeners added without an executor run on the main thread, so the
            // toasts and finish calls here happen on the UI thread.
            barcodeScanner.process(InputImage.fromFilePath(this, uri)).addOnSuccessListener(new OnSuccessListener<List<Barcode>>() {
                @Override
                public void onSuccess(List<Barcode> barcodes) {
                    // A false result from showCodes adds the failure toast; the activity finishes
                    // either way.
                    if (!codeHandler.showCodes(ScanScopedImageActivity.this, barcodes, false, DecodeMethodType.Image.name(), uri)) {
                        ToastDialog.show(R.string.image_scan_failed, Toast.LENGTH_SHORT);
                    }
                    finish();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    ToastDialog.show(R.string.image_scan_failed, Toast.LENGTH_SHORT);
                    finish();
                }
            });
        } catch (Throwable e) {
            ToastDialog.show(R.string.image_scan_failed, Toast.LENGTH_SHORT);
            finish();
        }
    }
}
