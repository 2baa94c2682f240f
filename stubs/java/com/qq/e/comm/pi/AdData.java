// Stand-in for the Tencent GDT ad SDK (com.qq.e): a load reports no fill.
package com.qq.e.comm.pi;

public interface AdData
{
    String getTitle();

    String getDesc();

    int getAdPatternType();
}
