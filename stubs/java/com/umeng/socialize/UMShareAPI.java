// Stand-in for Umeng Share's UMShareAPI (sign-in): no platform is authorized and sign-in answers that it is not available.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Collections;

public class UMShareAPI
{
    private static UMShareAPI instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized UMShareAPI get(Context context)
    {
        if (instance == null)
        {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public boolean isAuthorize(Activity activity, SHARE_MEDIA platform)
    {
        return false;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener)
    {
        notAvailable(platform, 0, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener)
    {
        notAvailable(platform, 2, listener);
    }

    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener)
    {
        // nothing is authorized, so there is nothing left to delete
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                listener.onComplete(platform, 1, Collections.<String, String>emptyMap());
            }
        });
    }

    private void notAvailable(final SHARE_MEDIA platform, final int action, final UMAuthListener listener)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                listener.onError(platform, action, new UnsupportedOperationException("未安装登录平台的应用"));
            }
        });
    }

    /**
     * This is empty in the stub; the SDK uses it to pass a platform app's result back to the
     * waiting listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }

    public void release()
    {
    }
}
