// Stand-in for the Umeng common SDK's UMConfigure: there is no OAID provider or Umeng device id here.
package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.commonsdk.listener.OnGetOaidListener;

public class UMConfigure
{
    public static void getOaid(Context context, OnGetOaidListener listener)
    {
        listener.onGetOaid(null);
    }

    public static String getUMIDString(Context context)
    {
        return null;
    }
}
