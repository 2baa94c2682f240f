// Stand-in for the Qumeng ad SDK (com.qumeng.advlib): a load reports no fill.
package com.qumeng.advlib.core;

public interface AppInformation
{
    String getAppVersion();

    String getDevelopers();

    String getFunctionDescUrl();

    String getPermissionProtocolUrl();

    String getPrivacyProtocolUrl();
}
