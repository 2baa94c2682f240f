// Stand-in for the Huawei ads SDK (com.huawei.hms.ads, com.huawei.openalliance.ad): a load reports no fill.
package com.huawei.openalliance.ad.inter.data;

public class BannerSize
{
    public static final BannerSize BANNER = new BannerSize();
}
