/*
 * Activity that receives notification taps handed over as intents. UmengNotifyClick reads the
 * creating intent and any later one, then calls onMessage. onMessage posts the handling to the UI
 * thread and sends it to MessageNotificationClickHandler. The activity then closes itself only
 * when ConfigManager.isRunning reports true.
 */
package com.zalmetia.push;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zalmetia.config.ConfigManager;
import com.zalmetia.task.ThreadUtils;
import com.umeng.message.UmengNotifyClick;
import com.umeng.message.entity.UMessage;

public class MfrMessageActivity extends AppCompatActivity {

    private final UmengNotifyClick umengNotifyClick = new UmengNotifyClick() {
        @Override
        public void onMessage(UMessage msg) {
            ThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // A fresh handler is made per tap because the handler keeps no fields of its
                    // own.
                    MessageNotificationClickHandler handler = new MessageNotificationClickHandler();
                    // Messages with display type "notification" take the standard handleMessage
                    // route, and every other type is treated as a custom action.
                    if ("notification".equals(msg.display_type)) {
                        handler.handleMessage(MfrMessageActivity.this, msg);
                    } else {
                        handler.dealWithCustomAction(MfrMessageActivity.this, msg);
                    }

                    // When isRunning is false the activity is not finished here and stays open.
                    if (ConfigManager.isRunning(MfrMessageActivity.this)) {
                        finish();
                    }
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        umengNotifyClick.onCreate(this, getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Feeding later intents in as well lets a reused instance handle each new tap, not just
        // the one that created it.
        umengNotifyClick.onNewIntent(intent);
    }
}
