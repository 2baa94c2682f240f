/*
 * Receives WeChat Pay results through the WeChat SDK and shows them on screen and in a toast.
 * initData and onNewIntent both pass the current intent to api.handleIntent, which calls back
 * onResp with the payment response. onReq ignores incoming requests.
 */
package com.zalmetia;

import android.content.Intent;
import android.view.View;

import com.zalmetia.model.OperatorInfo;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.extend.AdaptiveTextView;
import com.zalmetia.view.extend.ToastDialog;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseFragmentActivity implements IWXAPIEventHandler {

    private IWXAPI api;
    private AdaptiveTextView msgTv;
    private final OperatorInfo operatorInfo = OperatorInfo.getInstance();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_pay_wx_result);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        msgTv = (AdaptiveTextView) findViewById(R.id.msg);
        setBackgroundView(findViewById(R.id.head));
    }

    @Override
    protected void initData() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent just handled, so later reads see the
        // newest payment result.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // In the SDK, errCode 0 means success and -2 means the user cancelled. Success also calls
        // refreshDelayVip on OperatorInfo before closing. The 0 passed to ToastDialog.show equals
        // Toast.LENGTH_SHORT.
        if (resp.errCode == 0) {
            String message = MainApplication.getResString(R.string.pay_success);
            msgTv.setText(message);
            ToastDialog.show(message, 0);
            operatorInfo.refreshDelayVip();
            finish();
        } else if (resp.errCode == -2) {
            String message = MainApplication.getResString(R.string.pay_cancel);
            msgTv.setText(message);
            ToastDialog.show(message, 0);
            finish();
        } else {
            // Any other code leaves the activity open and shows the SDK's error text, or the
            // generic pay_error string when errStr is blank.
            String message;
            if (Validation.isBlank(resp.errStr)) {
                message = MainApplication.getResString(R.string.pay_error);
            } else {
                message = resp.errStr;
            }
            msgTv.setText(message);
            ToastDialog.show(message, 0);
        }
    }
}
