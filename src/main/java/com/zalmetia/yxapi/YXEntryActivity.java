package com.zalmetia.yxapi;

import com.umeng.socialize.activity.YXCallbackActivity;

/**
 * 分享后跳回的Activity
 *
 */
public class YXEntryActivity extends YXCallbackActivity {

}
