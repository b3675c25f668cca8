/*
 * Keeps running byte counts of mobile and WLAN traffic for today, this month and all time, plus
 * the yyyyMMdd day they belong to, loaded from the "system_config" preferences when the lazily
 * built singleton is first created. addTraffic adds to the three counters of one network and
 * persists everything at once. resetExpiredTraffic zeroes the daily, and on a month change the
 * monthly, counters, so bytes added on a new day before it runs are counted and then cleared. The
 * public counters are shared state read directly by callers.
 */
package com.elvoro.iVMS.business.trafficStatistics;

import android.content.Context;

import com.elvoro.iVMS.app.preference.AppPreference;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TrafficStatisticsBusiness {
    private static TrafficStatisticsBusiness instance;
    /**
     * 当前时间
     */
    private String currentDate = "";
    /**
     * 手机今日流量统计(单位:byte)
     */
    public long mobileTodayTraffic;
    /**
     * 手机本月流量统计(单位:byte)
     */
    public long mobileMonthTraffic;
    /**
     * 手机累计流量统计(单位:byte)
     */
    public long mobileHistoryTraffic;
    /**
     * WLAN今日流量统计(单位:byte)
     */
    public long wifiTodayTraffic;
    /**
     * WLAN本月流量统计(单位:byte)
     */
    public long wifiMonthTraffic;
    /**
     * WLAN累计流量统计(单位:byte)
     */
    public long wifiHistoryTraffic;

    /**
     * Every value comes from the same "system_config" file; missing keys give an empty day and
     * zero counters, which resetExpiredTraffic treats as a first run.
     */
    private TrafficStatisticsBusiness() {
        currentDate = AppPreference.getInstance().context.getSharedPreferences("system_config",
                Context.MODE_PRIVATE).getString("current_time", "");
        mobileTodayTraffic = AppPreference.getInstance().context.getSharedPreferences("system_config",
                Context.MODE_PRIVATE).getLong("mobile_today_traffic", 0);
        mobileMonthTraffic = AppPreference.getInstance().context.getSharedPreferences("system_config",
                Context.MODE_PRIVATE).getLong("mobile_month_traffic", 0);
        mobileHistoryTraffic = AppPreference.getInstance().context.getSharedPreferences("system_config",
                Context.MODE_PRIVATE).getLong("mobile_history_traffic", 0);
        wifiTodayTraffic = AppPreference.getInstance().context.getSharedPreferences("system_config",
                Context.MODE_PRIVATE).getLong("wifi_today_traffic", 0);
        wifiMonthTraffic = AppPreference.getInstance().context.getSharedPreferences("system_config",
                Context.MODE_PRIVATE).getLong("wifi_month_traffic", 0);
        wifiHistoryTraffic = AppPreference.getInstance().context.getSharedPreferences("system_config",
                Context.MODE_PRIVATE).getLong("wifi_history_traffic", 0);
    }

    public static synchronized TrafficStatisticsBusiness getInstance() {
        if (null == instance) {
            instance = new TrafficStatisticsBusiness();
        }
        return instance;
    }

    /**
     * 获取流量显示
     * @param traffic 流量大小单位:byte
     * @return String
     */
    public static String formatTraffic(long traffic) {
        String trafficSize;
        // Thresholds step by 1024: below 1 MiB shows KB, below 1 GiB MB, below 1 TiB GB, otherwise
        // TB; larger units divide by 1024 in integers first, dropping the low bits before the
        // final float division.
        if (traffic < 10) {
            trafficSize = "0KB";
        } else if (traffic < 1024 * 1024) {
            // Example: 5000 bytes gives 5000 / 1024.0 = 4.88, shown as "4.88KB"; with "#.00" a
            // value under one has no leading zero, so 512 bytes shows ".50KB".
            trafficSize = new DecimalFormat("#.00")
                    .format(traffic / 1024.0F) + "KB";
        } else if (traffic / 1024 < 1024 * 1024) {
            // Example: 3,000,000 bytes → 3,000,000 / 1024 = 2929 (integer) → 2929 / 1024.0 = 2.86
            // → "2.86MB".
            trafficSize = new DecimalFormat("#.00")
                    .format((traffic / 1024) / 1024.0F) + "MB";
        } else if (traffic / (1024 * 1024) < 1024 * 1024) {
            trafficSize = new DecimalFormat("#.00")
                    .format((traffic / (1024 * 1024)) / 1024.0F) + "GB";
        } else {
            trafficSize = new DecimalFormat("#.00")
                    .format((traffic / (1024 * 1024 * 1024)) / 1024.0F) + "TB";
        }
        return trafficSize;
    }

    /**
     * 增加流量
     * @param traffic 流量大小 byte
     * @param isWifi 是否为wifi下的流量
     */
    public final void addTraffic(long traffic, boolean isWifi) {
        // Adding the same amount to all three periods of the chosen network keeps today's count no
        // larger than the month's and the month's no larger than the total, since resets only
        // clear the shorter periods.
        if (!isWifi) {
            mobileHistoryTraffic += traffic;
            mobileMonthTraffic += traffic;
            mobileTodayTraffic += traffic;
        } else {
            wifiHistoryTraffic += traffic;
            wifiMonthTraffic += traffic;
            wifiTodayTraffic += traffic;
        }
        // Each call writes all six counters and the day, so every addition is persisted
        // immediately.
        saveTraffic();
    }

    /**
     * 清除过期的流量统计
     */
    public final void resetExpiredTraffic() {
        boolean changed = false;
        // An empty day means nothing was stored yet: today is adopted and no counter is cleared.
        if (!"".equals(currentDate)) {
            if (!getCurrentDateString().equals(currentDate)) {
                changed = true;
            } else {
                changed = false;
            }
        } else {
            currentDate = getCurrentDateString();
        }

        if (changed) {
            wifiTodayTraffic = 0;
            mobileTodayTraffic = 0;

            boolean monthChanged;
            // Dropping the last two characters of the yyyyMMdd strings leaves year and month, so
            // monthly counters clear only when those differ.
            if (!getCurrentDateString().substring(0, getCurrentDateString().length() - 2)
                    .equals(currentDate.substring(0, currentDate.length() - 2))) {
                monthChanged = true;
            } else {
                monthChanged = false;
            }
            if (monthChanged) {
                wifiMonthTraffic = 0;
                mobileMonthTraffic = 0;
            }

            // The new date is kept only in memory here; saveTraffic writes it out with the
            // counters.
            currentDate = getCurrentDateString();
        }
    }

    private static String getCurrentDateString() {
        // Formats with the device's default time zone; the fixed yyyyMMdd width is what makes the
        // substring month check valid.
        return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
    }

    /**
     * 流量统计保存到SharePreference
     */
    public final void saveTraffic() {
        // An empty day is replaced by today so the saved record carries a date.
        AppPreference.getInstance().saveTrafficStatistics(mobileTodayTraffic, mobileMonthTraffic,
                mobileHistoryTraffic, wifiTodayTraffic, wifiMonthTraffic,
                wifiHistoryTraffic, "".equals(currentDate) ? getCurrentDateString() : currentDate);
    }
}
