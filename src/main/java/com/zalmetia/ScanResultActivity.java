/*
 * Shows a decoded CodeResult together with its source image URI in a ScanResultView that fills the
 * layout, and closes the screen when that view reports onClose.
 */
package com.zalmetia;

import android.content.Intent;
import android.net.Uri;
import android.widget.LinearLayout;

import com.zalmetia.code.CodeResult;
import com.zalmetia.view.ScanResultView;

/**
 * 扫码结果
 */
public class ScanResultActivity extends BaseActivity {

    private CodeResult codeResult;
    private Uri uri;

    private ScanResultView scanResultView;

    @Override
    protected boolean isEnabled() {
        // The serialized CodeResult under "code" and a Parcelable URI under "uri" must both be
        // present and non-null, otherwise false is returned; initView and initData use both fields
        // without further checks.
        Intent intent = getIntent();
        if (intent.hasExtra("code")) {
            codeResult = (CodeResult) intent.getSerializableExtra("code");
            uri = intent.getParcelableExtra("uri");
            if (codeResult != null && uri != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_scan_result);

        LinearLayout layout = findViewById(R.id.layout);

        scanResultView = new ScanResultView(this, codeResult, getIntent().getBooleanExtra("isDynamicCodeEdit", false), new ScanResultView.OnOperationListener() {
            @Override
            public void onClose() {
                finish();
            }
        });
        layout.addView(scanResultView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        setBackgroundView(scanResultView.getHead());
    }

    @Override
    protected void initData() {
        scanResultView.setImage(uri);
    }
}
