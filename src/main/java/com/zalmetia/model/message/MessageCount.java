/*
 * Holds two counters, messages and feedback, as plain public fields.
 */
package com.zalmetia.model.message;

public class MessageCount {
	public int messageCount;
	public int feedbackCount;
}
