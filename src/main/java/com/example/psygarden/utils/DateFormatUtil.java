package com.example.psygarden.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Shows the circle server's times, Unix timestamps in seconds. */
public class DateFormatUtil {
    private static final long MINUTE = 60;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /** How long ago: just now, minutes or hours ago, then the date and time. */
    public static String formatTime(long seconds) {
        long ago = System.currentTimeMillis() / 1000 - seconds;
        if (ago < MINUTE) {
            return "刚刚";
        }
        if (ago < HOUR) {
            return ago / MINUTE + "分钟前";
        }
        if (ago < DAY) {
            return ago / HOUR + "小时前";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(seconds * 1000));
    }

    public static String formatDate(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds * 1000));
    }
}
