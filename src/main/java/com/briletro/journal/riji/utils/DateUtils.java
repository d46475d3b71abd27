package com.briletro.journal.riji.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the diaries store them: "yyyy-MM-dd HH:mm:ss".
 */
public class DateUtils {

    public static String getNow(String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date());
    }

    /** Day of the month, "dd". */
    public static String getNowDay() {
        return getNow("dd");
    }

    /** Today as "yyyy-MM-dd", the form getWeek reads. */
    public static String getNowTime() {
        return getNow("yyyy-MM-dd");
    }

    /** "yyyy-MM-dd" -> 星期日 .. 星期六; "" when the date cannot be read. */
    public static String getWeek(String date) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
            return "星期" + "日一二三四五六".charAt(c.get(Calendar.DAY_OF_WEEK) - 1);
        } catch (Exception e) {
            return "";
        }
    }

    /** A stored "yyyy-MM-dd HH:mm:ss" date in another format; the date itself if it cannot be read. */
    public static String stringToString(String date, String format) {
        try {
            Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(date);
            return new SimpleDateFormat(format, Locale.CHINA).format(d);
        } catch (Exception e) {
            return date;
        }
    }
}
