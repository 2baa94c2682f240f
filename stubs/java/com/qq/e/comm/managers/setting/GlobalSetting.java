// Stand-in for the Tencent GDT ad SDK (com.qq.e): a load reports no fill.
package com.qq.e.comm.managers.setting;

import java.util.Map;

public class GlobalSetting
{
    /**
     * The data is dropped here, unlike the SDK, which keeps it for its requests.
     */
    public static void setExtraUserData(Map<String, String> data)
    {
    }
}
