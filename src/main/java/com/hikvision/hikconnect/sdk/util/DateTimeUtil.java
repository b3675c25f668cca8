package com.hikvision.hikconnect.sdk.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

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
}
