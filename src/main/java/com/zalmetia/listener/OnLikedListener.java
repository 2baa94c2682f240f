/*
 * Receives LikedTask results; the entity is null when the request fails.
 */
package com.zalmetia.listener;

import com.zalmetia.social.LikedEntity;

public interface OnLikedListener {
    void Liked(LikedEntity entity);
}
