// Stand-in for Umeng Share's (old API) UMSsoHandler: a platform's single sign-on handler.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler
{
    /**
     * Does nothing, unlike Umeng, which completes the platform sign-on from this result.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data)
    {
    }
}
