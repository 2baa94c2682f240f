package com.hihonor.adsdk.base.util;

import android.text.TextUtils;

/**
 * start result utils
 */
public class StartResultUtils {

    /**
     * get result code
     * @param returnFlag return flag
     * @return result code
     */
    public static int getResultCode(int returnFlag) {
        // Passes -1 as the reason code and an empty message, so a flag of 3 maps to 2 and a flag
        // of 0 maps to 110.
        return getResultCode(returnFlag, -1, "");
    }

    /**
     * get result code
     * @param returnFlag return flag
     * @param errMsg error msg
     * @return result code
     */
    public static int getResultCode(int returnFlag, String errMsg) {
        return getResultCode(returnFlag, -1, errMsg);
    }

    /**
     * get result code
     * @param returnFlag return flag
     * @param reasonCode reason code
     * @return result code
     */
    public static int getResultCode(int returnFlag, int reasonCode) {
        return getResultCode(returnFlag, reasonCode, "");
    }

    /**
     * get result code
     * @param returnFlag return flag
     * @param reasonCode reason code
     * @param errMsg error msg
     * @return result code
     */
    public static int getResultCode(int returnFlag, int reasonCode, String errMsg) {
        // Unknown flags map to -1. The message only matters for flag 0 and the reason code only
        // matters for flag 3.
        switch (returnFlag) {
            case 103:
                return 3;
            case 0:
                // A null or empty message gives 110, and any text gives 111.
                if (TextUtils.isEmpty(errMsg)) {
                    return 110;
                } else {
                    return 111;
                }
            case 1:
                return 1;
            case 2:
                return 0;
            case 3: {
                // timeout: refine the result by the reason code
                if (reasonCode == 3) {
                    return 109;
                } else if (reasonCode == 2) {
                    return 108;
                } else if (reasonCode == 1) {
                    return 107;
                } else if (reasonCode == 4) {
                    return 112;
                } else {
                    // Reason codes other than 1 to 4, including the -1 default, fall back to the
                    // plain timeout code 2.
                    return 2;
                }
            }
            case 4:
                return 6;
            case 5:
                return 5;
            default:
                return -1;
        }
    }
}
