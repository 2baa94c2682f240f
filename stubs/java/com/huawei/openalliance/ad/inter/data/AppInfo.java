// Stand-in for the Huawei ads SDK (com.huawei.hms.ads, com.huawei.openalliance.ad): a load reports no fill.
package com.huawei.openalliance.ad.inter.data;

public interface AppInfo
{
    String getPackageName();

    String getAppName();

    String getDeveloperName();

    String getVersionName();

    String getAppDetailUrl();

    String getPermissionUrl();

    String getPrivacyLink();

    String getIconUrl();
}
