/*
 * Describes one statistic record, keyed by service tag, event id, an optional dimension and a stat
 * object, and carrying a method and a value. The static factories fill in the method and its
 * starting value. getDateStr turns the record's day into text, and isSame decides whether two
 * records share the same key.
 */
package com.hihonor.hm.common.report.db.entity;

import com.hihonor.hm.common.util.DateUtil;

import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class StatInfo {
    public Long id;
    /**
     * Set when the object is built, so a record's day is the day it was created unless this field
     * is reassigned.
     */
    public Date date = new Date();
    public String serviceTag;
    public String eventId;
    // 维度
    public String dimension;
    // 指标
    public String statObj;
    // 计算方式
    public StatMethod statMethod;
    // 值
    public Long statValue;

    public StatInfo(String serviceTag, String eventId) {
        this.serviceTag = serviceTag;
        this.eventId = eventId;
    }

    /**
     * Passes a null dimension, so isSame matches this record only against other records whose
     * dimension is also null.
     */
    public static StatInfo newCount(String serviceTag, String eventId, String statObj) {
        return newCount(serviceTag, eventId, null, statObj);
    }

    public static StatInfo newSum(String serviceTag, String eventId, String statObj, long value) {
        return newSum(serviceTag, eventId, null, statObj, value);
    }

    public static StatInfo newCount(String serviceTag, String eventId, String dimension, String statObj) {
        StatInfo statInfo = new StatInfo(serviceTag, eventId);
        statInfo.dimension = dimension;
        statInfo.statObj = statObj;
        statInfo.statMethod = StatMethod.COUNT;
        // A count record starts at one, which stands for a single occurrence; newSum instead
        // stores the given value.
        statInfo.statValue = 1L;
        return statInfo;
    }

    public static StatInfo newSum(String serviceTag, String eventId, String dimension, String statObj, long value) {
        StatInfo statInfo = new StatInfo(serviceTag, eventId);
        statInfo.dimension = dimension;
        statInfo.statObj = statObj;
        statInfo.statMethod = StatMethod.SUM;
        statInfo.statValue = value;
        return statInfo;
    }

    /**
     * Uses the fixed pattern yyyy-MM-dd with an English locale, so the text does not depend on the
     * device locale, e.g. 2024-03-05.
     */
    public String getDateStr() {
        return DateUtil
                .getSafeDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                .format(date);
    }

    /**
     * @param other 判断是否是同一个统计事件
     * @return 判断结果
     */
    public boolean isSame(StatInfo other) {
        // Compares only the key fields and ignores id, date, method and value. other must be
        // non-null.
        return Objects.equals(this.serviceTag, other.serviceTag)
                && Objects.equals(this.eventId, other.eventId)
                && Objects.equals(this.dimension, other.dimension)
                && Objects.equals(this.statObj, other.statObj);
    }

    public enum StatMethod {
        COUNT, // 计数统计
        SUM, // 求和统计
        MAX, // 最大值统计
        MIN // 最小值统计
    }
}
