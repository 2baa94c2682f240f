// Stand-in for Alibaba Baichuan's AlibcDetailPage: a Taobao product's detail page.
package com.alibaba.baichuan.android.trade.page;

public class AlibcDetailPage
{
    private final String itemId;

    public AlibcDetailPage(String itemId)
    {
        this.itemId = itemId;
    }
}
