/*
 * Static helpers that convert between Date and fixed-pattern strings, parse numeric text to
 * Integer, and build short count and time labels. Every format is a shared static SimpleDateFormat
 * using the default locale and time zone. Each pattern has a format method, and most have a parse
 * overload of the same name that throws ParseException when the text does not match.
 */
package com.zalmetia.convert;

import com.zalmetia.validation.Validation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DataConvert {

    private static final SimpleDateFormat yearToSecondFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
    private static final SimpleDateFormat yearSecondFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final SimpleDateFormat yearMinuteSplitFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private static final SimpleDateFormat dateSplitFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    private static final SimpleDateFormat monthMinuteFormat = new SimpleDateFormat("MM-dd HH:mm");
    private static final SimpleDateFormat hour24Format = new SimpleDateFormat("HH:mm");

    public static String convertToYearToSecond(Date date) {
        return yearToSecondFormat.format(date);
    }

    public static String convertToYearSecond(Date date) {
        return yearSecondFormat.format(date);
    }

    public static Date convertToYearSecond(String date) throws ParseException {
        return yearSecondFormat.parse(date);
    }

    public static String convertToSplitYearMinute(Date date) {
        return yearMinuteSplitFormat.format(date);
    }

    public static Date convertToSplitYearMinute(String date) throws ParseException {
        return yearMinuteSplitFormat.parse(date);
    }

    public static String convertToSplitDate(Date date) {
        return dateSplitFormat.format(date);
    }

    public static Date convertToSplitDate(String date) throws ParseException {
        return dateSplitFormat.parse(date);
    }

    public static String convertToDate(Date date) {
        return dateFormat.format(date);
    }

    public static Date convertToDate(String date) throws ParseException {
        return dateFormat.parse(date);
    }

    public static Integer convertToInt(String num) {
        try {
            // Returns null for empty text, for text that Validation.isNumberSign rejects, and for
            // values outside int range, because the NumberFormatException from parseInt is caught.
            if (!Validation.isEmpty(num) && Validation.isNumberSign(num)) {
                return Integer.parseInt(num);
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Integer division truncates: 999 gives "999", 1500 gives "1千+", 23456 gives "2万+", and
     * 150000000 gives "1亿+". Negative counts take the first branch and print unchanged.
     */
    public static String convertToCount(int count) {
        if (count < 1000) {
            return Integer.toString(count);
        } else if (count < 10000) {
            return count / 1000 + "千+";
        } else if (count < 100000000) {
            return count / 10000 + "万+";
        } else {
            return count / 100000000 + "亿+";
        }
    }

    public static String convertToTime(Date date) {
        Calendar nowDate = Calendar.getInstance();
        Calendar calendarDate = Calendar.getInstance();
        calendarDate.setTime(date);
        // The same year, month and day as now gives "今天 " plus hour and minute. The same year only
        // drops the year. Any other year, earlier or later, shows the full date and minute.
        if (nowDate.get(Calendar.YEAR) == calendarDate.get(Calendar.YEAR)
                && nowDate.get(Calendar.MONTH) == calendarDate.get(Calendar.MONTH)
                && nowDate.get(Calendar.DAY_OF_MONTH) == calendarDate.get(Calendar.DAY_OF_MONTH)) {
            return "今天 " + hour24Format.format(date);
        } else if (nowDate.get(Calendar.YEAR) == calendarDate.get(Calendar.YEAR)) {
            return monthMinuteFormat.format(date);
        } else {
            return yearMinuteSplitFormat.format(date);
        }
    }
}
