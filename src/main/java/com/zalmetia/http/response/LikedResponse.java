/*
 * Serializable like-state snapshot: whether the item is liked and its like count.
 */
package com.zalmetia.http.response;

import java.io.Serializable;

/**
 * 点赞格式
 */
public class LikedResponse implements Serializable {

    public boolean isLiked;
    public int likedCount;
}
