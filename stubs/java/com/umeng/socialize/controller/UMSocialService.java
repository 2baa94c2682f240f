// Stand-in for Umeng Share's (old API) UMSocialService.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SocializeConfig;

public class UMSocialService
{
    private final SocializeConfig config = new SocializeConfig();

    public SocializeConfig getConfig()
    {
        return config;
    }
}
