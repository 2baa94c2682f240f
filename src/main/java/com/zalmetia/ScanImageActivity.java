/*
 * Lets the user pick an image from the gallery, runs ML Kit barcode detection on it, hands any
 * results to CodeHandler and then closes itself. initData launches the picker as soon as the
 * screen is set up. The picker callback shows the progress view and calls decodeCode, whose
 * success listener, failure listener and catch block each end with finish. The scanner is created
 * on first decode, kept in a field and closed in destroyView. The isDynamicCodeEdit flag from the
 * launching intent is passed through unchanged to CodeHandler.
 */
package com.zalmetia;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContracts;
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
 * 图片扫码
 */
public class ScanImageActivity extends BaseOtherActivity {

    private boolean isDynamicCodeEdit;

    private ProgressView progress;

    private final CodeHandler codeHandler = new CodeHandler();

    /**
     * Created lazily in decodeCode and reused by later decodes; it is still null in destroyView if
     * no image was ever decoded, hence the null check there.
     */
    private BarcodeScanner barcodeScanner;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_scan_image);

        progress = findViewById(R.id.progress);
    }

    @Override
    protected void initData() {
        isDynamicCodeEdit = getIntent().getBooleanExtra("isDynamicCodeEdit", false);

        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Three outcomes: RESULT_OK with a URI starts decoding, RESULT_OK without a URI
                // shows the failure toast and closes, and any other result code, such as the user
                // backing out, closes silently.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    if (result.getData() != null && result.getData().getData() != null) {
                        // Relies on initView having assigned progress; it is never hidden
                        // explicitly because every decode path finishes the activity.
                        progress.showProgress(MainApplication.getResString(R.string.progress_checking));

                        decodeCode(result.getData().getData());
                    } else {
                        ToastDialog.show(R.string.image_scan_failed, Toast.LENGTH_SHORT);
                        finish();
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

    /**
     * 解码二维码
     */
    private void decodeCode(final Uri uri) {
        try {
            if (barcodeScanner == null) {
                // FORMAT_ALL_FORMATS makes the scanner look for every barcode type ML Kit
                // supports, not only QR codes.
                BarcodeScannerOptions options = new BarcodeScannerOptions.Builder().setBarcodeFormats(Barcode.FORMAT_ALL_FORMATS).build();
                barcodeScanner = BarcodeScanning.getClient(options);
            }
            // fromFilePath loads the image from the content URI and throws if it cannot be read,
            // which lands in the catch below; process returns a Task whose listeners run later on
            // the main thread.
            barcodeScanner.process(InputImage.fromFilePath(this, uri))
                    .addOnSuccessListener(new OnSuccessListener<List<Barcode>>() {
                        @Override
                        public void onSuccess(List<Barcode> barcodes) {
                            // A false return from showCodes adds the failure toast; the activity
                            // finishes on both outcomes.
                            if (!codeHandler.showCodes(ScanImageActivity.this, barcodes, isDynamicCodeEdit, DecodeMethodType.Image.name(), uri)) {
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
            // Catches any Throwable from building the scanner or loading the image, so an
            // unreadable URI gives the same toast-and-close result as a failed scan.
            ToastDialog.show(R.string.image_scan_failed, Toast.LENGTH_SHORT);
            finish();
        }
    }
}
