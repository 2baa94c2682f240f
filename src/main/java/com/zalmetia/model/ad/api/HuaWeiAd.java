/*
 * Builds the codes and key/value maps used to report bidding results to the Huawei ad SDK, but
 * never calls the SDK itself; the caller passes the returned maps on. It also maps SDK error codes
 * to loss reasons and readable messages. getAdVersion returns a fixed string instead of asking the
 * SDK.
 */
package com.zalmetia.model.ad.api;

import com.zalmetia.model.ad.bidding.AdBidding;
import com.zalmetia.model.ad.bidding.BiddingLossType;

import java.util.HashMap;

public class HuaWeiAd {
    /**
     * 华为广告appId
     */
    public static final String APPID = "YOUR_HUAWEI_APP_ID";

    /**
     * 超时
     */
    public static final int TIME_OUT = 3600000;

    /**
     * 获取竞价失败原因
     */
    public static BiddingLossType getBiddingLossReason(int code) {
        BiddingLossType lossType = BiddingLossType.NO_AD;
        // Only -2, which getErrorMsg labels a load timeout, maps to TIME_OUT; every other code
        // counts as NO_AD.
        if (code == -2) {
            lossType = BiddingLossType.TIME_OUT;
        }
        return lossType;
    }

    public static HashMap<String, Object> getBiddingWinMap(AdBidding losingBidding) {
        HashMap<String, Object> map = new HashMap<>();
        // SECOND_PRICE is left out when there is no losing bid, but AUCTION_CURRENCY is always
        // set.
        if (losingBidding != null) {
            //竞败方最高出价
            map.put("SECOND_PRICE", losingBidding.getEcpm());
        }
        //结算单位：CNY  人民币
        map.put("AUCTION_CURRENCY", "CNY");
        return map;
    }

    public static HashMap<String, Object> getBiddingLossMap(AdBidding winningBidding, BiddingLossType lossReason) {
        HashMap<String, Object> map = new HashMap<>();
        // With no winner, only channel id 100 is set; price, package and app name are left out.
        if (winningBidding == null) {
            //竞胜的流量渠道id
            map.put("AUCTION_CP_ID", 100);
        } else {
            //本次竞胜的实际出价金额
            map.put("AUCTION_PRICE", winningBidding.getEcpm());
            // Csj maps to channel 2 and Gdt to 1. Any other Adn shares 100 with the no-winner
            // case.
            String adn = winningBidding.getAdSlot().Adn;
            //竞胜的流量渠道id
            if (AdAdn.Csj.name().equals(adn)) {
                map.put("AUCTION_CP_ID", 2);
            } else if (AdAdn.Gdt.name().equals(adn)) {
                map.put("AUCTION_CP_ID", 1);
            } else {
                map.put("AUCTION_CP_ID", 100);
            }
            //竞胜方最终的调用包名
            map.put("AUCTION_APP_PKG", winningBidding.getAppPackage());
            //竞胜方最终的应用名称
            map.put("AUCTION_APP_NAME", winningBidding.getAppName());

        }
        //结算单位：CNY  人民币
        map.put("AUCTION_CURRENCY", "CNY");
        //竞败原因
        if (lossReason == BiddingLossType.LOW_PRICE || lossReason == BiddingLossType.NO_PRICE) {
            // LOW_PRICE and NO_PRICE give 102 and TIME_OUT gives 4005. NO_AD, AD_DATA_ERROR and
            // null all give 105.
            map.put("AUCTION_LOSS", 102);
        } else if (lossReason == BiddingLossType.TIME_OUT) {
            // 广告返回超时
            map.put("AUCTION_LOSS", 4005);
        } else {
            // 其他竞败原因
            map.put("AUCTION_LOSS", 105);
        }
        return map;
    }

    /**
     * 获取华为广告sdk版本
     */
    public static String getAdVersion() {
        return "13.4.90.300";
    }

    /**
     * 根据错误码获取错误信息
     */
    public static String getErrorMsg(int code) {
        String msg = "未知错误";
        // A code with no case here keeps the "未知错误" default.
        switch (code) {
            case 1001:
                msg = "不支持该API版本";
                break;
            case 494:
                msg = "广告为空";
                break;
            case 497:
                msg = "广告View为空";
                break;
            case -2:
                msg = "加载超时";
                break;
            case -3:
                msg = "展示失败";
                break;
            case -4:
                msg = "参数错误";
                break;
        }
        return msg;
    }
}
