// Stand-in for Alibaba Baichuan's AlibcShowParams: how a trade page is shown.
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams
{
    public AlibcShowParams(OpenType openType, boolean needClose)
    {
    }
}
