/*
 * Serializable social counters for one item, bundling its like state with comment and share
 * counts.
 */
package com.zalmetia.http.response;

import java.io.Serializable;

public class SocialResponse implements Serializable {

    /**
     * Initialized eagerly, so a newly built object never has a null like state.
     */
    public LikedResponse likedResponse = new LikedResponse();
    public int commentCount;
    public int shareCount;
}
