package com.zalmetia.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信登录授权回调
 *
 */
public class WXEntryActivity extends WXCallbackActivity {
	
}
