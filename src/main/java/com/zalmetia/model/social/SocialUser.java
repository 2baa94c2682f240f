/*
 * Holds a platform user's profile, VIP status, friend and follower counts and authorisation tokens
 * for one app. It declares its own AppId because it does not extend AppData. Its sign key joins
 * app id, user type, open id, access token and timestamp with hyphens.
 */
package com.zalmetia.model.social;

import com.zalmetia.http.request.BaseData;

import java.util.Date;

/**
 * 社交用户
 */
public class SocialUser implements BaseData {

    /**
     * 应用
     */
    public String AppId;
    public String AppName;

    /**
     * 平台用户
     */
    public String OpenId;

    /**
     * 用户项
     */
    public String UserId;
    public String UserType;
    public String UserAccount;
    public String UserName;
    public String UserLogo;
    public Integer Gender;
    public String UserProvince;
    public String UserCountry;
    public String UserCity;

    /**
     * 用户状态等级
     */
    public Integer IsVip;
    public Integer VipLevel;

    /**
     * 社交
     */
    public Integer FriendCount;
    public Integer FollowerCount;

    /**
     * 用户授权
     */
    public String AccessToken;
    public String RefreshToken;
    /**
     * A primitive long, so it is 0 when unset rather than null.
     */
    public long Expires;

    /**
     * 创建时间
     */
    public Date CreateDate;

    /**
     * 临时访问认证
     */
    public String AppToken;

    @Override
    public String getSignKey(long timeStamp) {
        // Example: AppId "a", UserType "t", OpenId "o", token "k" and timestamp 5 give
        // "a-t-o-k-5".
        return AppId + "-" + UserType + "-" + OpenId + "-" + AccessToken + "-" + timeStamp;
    }
}
