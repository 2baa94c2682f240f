/*
 * Wrapper whose data field carries the OAuthUserData of a user-info reply.
 */
package com.zalmetia.douyinapi;

public class OAuthUserResponse
{
    public OAuthUserData data;
}
