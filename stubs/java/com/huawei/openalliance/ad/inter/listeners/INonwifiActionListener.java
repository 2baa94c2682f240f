// Stand-in for the Huawei ads SDK (com.huawei.hms.ads, com.huawei.openalliance.ad): a load reports no fill.
package com.huawei.openalliance.ad.inter.listeners;

import com.huawei.openalliance.ad.inter.data.AppInfo;

public interface INonwifiActionListener
{
    boolean onVideoPlay(long size);

    boolean onAppDownload(AppInfo appInfo, long size);
}
