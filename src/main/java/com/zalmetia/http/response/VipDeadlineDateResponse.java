/*
 * Two dates: when the VIP membership ends and when the newcomer card ends.
 */
package com.zalmetia.http.response;

import java.util.Date;

/**
 * 会员到期时间和新人会员到期时
 */
public class VipDeadlineDateResponse {
    public Date VipDeadlineDate;//vip到期时间
    public Date FreeVipTime;//新人会员卡到期时间
}
