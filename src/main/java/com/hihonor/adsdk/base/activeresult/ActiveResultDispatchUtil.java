/*
 * Computes how many whole seconds of a countdown remain, measured on the elapsed-realtime clock
 * from a given start.
 */
package com.hihonor.adsdk.base.activeresult;

import android.os.SystemClock;

import com.hihonor.adsdk.common.log.Logger;

/**
 * 多pkg激活工具类
 */
public class ActiveResultDispatchUtil {
    private static final String TAG = "ActiveResultDispatchUtil";

    /**
     * 获取剩余秒
     * 
     * @param durationSeconds duration seconds
     * @param startTime start time
     * @return 剩余秒
     */
    public static int getRemainingSeconds(int durationSeconds, long startTime) {
        if (durationSeconds <= 0) {
            Logger.info(TAG, "onStart action_duration_open but currentTime <= 0");
            return 0;
        }
        // startTime must come from SystemClock.elapsedRealtime. Integer division drops partial
        // seconds: a duration of 30 with 12,500 ms elapsed gives 30 - 12 = 18. If elapsed time
        // exceeds the duration, the result is negative.
        int remainingSeconds = (int) (durationSeconds - (SystemClock.elapsedRealtime() - startTime) / 1000);
        Logger.info(TAG, "onStart durationSeconds: " + remainingSeconds);
        return remainingSeconds;
    }
}
