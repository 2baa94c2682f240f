// Stand-in for the Tencent GDT ad SDK (com.qq.e): a load reports no fill.
package com.qq.e.comm.managers.status;

public class SDKStatus
{
    public static String getSDKVersion()
    {
        // This is a fixed "0" here, not the SDK's own version.
        return "0";
    }
}
