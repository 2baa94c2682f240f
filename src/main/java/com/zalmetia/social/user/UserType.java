/*
 * Account kinds; each name() is stored as a user's type key.
 */
package com.zalmetia.social.user;

public enum UserType {
    Visitor, Sina,QQ,Wechat
}
