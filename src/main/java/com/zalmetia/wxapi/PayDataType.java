/*
 * Lists the accepted PayData.type values, which are matched by their name() strings.
 */
package com.zalmetia.wxapi;

public enum PayDataType {

	Vip,
	Space
	
}
