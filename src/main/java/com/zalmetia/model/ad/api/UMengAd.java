/*
 * Connects the app's bidding results to the UMeng union SDK's ClientBidding. It also parses that
 * SDK's JSON error payloads into the nested AdError, a plain code and message holder separate from
 * the GDT SDK's AdError. The win and loss reports catch every Throwable, so a failed report never
 * reaches the caller.
 */
package com.zalmetia.model.ad.api;

import com.zalmetia.json.JsonManager;
import com.zalmetia.model.ad.bidding.AdBidding;
import com.zalmetia.model.ad.bidding.BiddingLossType;
import com.umeng.union.api.UMUnionApi;

public class UMengAd {

    /**
     * 获取错误码和错误信息
     */
    public static AdError getAdError(String json) {
        AdError adError = JsonManager.fromJson(json, AdError.class);
        // When JsonManager yields null, a fallback with code 0 and "未知错误" is returned, so this
        // method never returns null.
        if (adError == null) {
            adError = new AdError();
            adError.code = 0;
            adError.msg = "未知错误";
        }
        return adError;
    }

    /**
     * 竞价成功  竞胜方通知服务端回传竞败结果
     */
    public static void sendWinBidding(UMUnionApi.ClientBidding bidding, AdBidding losingBidding) {
        try {
            double price = losingBidding == null ? 0 : losingBidding.getEcpm();
            // Reports the losing bid's ecpm, or 0 without a loser; multiplying by 1.0 leaves the
            // value unchanged.
            bidding.win(price * 1.0);
        } catch (Throwable e) {
        }
    }

    /**
     * 竞价失败  竞败方通知服务端回传竞败原因
     */
    public static void sendLossBidding(UMUnionApi.ClientBidding bidding, AdBidding sucessBid, BiddingLossType lossType) {
        try {
            double price = sucessBid == null ? 0 : sucessBid.getEcpm();
            // Starts at Other. LOW_PRICE and NO_PRICE become LowPrice and TIME_OUT becomes
            // Timeout; every other type, including null, stays Other.
            UMUnionApi.ClientBidding.LossReason lossReason = UMUnionApi.ClientBidding.LossReason.Other;
            if (lossType == BiddingLossType.LOW_PRICE || lossType == BiddingLossType.NO_PRICE) {
                lossReason = UMUnionApi.ClientBidding.LossReason.LowPrice;
            } else if (lossType == BiddingLossType.TIME_OUT) {
                lossReason = UMUnionApi.ClientBidding.LossReason.Timeout;
            }
            bidding.loss(price, lossReason);
        } catch (Throwable e) {
        }
    }

    /**
     * Target type for getAdError's JSON parsing. The code and msg fields receive the parsed
     * values, or 0 and "未知错误" in the fallback.
     */
    public static class AdError {
        /**
         * 错误码
         */
        public int code;

        /**
         * 错误信息
         */
        public String msg;
    }

    /**
     * 获取版本号
     */
    public static String getAdVersion() {
        return "3.7.1";
    }
}
