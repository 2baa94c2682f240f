/*
 * Handles taps on Umeng push notifications. The activity, URL and app-launch paths each do their
 * navigation and then report the message as read through lookMessage. Custom actions are parsed
 * from JSON in the message's custom field. Activity messages may handle the click themselves, and
 * anything left unhandled falls back to launchApp, which also marks the message read.
 */
package com.zalmetia.push;

import android.content.Context;
import android.content.Intent;

import com.zalmetia.WebUrlActivity;
import com.zalmetia.http.request.MessageLookRequest;
import com.zalmetia.json.JsonManager;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.message.MessageInfo;
import com.zalmetia.model.message.MessageResponse;
import com.zalmetia.model.message.MessageType;
import com.zalmetia.validation.Validation;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.Map;

/**
 * 消息推送点击
 */
public class MessageNotificationClickHandler extends UmengNotificationClickHandler {

    @Override
    public void openActivity(Context context, UMessage uMessage) {
        super.openActivity(context, uMessage);

        lookMessage(uMessage);
    }

    @Override
    public void openUrl(Context context, UMessage uMessage) {
        // The superclass is not called here, so this method alone opens WebUrlActivity.
        Intent intent = new Intent(context, WebUrlActivity.class);
        intent.putExtra("url", uMessage.url);
        Map<String, String> extras = uMessage.extra;
        if (extras != null && !extras.isEmpty()) {
            // Extras are put after "url", so an extra whose key is "url" replaces the
            // notification's URL.
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        // Starting an activity from a Context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        lookMessage(uMessage);
    }

    @Override
    public void launchApp(Context context, UMessage uMessage) {
        super.launchApp(context, uMessage);

        lookMessage(uMessage);
    }

    @Override
    public void dealWithCustomAction(Context context, UMessage uMessage) {
        if (!Validation.isBlank(uMessage.custom)) {
            MessageResponse message = JsonManager.fromJson(uMessage.custom, MessageResponse.class);
            // Only ActivityMessage payloads are parsed further, and their message field holds a
            // second, nested JSON string.
            if (message != null && MessageType.ActivityMessage.name().equals(message.messageType)) {
                MessageInfo _message = JsonManager.fromJson(message.message, MessageInfo.class);
                // A true result from click means the message handled the tap, so the early return
                // skips both launchApp and lookMessage.
                if (_message != null && _message.click(context)) {
                    return;
                }
            }
        }

        launchApp(context, uMessage);
    }

    /**
     * 标记消息为已读
     */
    private void lookMessage(UMessage uMessage) {
        // Marks the message read only when extras carry a non-blank "messageId" and the target
        // activity is not FeedbackActivity. The null second argument means nothing here receives
        // the request's outcome.
        Map<String, String> extras = uMessage.extra;
        if (extras != null && !extras.isEmpty()) {
            String activity = uMessage.activity;
            if (!"com.zalmetia.FeedbackActivity".equals(activity)) {
                String messageId = extras.get("messageId");
                if (!Validation.isBlank(messageId)) {
                    MessageLookRequest request = new MessageLookRequest();
                    request.messageIds.add(messageId);
                    OperatorInfo.getInstance().lookMessage(request, null);
                }
            }
        }
    }
}
