/*
 * Formats server timestamps given as decimal strings of unix seconds, and turns "yyyy-MM-dd" or
 * "yyyy-MM" strings back into seconds, always in the device's default time zone.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Server times are unix seconds given as strings.
 */
public class DateUtil {

    private static String format(String seconds, String pattern) {
        // Seconds times 1000 gives the milliseconds Date wants; a null or non-numeric string makes
        // parseLong throw NumberFormatException.
        return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(seconds) * 1000L));
    }

    /** e.g. "2016-05-04 08:30". */
    public static String getDateToString(String seconds) {
        return format(seconds, "yyyy-MM-dd HH:mm");
    }

    /** e.g. "2016/05月04日,08:30": the date is the second "/" segment, the clock time follows ",". */
    public static String getDateToStringYYYY(String seconds) {
        return format(seconds, "yyyy/MM月dd日,HH:mm");
    }

    /** e.g. "2016/05-04": the day is the second "/" segment. */
    public static String getDateToStringMMDD(String seconds) {
        return format(seconds, "yyyy/MM-dd");
    }

    /** Unix seconds at the start of a "yyyy-MM-dd" day or a "yyyy-MM" month. */
    public static long getLongBeginString(String date) {
        // A string with three "-" parts parses as midnight of that day, one with two as midnight
        // on the 1st of that month; milliseconds are then divided by 1000.
        String pattern = date.split("-").length > 2 ? "yyyy-MM-dd" : "yyyy-MM";
        try {
            return new SimpleDateFormat(pattern).parse(date).getTime() / 1000L;
        } catch (ParseException e) {
            throw new IllegalArgumentException(date, e);
        }
    }
}
