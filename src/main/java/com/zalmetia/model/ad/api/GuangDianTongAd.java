/*
 * Bridges the app's bidding types to the com.qq.e ad SDK through static helpers that keep no state
 * of their own. initUserData copies the known location and, for WeiXin operators, the account into
 * the SDK's global extra user data. getErrorInfo turns an SDK AdError into the app's ErrorInfo,
 * and prefers a numeric detail code found inside the message over the SDK's own code.
 * getBiddingLossReason maps SDK error codes to BiddingLossType. The two send methods turn bidding
 * results into the key/value maps that the SDK's win and loss notifications take.
 */
package com.zalmetia.model.ad.api;

import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.managers.status.SDKStatus;
import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.pi.IBiddingLoss;
import com.qq.e.comm.util.AdError;
import com.zalmetia.location.LocationInfo;
import com.zalmetia.model.Operator;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.OperatorType;
import com.zalmetia.model.ad.bidding.AdBidding;
import com.zalmetia.model.ad.bidding.BiddingLossType;
import com.zalmetia.model.ad.bidding.ErrorInfo;
import com.zalmetia.validation.Validation;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GuangDianTongAd {
    /**
     * Matches the "详细码：" label inside an SDK error message; group 1 captures only the run of
     * digits that follows it.
     */
    private static final Pattern ptn = Pattern.compile("详细码：([0-9]+)");

    /**
     * GDT SDK广告SDK初始化 渠道参数ID
     */
    public static final String APPID = "YOUR_GDT_APP_ID";

    /**
     * 初始化用户数据
     */
    public static void initUserData() {
        OperatorInfo opManager = OperatorInfo.getInstance();
        // A new map is built on each call, so a key whose data is missing is simply absent rather
        // than blank.
        Map<String, String> userDataMap = new HashMap<>();
        LocationInfo location = opManager.getLocationInfo();
        // Location keys are added only when a location is known. Without one, the map passed on
        // may hold only the openid or nothing at all.
        if (location != null) {
            userDataMap.put("lat", Double.toString(location.latitude));
            userDataMap.put("lng", Double.toString(location.longitude));
            // Integer division drops the remainder, so a stored time of 123456 is sent as "123".
            userDataMap.put("loc_time", Long.toString(location.time / 1000));
        }
        //运营者信息
        Operator operator = opManager.getOperator();
        // The account is sent as wxopenid only when a non-null operator has the WeiXin user type
        // and a non-blank account.
        if (operator != null && OperatorType.WeiXin.name().equals(operator.UserType) && !Validation.isBlank(operator.Account)) {
            userDataMap.put("wxopenid", operator.Account);
        }
        GlobalSetting.setExtraUserData(userDataMap);
    }

    /**
     * 获取版本
     */
    public static String getAdVersion() {
        return SDKStatus.getSDKVersion();
    }

    /**
     * 获取详细码
     *
     * @return string
     */
    public static String getErrorDetailCode(AdError error) {
        // error must be non-null because it is dereferenced right away; getErrorInfo checks for
        // null before calling. A blank message yields null without running the pattern.
        if (Validation.isBlank(error.getErrorMsg())) {
            return null;
        }
        Matcher matcher = ptn.matcher(error.getErrorMsg());
        // find() takes the first match anywhere in the message, so "加载失败，详细码：102006" gives
        // "102006".
        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }

    public static ErrorInfo getErrorInfo(AdError error) {
        ErrorInfo errorInfo = new ErrorInfo();
        if (error == null) {
            errorInfo.code = 0;
            errorInfo.msg = "未知错误";
        } else {
            String code = getErrorDetailCode(error);
            // If a detail code was captured and Validation.isNumberSign accepts it, that code
            // wins: "102006" becomes 102006. Otherwise the SDK's getErrorCode() is used.
            errorInfo.code = code == null || !Validation.isNumberSign(code) ? error.getErrorCode() : Integer.parseInt(code);
            errorInfo.msg = error.getErrorMsg();
        }
        return errorInfo;
    }

    /**
     * 获取竞价失败原因
     */
    public static BiddingLossType getBiddingLossReason(int code) {
        // Only 3002 and 5002 are singled out; every other code counts as NO_AD.
        if (code == 3002) {
            return BiddingLossType.TIME_OUT;
        } else if (code == 5002) {
            return BiddingLossType.AD_DATA_ERROR;
        } else {
            return BiddingLossType.NO_AD;
        }
    }

    public static void sendWinBidding(IBidding bidding, int price, AdBidding losingBidding) {
        try {
            Map<String, Object> map = new HashMap<>();
            // 出价
            map.put("expectCostPrice", price);
            // 竞败出价
            if (losingBidding != null && losingBidding.getEcpm() > 0) {
                // highestLossPrice is added only for a positive losing ecpm, so a loser at 0 sends
                // only expectCostPrice.
                map.put("highestLossPrice", losingBidding.getEcpm());
            }
            // Any Throwable raised while building or sending is caught and discarded, so the
            // caller never sees a failed notification.
            bidding.sendWinNotification(map);
        } catch (Throwable e) {
        }
    }

    public static void sendLossBidding(IBiddingLoss bidding, AdBidding winningBidding, BiddingLossType lossReason) {
        try {
            Map<String, Object> map = new HashMap<>();
            if (winningBidding == null) {
                // Without a winning bid the winner is reported as another platform ("2"), and no
                // winPrice is sent.
                map.put("adnId", "2");
            } else {
                // 广告平台标识(1 代表广点通, 2 代表其他广告平台)
                map.put("adnId", AdAdn.Gdt.name().equals(winningBidding.getAdSlot().Adn) ? "1" : "2");
                // 竞胜方的出价
                if (winningBidding.getEcpm() > 0) {
                    map.put("winPrice", winningBidding.getEcpm());
                }
            }
            // 竞败原因(1:竞价失败, 2:没有广告返回, 101:广告返回超时, 10001:其他原因)
            if (lossReason == BiddingLossType.LOW_PRICE || lossReason == BiddingLossType.NO_PRICE) {
                // LOW_PRICE and NO_PRICE send 1, TIME_OUT sends 101 and NO_AD sends 2.
                // AD_DATA_ERROR, any other type and null all send 10001.
                map.put("lossReason", 1);
            } else if (lossReason == BiddingLossType.TIME_OUT) {
                // 广告返回超时
                map.put("lossReason", 101);
            } else if (lossReason == BiddingLossType.NO_AD) {
                // 无广告返回
                map.put("lossReason", 2);
            } else {
                // 其他竞败原因
                map.put("lossReason", 10001);
            }
            bidding.sendLossNotification(map);
        } catch (Throwable e) {
        }
    }
}
