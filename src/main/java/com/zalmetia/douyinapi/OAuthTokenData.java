/*
 * Plain holder for a token reply: error code, description, both tokens, expiry and open ID.
 */
package com.zalmetia.douyinapi;

public class OAuthTokenData
{
    public int error_code;
    public String description;
    public String access_token;
    public String refresh_token;
    public long expires_in;
    public String open_id;
}
