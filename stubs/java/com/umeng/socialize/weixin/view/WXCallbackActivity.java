// Stand-in for Umeng Share's WeChat callback activity: the WeChat app is not there to call back, so it closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The callback intent is never read, unlike Umeng's activity, which passes WeChat's answer
        // on to the share listener.
        finish();
    }
}
