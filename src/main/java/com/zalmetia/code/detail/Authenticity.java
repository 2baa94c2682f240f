package com.zalmetia.code.detail;

/**
 * Plain holder for two display texts; both stay null until assigned.
 */
public class Authenticity {// 真假
	/**真假说明**/
	public String summary;
	/**防伪帮助说明**/
	public String help;
}
