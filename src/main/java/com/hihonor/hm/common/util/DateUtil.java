package com.hihonor.hm.common.util;

import com.hihonor.hm.common.log.CommonLogger;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * date utils
 */
public class DateUtil {
    private static final String TAG = "DateUtil";

    /**
     * 功能描述: getSafeDateFormat
     * getSafeDateFormat safe to prevent unexpected crash caused by SimpleDateFormat
     *
     * @param pattern date format
     * @return SimpleDateFormat
     */
    public static SimpleDateFormat getSafeDateFormat(String pattern) {
        return getSafeDateFormat(pattern, Locale.getDefault());
    }

    /**
     * If the locale is rejected, retries with Locale.US; an invalid pattern fails again in the
     * fallback and the exception reaches the caller.
     */
    public static SimpleDateFormat getSafeDateFormat(String pattern, Locale locale) {
        SimpleDateFormat simpleDateFormat;
        try {
            simpleDateFormat = new SimpleDateFormat(pattern, locale);
            return simpleDateFormat;
        } catch (Exception e) {
            // The warning includes pattern and locale so the rejected combination can be traced.
            CommonLogger.w(TAG, "DateUtilgetSafeDateFormat: " + pattern
                    + " locale: " + locale
                    + " exception: " + e.getMessage());
            // fall back to a fixed locale
            return new SimpleDateFormat(pattern, Locale.US);
        }
    }

}
