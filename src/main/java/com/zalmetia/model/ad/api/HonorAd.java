/*
 * Static helpers that connect the app's bidding model with the Honor ad SDK (HnAds,
 * HnClientBidding). They read the SDK version, turn a string code and message into ErrorInfo, and
 * send client-bidding win and loss results. Both send methods catch every Throwable, so a failed
 * notification never reaches the caller.
 */
package com.zalmetia.model.ad.api;

import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.api.bid.HnClientBidding;
import com.zalmetia.model.ad.bidding.AdBidding;
import com.zalmetia.model.ad.bidding.BiddingLossType;
import com.zalmetia.model.ad.bidding.ErrorInfo;
import com.zalmetia.validation.Validation;

public class HonorAd {

    /**
     * 荣耀广告appid
     */
    public static final String APPID = "YOUR_HONOR_APP_ID";

    /**
     * key
     */
    public static final String APPKEY = "YOUR_HONOR_APP_KEY";

    /**
     * 获取版本
     */
    public static String getAdVersion() {
        return HnAds.get().getAdManager().getSDKVersion();
    }

    /**
     * 获取错误码和错误信息
     */
    public static ErrorInfo getErrorInfo(String code, String msg) {
        ErrorInfo errorInfo = new ErrorInfo();
        // A blank code, or one that Validation.isNumberSign rejects, becomes 0; otherwise "2001"
        // becomes 2001. The message is passed through as given.
        errorInfo.code = Validation.isBlank(code) || !Validation.isNumberSign(code) ? 0 : Integer.parseInt(code);
        errorInfo.msg = msg;
        return errorInfo;
    }

    public static void sendWinBidding(HnClientBidding bidding, int price, AdBidding loseBid) {
        try {
            // Without a losing bid, 0 is reported as the losing price.
            bidding.sendWinNotification(price, loseBid == null ? 0 : loseBid.getEcpm());
        } catch (Throwable e) {
        }
    }

    /**
     * 发送竞败通知
     */
    public static void sendLossBidding(HnClientBidding bidding, AdBidding sucessBid, BiddingLossType lossType) {
        try {
            long sucessPrice = sucessBid == null ? 0 : sucessBid.getEcpm(); /*竞胜的渠道实际出价*/
            String userId = null; /*竞胜渠道的应用包名*/
            String sucessAdn = "others"; /*竞胜渠道的adn平台*/
            if (sucessBid != null) {
                // Later lines overwrite earlier ones, but each compares with a different AdAdn
                // name, so at most one applies. An unlisted Adn stays "others".
                sucessAdn = AdAdn.Csj.name().equals(sucessBid.getAdSlot().Adn) ? "csj" : sucessAdn;
                sucessAdn = AdAdn.Gdt.name().equals(sucessBid.getAdSlot().Adn) ? "ylh" : sucessAdn;
                sucessAdn = AdAdn.Hw.name().equals(sucessBid.getAdSlot().Adn) ? "hw" : sucessAdn;
                // Only a known winner supplies a package; without one, null is sent in that
                // position.
                userId = sucessBid.getAppPackage();
            }
            int winReason = 10001; /*竞败原因: 1-低价  3-广告数据错误  10001-其他*/
            // LOW_PRICE and NO_PRICE give 1 and AD_DATA_ERROR gives 3. Every other type, including
            // null, keeps 10001.
            winReason = lossType == BiddingLossType.LOW_PRICE || lossType == BiddingLossType.NO_PRICE ? 1 : winReason;
            winReason = lossType == BiddingLossType.AD_DATA_ERROR ? 3 : winReason;
            bidding.sendLossNotification(sucessPrice, winReason, sucessAdn, userId);
        } catch (Throwable e) {
        }
    }
}
