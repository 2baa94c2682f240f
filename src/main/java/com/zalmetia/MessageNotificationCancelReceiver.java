/*
 * When the dismiss action for a notification arrives, parses the serialized push message in the
 * ConfigManager.msg extra and reports the dismissal to the push library's tracker.
 */
package com.zalmetia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalmetia.config.ConfigManager;
import com.zalmetia.validation.Validation;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class MessageNotificationCancelReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Any exception, including malformed JSON in the extra, is swallowed.
        try
        {
            if ("com.zalmetia.message.cancel".equals(intent.getAction()))
            {
                String message = intent.getStringExtra(ConfigManager.msg);
                if (!Validation.isBlank(message))
                {
                    UTrack.getInstance().trackMsgDismissed(new UMessage(new JSONObject(message)));
                }
            }
        }
        catch (Throwable e)
        {
        }
    }
}
