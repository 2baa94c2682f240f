// Stand-in for Umeng Share's Yixin callback activity: the Yixin app is not there to call back, so it closes at once.
package com.umeng.socialize.activity;

import android.app.Activity;
import android.os.Bundle;

public class YXCallbackActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        finish();
    }
}
