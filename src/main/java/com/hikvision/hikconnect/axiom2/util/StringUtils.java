/*
 * Static, independent helpers for durations, clock times, display widths, XML character checks,
 * data amounts, month names, IPv4 addresses and two-digit numbers; no method keeps state between
 * calls.
 */
package com.hikvision.hikconnect.axiom2.util;

import android.content.Context;
import android.text.TextUtils;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.model.TimeInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * <p>字符串工具类 </p>
 */
public class StringUtils {
    /**
     * <p>格式化时长，支持小时、分钟和秒</p>
     */
    public static String formatDuration(int odcuredTimeSec) {
        // Returns early because every unit below would be skipped and the result would otherwise
        // be empty.
        if (odcuredTimeSec == 0) {
            return "0s";
        }
        // Splits the seconds into units. For example, 3725 gives 1 hour, 2 minutes and 5 seconds,
        // formatted as "1h2min5s". Zero units are left out, so 120 gives "2min".
        int hour = odcuredTimeSec / 3600;
        odcuredTimeSec = odcuredTimeSec - 3600 * hour;
        int minutes = odcuredTimeSec / 60;
        odcuredTimeSec = odcuredTimeSec - 60 * minutes;
        int second = odcuredTimeSec;
        StringBuilder timeBuff = new StringBuilder();
        // 计算占用时间
        if (hour != 0) {
            timeBuff.append(hour);
            timeBuff.append("h");
        }
        if (minutes != 0) {
            timeBuff.append(minutes);
            timeBuff.append("min");
        }
        if (second != 0) {
            timeBuff.append(second);
            timeBuff.append("s");
        }

        return timeBuff.toString();
    }

    /**
     * Reads "minutes:seconds", so "2:30" gives 150. A bare "5" is taken as 5 minutes, parts after
     * the second are ignored, empty or null input gives -1, and non-numeric parts throw
     * NumberFormatException.
     */
    public static int parseDurationSeconds(String s) {
        if (TextUtils.isEmpty(s)) return -1;
        String[] timeItem = s.split(":");
        int seconds = 0;
        if (timeItem.length > 0) {
            seconds += Integer.parseInt(timeItem[0]) * 60;
        }
        if (timeItem.length > 1) {
            seconds += Integer.parseInt(timeItem[1]);
        }
        return seconds;
    }

    /**
     * Expects "hour:minute", so "08:30" gives hour 8 and minute 30. Any other number of parts, or
     * empty input, falls back to the current local time; non-numeric parts throw
     * NumberFormatException.
     */
    public static TimeInfo parseTime(String s) {
        TimeInfo timeInfo = new TimeInfo();
        if (!TextUtils.isEmpty(s)) {
            String[] items = s.split(":");
            if (items.length == 2) {
                timeInfo.hour = Integer.valueOf(items[0]);
                timeInfo.minute = Integer.valueOf(items[1]);
                return timeInfo;
            }
        }
        Calendar calendar = Calendar.getInstance();
        timeInfo.hour = calendar.get(Calendar.HOUR_OF_DAY);
        timeInfo.minute = calendar.get(Calendar.MINUTE);
        return timeInfo;
    }

    /**
     * Counts each char up to 0x7F as one column and any other as two, so "ab中" gives 4. It works
     * per UTF-16 unit, so a character outside the basic plane counts as 4.
     */
    public static int getDisplayWidth(String s) {
        if (TextUtils.isEmpty(s)) return 0;
        int width = 0;
        for (int i = 0; i < s.length(); i++) {
            if(s.charAt(i) <= 0x7F) {
                // 单字节字符
                width += 1;
            }else {
                width += 2;
            }
        }
        return width;
    }

    /**
     * 允许的字符:
     * #x0 | #x9 | #xA | #xD | [#x20-#xD7FF] | [#xE000-#xFFFD] | [#x10000-#x10FFFF]
     * 不在上述范围的都是非法字符
     *
     * @param s 需要判断的字符串
     * @return true: 含有非法字符，false: 合法字符串
     */
    public static boolean isValidXmlString(String s) {
        // A null string throws NullPointerException at length(); an empty string returns false.
        boolean illegal = false;
        int length = s.length();
        for (int i = 0; i < length; ) {
            int c = s.codePointAt(i);
            i += Character.charCount(c);
            // Returns true when an illegal character is found, despite the method name. c is a
            // full code point, so a surrogate pair is checked against the range from 0x10000
            // upward, while an unpaired surrogate unit is counted as illegal.
            if (c != 0x0 && c != 0x9 && c != 0xA && c != 0xD
                    && !(c >= 0x20 && c <= 0xD7FF)
                    && !(c >= 0xE000 && c <= 0xFFFD)
                    && !(c >= 0x10000 && c <= 0x10FFFF) ) {
                illegal = true;
                break;
            }
        }
        return illegal;
    }

    /**
     * 数据流量 格式化
     * @param ctx        Context
     * @param flowValue  流量值
     */
    public static String formatDataFlow(Context ctx, float flowValue) {
        // Formats with one decimal in the default locale, so 2.46 becomes "2.5", and the decimal
        // separator follows that locale.
        return ctx.getString(R.string.data_flow_format,
                String.format(Locale.getDefault(), "%.1f", flowValue));
    }


    private static final String[] MONTH_NAMES = {"January", "February", "March",    // 1,2,3
            "April", "May", "June",                                                 // 4,5,6
            "July", "August", "September",   //7,8,9
            "October", "November", "December"};      // 10,11,12
    /**
     *
     * @param monthNumber 1表示1月，12表示12月
     * @return 月份英文
     */
    public static String getMonthName(int monthNumber) {
        if (monthNumber < 0 || monthNumber > 12) {
            return null;
        }

        // The number is zero-padded, parsed with "MM" and reformatted with "MMM". For example, 3
        // gives the default locale's short name, such as "Mar" in English. The English table is
        // used only when parsing fails.
        StringBuilder strNumber = new StringBuilder();
        if (monthNumber < 10) {
            strNumber.append("0");
        }
        strNumber.append(monthNumber);

        SimpleDateFormat format1=new SimpleDateFormat("MM", Locale.getDefault());
        SimpleDateFormat format2=new SimpleDateFormat("MMM", Locale.getDefault());
        try {
            Date date = format1.parse(strNumber.toString());
            return format2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return MONTH_NAMES[monthNumber - 1];
        }
    }

    public static boolean isValidIpv4(String ip) {
        if (TextUtils.isEmpty(ip)) return false;
        String regExp = "^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\."
                + "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\."
                + "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\."
                + "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$";
        return ip.matches(regExp);
    }

    public static String formatTwoDigits(Integer inputNumber) {
        // null gives "00", 7 gives "07", and 12 is returned unchanged as "12".
        if (inputNumber == null) {
            return "00";
        }
        if (inputNumber < 10) {
            return "0" + inputNumber;
        }
        return String.valueOf(inputNumber);
    }
}
