// Stand-in for the Baidu AutoUpdate SDK: there is no update service, so a check answers that there is no update.
package com.baidu.autoupdatesdk;

import android.content.Context;

public class BDAutoUpdateSDK
{
    public static void cpUpdateCheck(Context context, CPCheckUpdateCallback callback)
    {
        callback.onCheckUpdateCallback(null, null);
    }

    public static void uiUpdateAction(Context context, UICheckUpdateCallback callback)
    {
        callback.onCheckComplete();
    }
}
