/*
 * Parses a time string with the given SimpleDateFormat pattern into epoch milliseconds, reading
 * the text in the device's default time zone and locale.
 */
package com.brimevio.smallgreedycat.model.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeUtil {

    /**
     * 按格式把时间字符串转成格林威治时间毫秒数；解析失败返回 0
     */
    public static long getGelinByTimeString(String time, String pattern) {
        if (time == null || pattern == null) {
            return 0;
        }
        try {
            // A new SimpleDateFormat per call because the class is not thread-safe; parse reads
            // from the start and can ignore trailing text.
            Date date = new SimpleDateFormat(pattern, Locale.getDefault()).parse(time);
            return date == null ? 0 : date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
