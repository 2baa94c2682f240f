/*
 * Static helpers around the QuMeng ad SDK: they report the SDK version, parse error JSON, map a
 * numeric creative type to a BiddingMaterialType, and send win and loss bidding notices to an
 * IMultiAdObject.
 */
package com.zalmetia.model.ad.api;

import com.qumeng.advlib.api.AiClkAdManager;
import com.qumeng.advlib.core.IMultiAdObject;
import com.zalmetia.json.JsonManager;
import com.zalmetia.model.ad.bidding.AdBidding;
import com.zalmetia.model.ad.bidding.BiddingLossType;
import com.zalmetia.model.ad.bidding.BiddingMaterialType;

public class QuMengAd {

    public static class AdError {
        public int err_code;
        public String err_msg;

        public AdError() {
        }

        public AdError(int err_code, String err_msg) {
            this.err_code = err_code;
            this.err_msg = err_msg;
        }
    }


    public static String getAdVersion() {
        return AiClkAdManager.getSdkVersion();
    }


    /**
     * Never returns null: if JSON parsing yields null, the result has code 0 and a fallback
     * message.
     */
    public static AdError getAdError(String adError) {
        AdError adErrorObj = JsonManager.fromJson(adError, AdError.class);
        if (adErrorObj == null) {
            adErrorObj = new AdError();
            adErrorObj.err_code = 0;
            adErrorObj.err_msg = "未知错误";
        }
        return adErrorObj;
    }

    /**
     * Codes 1 and 2 both map to a horizontal image; any code not listed, such as 5, maps to Other.
     */
    public static BiddingMaterialType getAdMaterialType(int vendor) {
        BiddingMaterialType materialType;
        switch (vendor) {
            case 1:
            case 2:
                materialType = BiddingMaterialType.HorizontalImage;
                break;
            case 3:
                materialType = BiddingMaterialType.ThreeImage;
                break;
            case 4:
                materialType = BiddingMaterialType.HorizontalVideo;
                break;
            case 6:
                materialType = BiddingMaterialType.VerticalImage;
                break;
            case 9:
                materialType = BiddingMaterialType.VerticalVideo;
                break;
            default:
                materialType = BiddingMaterialType.Other;
                break;

        }
        return materialType;
    }


    /**
     * Reports the competing bid's eCPM when it is positive, otherwise the given base price. For
     * example, a bid eCPM of 0 with ecpm 120 sends winNotice(120).
     */
    public static void sendWinBidding(IMultiAdObject adObject, int ecpm, AdBidding adBidding) {
        if (adBidding != null && adBidding.getEcpm() > 0) {
            adObject.winNotice(adBidding.getEcpm());//某些ADN
        } else {
            adObject.winNotice(ecpm);//基准价
        }
    }

    /**
     * A null bid is reported as eCPM 0 from vendor "other". Otherwise the slot's Adn is matched
     * against AdAdn enum names to pick the vendor string, with "other" for anything unmatched.
     */
    public static void sendLossBidding(IMultiAdObject adObject, AdBidding adBidding, BiddingLossType loss) {
        int ecpm;
        String vendor;
        String loss_reason;
        if (adBidding == null) {

            ecpm = 0;
            vendor = "other";
        } else {

            ecpm = adBidding.getEcpm();
            String adn = adBidding.getAdSlot().Adn;
            if (AdAdn.Csj.name().equals(adn)) {
                vendor = "toutiao";
            } else if (AdAdn.Gdt.name().equals(adn)) {
                vendor = "gdt";
            } else if (AdAdn.Sigmob.name().equals(adn)) {
                vendor = "sigmob";
            } else if (AdAdn.Qm.name().equals(adn)) {
                vendor = "qumeng";
            } else {
                vendor = "other";
            }
        }
        // LOW_PRICE and NO_PRICE share one reason code; loss types not listed send a null reason.
        if (loss == BiddingLossType.LOW_PRICE || loss == BiddingLossType.NO_PRICE) {
            loss_reason = "101";
        } else if (loss == BiddingLossType.TIME_OUT) {
            loss_reason = "104";
        } else if (loss == BiddingLossType.AD_DATA_ERROR) {
            loss_reason = "1001";
        } else {
            loss_reason = null;
        }
        adObject.lossNotice(ecpm, loss_reason, vendor);
    }


}
