/*
 * Wrapper whose data field carries the OAuthTokenData of a token reply.
 */
package com.zalmetia.douyinapi;

public class OAuthTokenResponse
{
    public OAuthTokenData data;
}
