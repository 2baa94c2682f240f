// Stand-in for Umeng Push's PushAgent: there is no push service, so alias calls answer that they failed.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.api.UPushAliasCallback;

public class PushAgent
{
    private static PushAgent instance;

    public static synchronized PushAgent getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new PushAgent();
        }
        return instance;
    }

    public void setBadgeNum(int badge)
    {
    }

    public void setAlias(String alias, String type, UPushAliasCallback callback)
    {
        callback.onMessage(false, "push service not available");
    }

    public void deleteAlias(String alias, String type, UPushAliasCallback callback)
    {
        callback.onMessage(false, "push service not available");
    }
}
