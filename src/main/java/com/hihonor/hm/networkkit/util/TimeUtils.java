package com.hihonor.hm.networkkit.util;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * 时间工具类
 */
public class TimeUtils {
    /**
     * 校验time的合理性
     *
     * @param name     名称
     * @param duration time
     * @param unit     单位
     * @return 输出时间
     */
    public static long checkTimeAndConvertSecond(String name, long duration, TimeUnit unit) {
        // Validation runs before conversion; a negative duration throws even when unit is null.
        if (duration < 0) {
            throw new IllegalArgumentException(name + " < 0");
        }
        Objects.requireNonNull(unit, "unit == null");

        // Truncates toward zero, so 1500 milliseconds gives 1 second.
        return unit.toSeconds(duration);
    }
}
