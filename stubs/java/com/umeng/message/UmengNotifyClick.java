// Stand-in for Umeng Push's UmengNotifyClick: reads a message relayed to an activity (JSON in the "body" extra) and hands it to onMessage.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public abstract class UmengNotifyClick
{
    public abstract void onMessage(UMessage message);

    public void onCreate(Activity activity, Intent intent)
    {
        onNewIntent(intent);
    }

    public void onNewIntent(Intent intent)
    {
        String body = intent == null ? null : intent.getStringExtra("body");
        if (body != null)
        {
            try
            {
                onMessage(new UMessage(new JSONObject(body)));
            }
            catch (Exception e)
            {
                // not a message
            }
        }
    }
}
