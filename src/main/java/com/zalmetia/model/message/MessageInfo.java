/*
 * Holds one message and turns a click on it into an activity launch. click builds an intent from
 * AppClass, falling back to DeepLink, then adds extras decoded from the MessageParam JSON through
 * MessageParam.fillIntent. It starts the intent only if an activity resolves, then reports the
 * message as looked through OperatorInfo and sets IsLooked so later clicks send no second report.
 */
package com.zalmetia.model.message;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.zalmetia.http.request.MessageLookRequest;
import com.zalmetia.json.JsonManager;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.validation.Validation;

import java.util.Date;
import java.util.List;

public class MessageInfo {
	public String MessageId;
	public Date CreateDate;
	public String MessageTitle;
	public String MessagePicture;
	public String Message;
	public String AppPackage;
	public String AppClass;
	public String DeepLink;
	public String MessageParam;
	public Integer IsLooked;
	public boolean isSelected;
	public Integer IsReStart;
	
	/**
	 * Opens the target of this message (own activity, other app's component or deep link)
	 * and marks the message as looked.
	 */
	public boolean click(Context context) {
		try {
			Intent intent = null;
			String className = null;
			if (!Validation.isBlank(AppClass)) {
				String packageName = context.getPackageName();
				// A blank AppPackage or our own package means an in-app class; any other package
				// is addressed by ComponentName.
				if (Validation.isBlank(AppPackage) || AppPackage.equals(packageName)) {
					// With package a.b, both .Main and Main give a.b.Main, while a name already
					// containing a.b is used as is.
					if (AppClass.startsWith(".")) {
						className = packageName + AppClass;
					} else if (AppClass.contains(packageName)) {
						className = AppClass;
					} else {
						className = packageName + "." + AppClass;
					}
					// An unknown class throws here, and the catch turns that into false.
					intent = new Intent(context, Class.forName(className));
					intent.setPackage(packageName);
					if (IsReStart != null && IsReStart == 1) {
						intent.putExtra("reStart", true);
					}
				} else {
					intent = new Intent();
					ComponentName cn = new ComponentName(AppPackage, AppClass);
					intent.setComponent(cn);
				}
			} else {
				if (!Validation.isBlank(DeepLink)) {
					intent = Intent.parseUri(DeepLink, Intent.URI_INTENT_SCHEME);
				}
			}
			if (intent != null) {
				if (!Validation.isBlank(MessageParam)) {
					List<MessageParam> messageParams = JsonManager.fromJson(MessageParam, new TypeToken<List<MessageParam>>(){});
					if (messageParams != null && !messageParams.isEmpty()) {
						for (int i = 0; i < messageParams.size(); i++) {
							MessageParam messageParam = messageParams.get(i);
							messageParam.fillIntent(intent);
						}
					}
				}
				// Lets the launch work from a non-activity context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (intent.resolveActivity(context.getPackageManager()) != null) {
					context.startActivity(intent);
					// No report is sent for a blank id, an already looked message, or the in-app
					// feedback activity.
					if (!Validation.isBlank(MessageId) && (IsLooked == null || IsLooked != 1) &&
							!"com.zalmetia.FeedbackActivity".equals(className)) {
						IsLooked = 1;
						MessageLookRequest messageLookRequest = new MessageLookRequest();
						messageLookRequest.messageIds.add(MessageId);
						OperatorInfo.getInstance().lookMessage(messageLookRequest, null);
					}
					return true;
				}
			}
    	} catch (Throwable e) {
		}
		// Reached when there is no target, no activity resolves, or any step throws.
		return false;
	}
}
