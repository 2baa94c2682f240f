// Stand-in for Alibaba Baichuan's AlibcTradeResult: the outcome of a trade.
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult
{
}
