/*
 * Converts between epoch timestamps and text using SimpleDateFormat. The formatting methods all
 * pass through toNormalTime(sdf, long), which decides between seconds and milliseconds by digit
 * count. Parsing goes the other way and returns epoch milliseconds. On failure a stack trace is
 * printed and "" or 0 is returned.
 */
package com.galralor.portal.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Timestamp2TimeUtil {
    // 10 位时间戳按秒处理，其余按毫秒处理
    public static String toNormalTime(SimpleDateFormat sdf,long timestamp) {
        if (String.valueOf(timestamp).length() == 10) {
            // A 10-digit value is taken as seconds, so 1700000000 becomes 1700000000000 ms.
            return sdf.format(timestamp * 1000);
        } else if (String.valueOf(timestamp).length() == 13) {
            return sdf.format(timestamp);
        }
        // Any other length is formatted as milliseconds, and a minus sign counts toward the
        // length.
        return sdf.format(timestamp);
    }

    public static String toNormalTime(String pattern,long timestamp)
    {
        try {
            // An invalid pattern throws IllegalArgumentException here, which is caught below and
            // gives "".
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            return toNormalTime(simpleDateFormat,timestamp);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // 返回一个时间戳对应的时间
    public static String timestamp2DateAndTime(long timestamp) {
        // A new formatter is built per call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return toNormalTime(sdf,timestamp);
    }

    // 返回一个时间戳对应的日期
    public static String timestamp2Date(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return toNormalTime(sdf,timestamp);
    }

    // 返回一个时间戳对应的时钟时间
    public static String timestamp2ClockTime(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return toNormalTime(sdf,timestamp);
    }

    public static long timeToTimestamp(String time,String pattern){
        try {
            // An invalid pattern is caught at the catch below and yields 0.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            return timeToTimestamp(time,simpleDateFormat);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static long timeToTimestamp(String time,SimpleDateFormat sdf)
    {
        try {
            Date date = sdf.parse(time);
            // The result is in milliseconds, never seconds.
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
