/*
 * Receives ShareTask results; the entity is null when the request fails.
 */
package com.zalmetia.listener;

import com.zalmetia.social.ShareEntity;

public interface OnShareListener {
    void Share(ShareEntity entity);
}
