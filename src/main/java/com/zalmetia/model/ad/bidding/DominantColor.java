package com.zalmetia.model.ad.bidding;

// 颜色统计
public class DominantColor {

    // 颜色出现的次数
    public int count;

    // 出现的颜色
    public int color;
}
