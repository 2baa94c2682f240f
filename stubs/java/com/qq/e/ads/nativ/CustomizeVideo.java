// Stand-in for the Tencent GDT ad SDK (com.qq.e): a load reports no fill.
package com.qq.e.ads.nativ;

public interface CustomizeVideo
{
    String getVideoUrl();
}
