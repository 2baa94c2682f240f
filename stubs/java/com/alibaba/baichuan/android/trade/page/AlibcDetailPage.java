// Stand-in for Alibaba Baichuan's AlibcDetailPage: a Taobao product's detail page.
package com.alibaba.baichuan.android.trade.page;

public class AlibcDetailPage
{
    public AlibcDetailPage(String itemId)
    {
    }
}
