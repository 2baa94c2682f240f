/*
 * Describes one intent extra read from JSON and writes it into an intent with the type that
 * ValueType names.
 */
package com.zalmetia.model.message;

import android.content.Intent;

import com.zalmetia.json.JsonManager;
import com.zalmetia.model.social.SocialComment;

import java.io.Serializable;

public class MessageParam {
	public String ParamKey;
	public String ParamValue;
	public String ValueType;

	/**
	 * Puts this parameter into the intent as an extra of the type named by ValueType.
	 */
	public void fillIntent(Intent intent) {
		// Int, Double and Bool parse ParamValue and throw on bad text; Comment decodes JSON into a
		// SocialComment; any other type, null included, stores the raw string.
		if ("Int".equals(ValueType)) {
			intent.putExtra(ParamKey, Integer.parseInt(ParamValue));
		} else if ("Double".equals(ValueType)) {
			intent.putExtra(ParamKey, Double.parseDouble(ParamValue));
		} else if ("Bool".equals(ValueType)) {
			intent.putExtra(ParamKey, Boolean.parseBoolean(ParamValue));
		} else if ("Comment".equals(ValueType)) {
			intent.putExtra(ParamKey, (Serializable) JsonManager.fromJson(ParamValue, SocialComment.class));
		} else {
			intent.putExtra(ParamKey, ParamValue);
		}
	}
}
