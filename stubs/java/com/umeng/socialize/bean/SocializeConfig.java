// Stand-in for Umeng Share's (old API) SocializeConfig: no single sign-on handler is registered.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig
{
    public UMSsoHandler getSsoHandler(int requestCode)
    {
        // Always null here, unlike Umeng, which returns the single sign-on handler added for that
        // request code.
        return null;
    }
}
