/*
 * Shows the outcome of a WeChat payment on a result screen and in a toast, and on success
 * refreshes the operator's VIP or space state. initData creates the WeChat API object and passes
 * it the launching intent. Any later intent delivered to this activity goes through the same
 * handleIntent call, which dispatches to onResp. onResp branches on errCode. On success it parses
 * the PayResp extData JSON into PayData and acts on its type. Success and cancel both close the
 * screen, while any other error keeps it open with the message shown.
 */
package com.zalmetia.wxapi;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.zalmetia.BaseActivity;
import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.json.JsonManager;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.extend.AdaptiveTextView;
import com.zalmetia.view.extend.ToastDialog;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付回调
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	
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
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent keeps getIntent() in step with the intent handled next, and this
		// reuses the api created in initData.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.errCode == 0) {
			// 支付成功
			final String msg = MainApplication.getResString(R.string.pay_success);
			msgTv.setText(msg);
			ToastDialog.show(msg, Toast.LENGTH_SHORT);
			// The cast assumes a successful response is a PayResp; if extData does not parse,
			// payData is null and no state is refreshed.
			final String extraData = ((PayResp) resp).extData;
			final PayData payData = JsonManager.fromJson(extraData, PayData.class);
			if (payData != null) {
				// Matching is exact against enum names, so "Vip" matches but "vip" or an unknown
				// type refreshes nothing.
				if (PayDataType.Vip.name().equals(payData.type)) {
					// VIP
					ConfigManager.setWxOrderId(payData.orderId);
					// A VIP payment saves the order id before refreshing VIP and space-user state,
					// while a Space payment only refreshes space-user state.
					operatorInfo.refreshWxVip(true, payData.orderId);
					operatorInfo.refreshSpaceUser();
				} else if (PayDataType.Space.name().equals(payData.type)) {
					operatorInfo.refreshSpaceUser();
				}
			}
			finish();
		} else if (resp.errCode == -2) {
			// 取消直接返回
			final String msg = MainApplication.getResString(R.string.pay_cancel);
			msgTv.setText(msg);
			ToastDialog.show(msg, Toast.LENGTH_SHORT);
			finish();
		} else {
			// 其他返回显示错误信息
			final String msg = (Validation.isBlank(resp.errStr) ?
					MainApplication.getResString(R.string.pay_error) : resp.errStr);
			// A blank errStr falls back to the generic error text, and finish() is not called, so
			// the message stays visible.
			msgTv.setText(msg);
			ToastDialog.show(msg, Toast.LENGTH_SHORT);
		}
	}
	
}
