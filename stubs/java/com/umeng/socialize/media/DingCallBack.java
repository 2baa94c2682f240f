// Stand-in for Umeng Share's DingTalk callback activity: the DingTalk app is not there to call back, so it closes at once.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class DingCallBack extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The callback intent is never read, unlike Umeng's activity, which passes DingTalk's
        // answer on to the share listener.
        finish();
    }
}
