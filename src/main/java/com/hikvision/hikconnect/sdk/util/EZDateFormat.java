package com.hikvision.hikconnect.sdk.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting and parsing with a pattern, in the phone's time zone.
 */
public final class EZDateFormat {

    private EZDateFormat() {
    }

    public static String format(String pattern, long millis) {
        return format(pattern, new Date(millis));
    }

    public static String format(String pattern, Calendar calendar) {
        return format(pattern, calendar.getTime());
    }

    public static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /**
     * The date the text gives, or null when it does not match the pattern.
     */
    public static Date parse(String pattern, String text) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The time in milliseconds the text gives, or 0 when it does not match the pattern.
     */
    public static long parseTime(String pattern, String text) {
        Date date = parse(pattern, text);
        return date == null ? 0 : date.getTime();
    }

    /** How a duration is written. */
    public enum DurationFormat {
        /** Minutes and seconds marked with quotes: 90 seconds give 1'30". */
        QUOTES
    }

    /**
     * A duration in seconds written in the given format.
     */
    public static String formatDuration(DurationFormat format, int seconds) {
        int minutes = seconds / 60;
        int rest = seconds % 60;
        return String.format(Locale.US, "%d'%02d\"", minutes, rest);
    }
}
