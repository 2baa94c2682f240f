/*
 * Holds notification channel settings as plain public fields; addBadge is an int.
 */
package com.zalmetia.model.message;

public class MessageNotification {
	public String channelId;
	public String channelName;
	public int importance;
	public int lockscreenVisibility;
	public boolean enableVibration;
	public boolean enableLights;
	public boolean enableSound;
	public boolean bypassDnd;
	public int addBadge;
}
