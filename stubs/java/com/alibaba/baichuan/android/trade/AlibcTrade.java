// Stand-in for Alibaba Baichuan's AlibcTrade: the trade SDK is not here, so a page does not open and the callback hears a failure.
package com.alibaba.baichuan.android.trade;

import android.content.Context;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.Map;

public class AlibcTrade
{
    public static int show(Context context, AlibcDetailPage page, AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                           Map<String, String> exParams, AlibcTradeCallback callback)
    {
        // Every argument but the callback is ignored, while Baichuan's show uses them to open the
        // page.
        callback.onFailure(-1, "trade service not available");
        return -1;
    }
}
