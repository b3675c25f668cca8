package com.hikvision.hikconnect.sdk.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time helpers.
 */
public final class DateTimeUtil {

    private DateTimeUtil() {
    }

    /**
     * Parses a compact 17-character time stamp ("yyyyMMddHHmmssSSS", as used in capture file
     * names) in local time; returns its milliseconds, or 0 when it doesn't parse.
     */
    public static long parseTime(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
        format.setLenient(false);
        try {
            return format.parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * The current local time as a compact stamp ("yyyyMMddHHmmssSSS"), e.g. for file names.
     */
    public static String getCurrentTimeString() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" time (as alarm messages carry it) in local time; null when it
     * doesn't parse.
     */
    public static Calendar parseCalendar(String time) {
        if (time == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setLenient(false);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(time));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Parses time with the given pattern in local time; returns its milliseconds, or 0 when it
     * doesn't parse.
     */
    public static long formatStringToLong(String time, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * A calendar at the start (00:00:00.000, local time) of the day of the given date.
     */
    public static Calendar beginDateCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /** The calendar's day as "yyyy-MM-dd". */
    public static String getDateString(Calendar calendar) {
        return getDayString(calendar.getTime());
    }

    /** The calendar's time of day as "HH:mm". */
    public static String getTimeString(Calendar calendar) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(calendar.getTime());
    }

    /** The date's day as "yyyy-MM-dd". */
    public static String getDayString(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    /** Whether both calendars fall on the same calendar day; false if either is null. */
    public static boolean isSameDay(Calendar a, Calendar b) {
        if (a == null || b == null) {
            return false;
        }
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** Parses time with the given pattern; null if it is empty or does not match. */
    public static Date parseDate(String time, String pattern) {
        if (time == null || time.isEmpty()) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Pattern of the day strings the filter screens pass around, e.g. "2020-08-05". */
    private static final String DAY_PATTERN = "yyyy-MM-dd";

    /** Pattern of a day as the filter chips show it, e.g. "2020/08/05". */
    private static final String FILTER_DAY_PATTERN = "yyyy/MM/dd";

    /** Pattern of a local date and time as lists show it. */
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** Pattern of a UTC time as the SaaS cloud takes and gives it, e.g. "2020-08-05T16:00:00Z". */
    private static final String UTC_PATTERN = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    /** The date's day as a day string ("yyyy-MM-dd"); "" for null. */
    public static String dateToString(Date date) {
        return date == null ? "" : new SimpleDateFormat(DAY_PATTERN, Locale.US).format(date);
    }

    /** The calendar's day as a day string ("yyyy-MM-dd"). */
    public static String calendarToString(Calendar calendar) {
        return dateToString(calendar.getTime());
    }

    /** A calendar set to the given date. */
    public static Calendar dateToCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /** A calendar at the start of the day of a day string ("yyyy-MM-dd"); null if it doesn't parse. */
    public static Calendar stringToCalendar(String day) {
        Date date = parseDate(day, DAY_PATTERN);
        return date == null ? null : beginDateCalendar(date);
    }

    /** The start (00:00:00.000, local time) of the date's day. */
    public static Date normalizeDate(Date date) {
        return beginDateCalendar(date).getTime();
    }

    /** A day string ("yyyy-MM-dd") as the filter chips show it ("yyyy/MM/dd"); null if it doesn't parse. */
    public static String formatFilterDate(String day) {
        Date date = parseDate(day, DAY_PATTERN);
        return date == null ? null : new SimpleDateFormat(FILTER_DAY_PATTERN, Locale.US).format(date);
    }

    /** The text of a range of two day strings, e.g. "2020/08/05-2020/08/10". */
    public static String getDateRangeText(String startDay, String endDay) {
        return formatFilterDate(startDay) + "-" + formatFilterDate(endDay);
    }

    /** Milliseconds of the start of a day string's day (local time); null if empty or unparsable. */
    public static Long toStartTime(String day) {
        Calendar calendar = stringToCalendar(day);
        return calendar == null ? null : calendar.getTimeInMillis();
    }

    /** Milliseconds of the end (23:59:59.999) of a day string's day (local time); null if empty or unparsable. */
    public static Long toEndTime(String day) {
        Calendar calendar = stringToCalendar(day);
        if (calendar == null) {
            return null;
        }
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis() - 1;
    }

    /** The start of a day string's day as milliseconds text, as the thermometry records take it; "" if unparsable. */
    public static String getBeginTimeString(String day) {
        Long time = toStartTime(day);
        return time == null ? "" : String.valueOf(time);
    }

    /** The end of a day string's day as milliseconds text, as the thermometry records take it; "" if unparsable. */
    public static String getEndTimeString(String day) {
        Long time = toEndTime(day);
        return time == null ? "" : String.valueOf(time);
    }

    /** The start of a day string's local day as a UTC time ("yyyy-MM-dd'T'HH:mm:ss'Z'"); "" if unparsable. */
    public static String dayFormat2UTC(String day) {
        Long time = toStartTime(day);
        return time == null ? "" : formatUTC(time);
    }

    /** The end of a day string's local day as a UTC time ("yyyy-MM-dd'T'HH:mm:ss'Z'"); "" if unparsable. */
    public static String dayFormat2EndUTC(String day) {
        Long time = toEndTime(day);
        return time == null ? "" : formatUTC(time);
    }

    private static String formatUTC(long time) {
        SimpleDateFormat format = new SimpleDateFormat(UTC_PATTERN, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }

    /** A UTC time ("yyyy-MM-dd'T'HH:mm:ss'Z'") as local "yyyy-MM-dd HH:mm:ss"; the text itself if it doesn't parse. */
    public static String utcFormat2DateTime(String utcTime) {
        if (utcTime == null || utcTime.isEmpty()) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat(UTC_PATTERN, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.getDefault()).format(format.parse(utcTime));
        } catch (ParseException e) {
            return utcTime;
        }
    }

    /** A time given as milliseconds text as local "yyyy-MM-dd HH:mm:ss"; the text itself if it isn't a number. */
    public static String formatDateTime(String millis) {
        if (millis == null || millis.isEmpty()) {
            return "";
        }
        try {
            return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.getDefault()).format(new Date(Long.parseLong(millis)));
        } catch (NumberFormatException e) {
            return millis;
        }
    }

    /**
     * The time of day ("HH:mm:ss") of a device log time ("yyyy-MM-dd'T'HH:mm:ss", any zone suffix
     * ignored); the text itself if it doesn't parse.
     */
    public static String formatTime(String logTime) {
        if (logTime == null || logTime.isEmpty()) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        try {
            return new SimpleDateFormat("HH:mm:ss", Locale.US).format(format.parse(logTime));
        } catch (ParseException e) {
            return logTime;
        }
    }
}
