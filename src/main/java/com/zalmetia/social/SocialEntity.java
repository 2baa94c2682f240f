/*
 * Gson target for the initSocial reply; code is set locally afterwards.
 */
package com.zalmetia.social;

public class SocialEntity {
    public String code;
    public int comment;
    public int share;
    public LikedEntity likedEntity;
}
