// Stand-in for Tencent MTA's StatService: records nothing and sends nothing.
package com.tencent.wxop.stat;

import android.content.Context;

public class StatService
{
    public static void onResume(Context context)
    {
    }

    public static void onPause(Context context)
    {
    }

    public static void trackCustomEvent(Context context, String event, String... args)
    {
    }

    public static void reportException(Context context, Throwable e)
    {
    }
}
