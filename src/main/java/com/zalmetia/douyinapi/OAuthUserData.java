/*
 * Plain holder for a user-info reply: error code, description, open ID, profile and location
 * fields, and gender.
 */
package com.zalmetia.douyinapi;

public class OAuthUserData
{
    public int error_code;
    public String description;
    public String open_id;
    public String avatar;
    public String nickname;
    public String country;
    public String province;
    public String city;
    public int gender;
}
