/*
 * Holds placeholder tokens for ad reports, each an uppercase name wrapped in double underscores,
 * such as __WIN_PRICE__. The interface only defines the strings and does no substitution itself;
 * its constants are compile-time values inlined into the classes that use them.
 */
package com.hihonor.adsdk.base.constants;

/**
 * 广告上报宏占位符
 */
public interface MacroPlaceholders {
    String priceRs = "__PRICE_RS__";
    String winPrice = "__WIN_PRICE__";
    String showDuration = "__SHOW_DURATION__";
    String maxShowRatio = "__MAX_SHOW_RATIO__";

    String screenX = "__SCREEN_X__";
    String screenY = "__SCREEN_Y__";
    String upTime = "__UP_TIME__";
    String downTime = "__DOWN_TIME__";
    String height = "__HEIGHT__";
    String width = "__WIDTH__";
    String downX = "__DOWN_X__";
    String downY = "__DOWN_Y__";
    String upX = "__UP_X__";
    String upY = "__UP_Y__";

    // 按压点击压感宏
    String clickPressure = "__CLICK_PRESSURE__";
    String upClickPressure = "__UP_CLICK_PRESSURE__";
    String downClickPressure = "__DOWN_CLICK_PRESSURE__";

    String showTime = "__SHOW_TIME__";

    String gaid = "__GAID__";

    String gaidMd5 = "__GAID_MD5__";

    String oaid = "__OAID__";

    String oaidMd5 = "__OAID_MD5__";

    String action = "__ACTION__";

    String code = "__CODE__";

    String msg = "__MSG__";

    String ext = "__EXT__";

    String time = "__TIME__";

    String src = "__SRC__";

    String ts = "__TS__";

    String installType = "__INSTALL_TYPE__";

    String sld = "__SLD__";

    String reqBody = "__REQ_BODY__";

    String trackMethod = "__TRACK_METHOD__";

    /**
     * No token here occurs inside another: __PRICE__ is not part of __WIN_PRICE__, __PRICE_RS__ or
     * __HIGHEST_LOSS_PRICE__, because each of those has other text directly beside PRICE.
     * Replacing one token by plain string replacement therefore cannot cut into a longer one.
     */
    String price = "__PRICE__";

    String density = "__DENSITY__";

    /**
     * 最高非获胜竞价金额
     */
    String highestLossPrice = "__HIGHEST_LOSS_PRICE__";

    String auctionLoss = "__AUCTION_LOSS__";

    String extData = "__EXT_DATA__";

    String playTime = "__PLAY_TIME__";
}
