/*
 * Turns a date string into a relative label such as "5分钟前". It parses with a fixed pattern and
 * subtracts the result from the current time. It then picks the largest unit below its threshold,
 * counting a month as 30 days and a year as 360.
 */
package com.alvara.mengcp.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式转换
 */

public class TimeUtil{
    /**
     * Durations in milliseconds used as the thresholds between units.
     */
    private static final long ONE_SECOND_AGO = 1000;
    private static final long ONE_MINUTE_AGO = ONE_SECOND_AGO * 60;
    private static final long ONE_HOUR_AGO = ONE_MINUTE_AGO * 60;
    private static final long ONE_DAY_AGO = ONE_HOUR_AGO * 24;
    private static final String ONE_MINUTE = "分钟前";
    private static final String ONE_HOUR = "小时前";
    private static final String ONE_DAY = "天前";
    private static final String ONE_MONTH = "个月前";
    private static final String ONE_YEAR = "年前";
    private static final String ONE_SECOND = "秒前";

    // 日期与现在的时间差转换
    public static String getTimeText(String date_str){
        // Single-letter m and s accept minutes and seconds written with one or two digits.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:m:s");
        Date date = null;
        try{
            date = sdf.parse(date_str);
        } catch( ParseException e ){
            e.printStackTrace();
            // Not a date of the pattern, such as "" or a date alone: shown as it came.
            return date_str;
        }
        // A future date gives a negative delta, which falls into the seconds branch and shows as 1
        // second ago.
        long delta = System.currentTimeMillis() - date.getTime();
        if( delta < 1 * ONE_MINUTE_AGO ){
            long seconds = toSeconds(delta);
            // Under one second rounds down to 0, which is shown as 1.
            return (seconds <= 0 ? 1 : seconds) + ONE_SECOND;
        }
        if( delta < 60 * ONE_MINUTE_AGO ){
            long minutes = toMinutes(delta);
            return minutes + ONE_MINUTE;
        }
        if( delta < 24 * ONE_HOUR_AGO ){
            long hours = toHours(delta);
            return hours + ONE_HOUR;
        }
        if( delta < 30 * ONE_DAY_AGO ){
            // 36 hours gives toHours 36, then 36 / 24 = 1 day.
            long days = toDays(delta);
            return (days <= 0 ? 1 : days) + ONE_DAY;
        }
        if( delta < 12 * 30 * ONE_DAY_AGO ){
            // 45 days gives 45 / 30 = 1 month.
            long months = toMonths(delta);
            return months + ONE_MONTH;
        } else{
            // 400 days gives 13 months, then 13 / 12 = 1 year.
            long years = toYears(delta);
            return years + ONE_YEAR;
        }
    }

    private static long toSeconds(long millis){
        // Each step divides with integer division, so every unit is truncated, not rounded.
        return millis / 1000L;
    }

    private static long toMinutes(long millis){
        return toSeconds(millis) / 60L;
    }

    private static long toHours(long millis){
        return toMinutes(millis) / 60L;
    }

    private static long toDays(long millis){
        return toHours(millis) / 24L;
    }

    private static long toMonths(long millis){
        return toDays(millis) / 30L;
    }

    private static long toYears(long millis){
        return toMonths(millis) / 12L;
    }
}
