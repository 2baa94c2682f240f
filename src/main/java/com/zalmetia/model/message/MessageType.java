/*
 * Names the kinds of message the app distinguishes.
 */
package com.zalmetia.model.message;

public enum MessageType {
	ActivityMessage, VipDeadlineDateMessage, DynamicCodeSpaceMessage
}
