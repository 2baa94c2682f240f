/*
 * Opened by a tap on a push notification, it rebuilds the message from the JSON in the
 * ConfigManager.msg extra. An ActivityMessage payload is allowed to handle the click itself;
 * otherwise SplashActivity is started. The click is then reported to the push library, and the
 * activity always finishes without showing anything.
 */
package com.zalmetia;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zalmetia.config.ConfigManager;
import com.zalmetia.json.JsonManager;
import com.zalmetia.model.message.MessageInfo;
import com.zalmetia.model.message.MessageResponse;
import com.zalmetia.model.message.MessageType;
import com.zalmetia.validation.Validation;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class MessageNotificationClickActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            Intent intent = getIntent();
            if (intent != null)
            {
                String message = intent.getStringExtra(ConfigManager.msg);
                if (!Validation.isBlank(message))
                {
                    UMessage uMessage = new UMessage(new JSONObject(message));
                    // Stays false unless MessageInfo.click returns true. A blank custom field, a
                    // failed parse or any other message type therefore falls back to the splash
                    // screen.
                    boolean result = false;
                    if (!Validation.isBlank(uMessage.custom))
                    {
                        MessageResponse response = JsonManager.fromJson(uMessage.custom, MessageResponse.class);
                        if (response != null && MessageType.ActivityMessage.name().equals(response.messageType))
                        {
                            MessageInfo messageInfo = JsonManager.fromJson(response.message, MessageInfo.class);
                            if (messageInfo != null)
                            {
                                result = messageInfo.click(this);
                            }
                        }
                    }
                    if (!result)
                    {
                        startActivity(new Intent(this, SplashActivity.class));
                    }
                    // Recorded after navigation in both cases, but skipped if anything above
                    // threw.
                    UTrack.getInstance().trackMsgClick(uMessage);
                }
            }
        }
        catch (Throwable e)
        {
        }
        // Outside the try block so the activity closes even when parsing fails; in that case
        // nothing else is opened.
        finish();
    }
}
