/*
 * Joins the network described by a scanned WifiParsedResult through WifiConfigManager and reports
 * whether that worked. done gets the WifiManager and returns the answer from connect. onComplete
 * passes that value to the listener together with the isForeground flag from ThreadTask.
 */
package com.zalmetia.task;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.google.zxing.client.result.WifiParsedResult;
import com.zalmetia.MainApplication;
import com.zalmetia.listener.OnTaskCompleteListener;
import com.zalmetia.wifi.WifiConfigManager;

/**
 * 连接扫描到的WIFI，结果为是否成功
 */
public class WifiTask extends ThreadTask<Boolean>
{

    private final WifiParsedResult result;
    private final OnTaskCompleteListener<Boolean> onTaskCompleteListener;

    public WifiTask(WifiParsedResult result, OnTaskCompleteListener<Boolean> onTaskCompleteListener)
    {
        this.result = result;
        this.onTaskCompleteListener = onTaskCompleteListener;
    }

    @Override
    protected Boolean done()
    {
        try
        {
            WifiManager wifiManager = (WifiManager) MainApplication.getService(Context.WIFI_SERVICE);
            return new WifiConfigManager(wifiManager).connect(result);
        }
        catch (Throwable e)
        {
            // Any failure while getting the service or connecting ends as false instead of
            // propagating out of done.
            return false;
        }
    }

    @Override
    protected void onComplete(boolean isForeground, Boolean result)
    {
        onTaskCompleteListener.onComplete(isForeground, result);
    }
}
