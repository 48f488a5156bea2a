/*
 * Turns epoch-millisecond strings and Date values into display text, building a new
 * SimpleDateFormat on every call. Where the input is missing, or formatting a Date fails, the
 * result is an empty string rather than a date.
 */
package com.sytatec.picture.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Description: 时间处理工具类
 */

public class DateUtils {

    public static String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm";  //默认显示格式

    /**
     * @param timestamp 时间戳
     * @param pattern   自定义格式，如yyyy-MM-dd HH:mm:ss
     * @return
     */
    public static String formatTimestamp(String timestamp, String pattern) {
        // The literal text "null" is handled like a missing value, so it returns "" instead of
        // reaching Long.valueOf.
        if (timestamp == null || timestamp.isEmpty() || timestamp.equals("null")) {
            return "";
        }
        if (pattern == null || pattern.isEmpty()) {
            pattern = "yyyy.MM.dd HH:mm:ss";
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        // The string is read as milliseconds since the epoch and formatted in the device's default
        // time zone, so "0" gives the epoch instant.
        return format.format(new Date(Long.valueOf(timestamp)));
    }

    /**
     * @param date
     * @return
     */
    public static String formatDate(Date date) {

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = "";
        try {
            // Any exception thrown by format is caught, which leaves dateString as "".
            dateString = dateFormat.format(date);

        } catch (Exception e) {
            // 日期转换异常

        }
        return dateString;
    }
}
