/*
 * Profile of the signed-in user: identity, display fields, contact data, token and VIP dates.
 * AppData reads UserId and UserNick from it.
 */
package com.zalmetia.model;

import java.util.Date;

public class Operator {
    public String UserId;
    public String UserType;
    public String UserName;
    public String UserNick;
    public String UserLogo;
    public Integer UserLogoIndex;
    public Integer Gender;
    public Date Birthday;
    public String Email;
    public String Mobile;
    public String Account;
    public String AppToken;
    public Date FreeVipTime;
    public Date VipDeadlineDate;
}
