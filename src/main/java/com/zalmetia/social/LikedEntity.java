/*
 * Like state; Gson fills it from addLiked replies and nested initSocial replies.
 */
package com.zalmetia.social;

public class LikedEntity {
    public String code;
    public boolean isLiked;
    public int count;
}
