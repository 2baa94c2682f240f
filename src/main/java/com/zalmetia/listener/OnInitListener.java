/*
 * Single callback, with the capitalized name Init, that hands over a SocialEntity.
 */
package com.zalmetia.listener;

import com.zalmetia.social.SocialEntity;

public interface OnInitListener
{
    void Init(SocialEntity entity);
}
