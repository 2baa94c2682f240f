// Stand-in for the Tencent GDT ad SDK (com.qq.e): a load reports no fill.
package com.qq.e.ads.banner;

public enum ADSize
{
    BANNER
}
