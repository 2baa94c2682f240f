/*
 * Subclasses DingCallBack without adding any members, so all of its behaviour comes from that
 * parent class.
 */
package com.zalmetia.ddshare;

import com.umeng.socialize.media.DingCallBack;

public class DDShareActivity extends DingCallBack {

}
