/*
 * Receives the result intent from the Douyin open SDK and reports the authorization outcome to the
 * shared OperatorInfo instance. onCreate hands the launching intent to the SDK handler, which
 * calls back onResp or onErrorIntent on this activity. Both paths report either success with the
 * auth code or failure with a message, and then finish so the activity closes.
 */
package com.zalmetia.douyinapi;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.model.OperatorInfo;

public class DouYinEntryActivity extends AppCompatActivity implements IApiEventHandler
{
    private final OperatorInfo operatorInfo;

    public DouYinEntryActivity()
    {
        super();
        // Taken once at construction; every callback reports into this same shared instance.
        this.operatorInfo = OperatorInfo.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        DouYinOpenApiFactory.create(this).handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req)
    {

    }

    @Override
    public void onResp(BaseResp resp)
    {
        // 2 is the authorization response type
        if (resp.getType() == 2)
        {
            Authorization.Response authResp = (Authorization.Response) resp;
            if (resp.isSuccess())
            {
                this.operatorInfo.OAuthSuccess(authResp.authCode);
            }
            else
            {
                this.operatorInfo.OAuthFailed(resp.errorMsg);
            }
            // Only authorization responses finish the activity here; other response types leave it
            // open.
            finish();
        }
    }

    @Override
    public void onErrorIntent(Intent intent)
    {
        this.operatorInfo.OAuthFailed(MainApplication.getResString(R.string.server_error));
        finish();
    }
}
