/*
 * Adapts the app's bidding results to the Sigmob WindAds SDK. It maps SDK error codes to
 * BiddingLossType and builds win and loss maps, taking the loss reasons from the SDK's
 * WindAdBiddingLossReason codes. The maps are returned to the caller, which sends them. Nothing
 * here keeps state.
 */
package com.zalmetia.model.ad.api;

import com.zalmetia.model.ad.bidding.AdBidding;
import com.zalmetia.model.ad.bidding.BiddingLossType;
import com.sigmob.windad.WindAdBiddingLossReason;
import com.sigmob.windad.WindAds;

import java.util.HashMap;
import java.util.Map;

public class SigmobAd {

    /**
     * 超时
     */
    public static final int TIME_OUT = 3600000;

    /**
     * 西芒广告appid
     */
    public static final String APPID = "YOUR_SIGMOB_APP_ID";

    /**
     * 西芒广告appkey
     */
    public static final String APPKEY = "YOUR_SIGMOB_APP_KEY";

    /**
     * 获取sdk版本
     */
    public static String getAdVersion() {
        return WindAds.getVersion();
    }

    /**
     * 获取竞价失败原因
     */
    public static BiddingLossType getBiddingLossReason(int code) {
        // 600009 maps to AD_DATA_ERROR and 600010 to TIME_OUT; any other code counts as NO_AD.
        if (code == 600009) {
            return BiddingLossType.AD_DATA_ERROR;
        } else if (code == 600010) {
            return BiddingLossType.TIME_OUT;
        } else {
            return BiddingLossType.NO_AD;
        }
    }

    /**
     * winningBidding is dereferenced unconditionally, so callers must pass a non-null winner; the
     * losing bid is optional.
     */
    public static Map<String, Object> getBiddingWinMap(AdBidding winningBidding, AdBidding losingBidding) {
        Map<String, Object> map = new HashMap<>();
        //实际出价
        map.put("AUCTION_PRICE", winningBidding.getEcpm());
        // The losing ecpm is sent even when it is 0, unlike the GuangDianTongAd win map, which
        // skips non-positive values.
        if (losingBidding != null) {
            //竞败方最高出价
            map.put("HIGHEST_LOSS_PRICE", losingBidding.getEcpm());
        }
        //结算单位：CNY 人民币
        map.put("CURRENCY", "CNY");
        return map;
    }

    public static Map<String, Object> getBiddingLossMap(AdBidding winningBidding, BiddingLossType lossReason) {
        Map<String, Object> map = new HashMap<>();
        // With no winner, price 0 and ADN_ID "10001" are sent, the same id an unknown winning
        // platform gets. CURRENCY is set on both branches.
        if (winningBidding == null) {
            //实际出价
            map.put("AUCTION_PRICE", 0);
            //结算单位：CNY 人民币
            map.put("CURRENCY", "CNY");
            // ADN id
            map.put("ADN_ID", "10001");
        } else {
            //实际出价
            map.put("AUCTION_PRICE", winningBidding.getEcpm());
            //结算单位：CNY 人民币
            map.put("CURRENCY", "CNY");
            // ADN id
            if (AdAdn.Sigmob.name().equals(winningBidding.getAdSlot().Adn)) {
                // ADN ids are strings: Sigmob "1", Csj "2", Gdt "3", anything else "10001".
                map.put("ADN_ID", "1");
            } else if (AdAdn.Csj.name().equals(winningBidding.getAdSlot().Adn)) {
                map.put("ADN_ID", "2");
            } else if (AdAdn.Gdt.name().equals(winningBidding.getAdSlot().Adn)) {
                map.put("ADN_ID", "3");
            } else {
                map.put("ADN_ID", "10001");
            }
        }
        //竞败原因
        if (lossReason == BiddingLossType.LOW_PRICE || lossReason == BiddingLossType.NO_PRICE) {
            // Only LOW_PRICE, NO_PRICE and TIME_OUT have their own codes; AD_DATA_ERROR, NO_AD and
            // null all fall to LOSS_REASON_RETURN_ERROR.
            map.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
        } else if (lossReason == BiddingLossType.TIME_OUT) {
            map.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_RETURN_TIMEOUT.getCode());
        } else {
            map.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_RETURN_ERROR.getCode());
        }
        return map;
    }
}
