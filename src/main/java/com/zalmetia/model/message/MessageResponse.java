/*
 * Groups a message text, its type, channel settings and counters.
 */
package com.zalmetia.model.message;

public class MessageResponse {
	public String message;
	public String messageType;
	public MessageNotification messageNotification;
	public MessageCount messageCount;
}
