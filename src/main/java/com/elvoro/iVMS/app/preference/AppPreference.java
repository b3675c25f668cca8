/*
 * Lazily creates one shared AppPreference that reads and writes app-wide values in the private
 * "system_config" preferences file. context must be set before either method is called, because
 * both use it directly and a null context throws NullPointerException. randomStr is only held in
 * memory here.
 */
package com.elvoro.iVMS.app.preference;

import android.content.Context;

/**
 * @类描述 AppPreference 应用级的数据管理类，保存在 "system_config" 首选项中
 */
public class AppPreference {

    private static AppPreference instance = null;

    /** 由 CustomApplication 在初始化时设置 */
    public Context context = null;

    /** 首次运行时生成的随机字符串 */
    public String randomStr = null;

    private AppPreference() {
    }

    /**
     * Synchronized, so threads racing on the first call still get one instance.
     */
    public synchronized static AppPreference getInstance() {
        if (instance == null) {
            instance = new AppPreference();
        }
        return instance;
    }

    /**
     * 保存流量统计
     */
    public final void saveTrafficStatistics(long mobileToday, long mobileMonth, long mobileHistory,
                                            long wifiToday, long wifiMonth, long wifiHistory, String date) {
        // All seven values go through one editor, so apply() stores them together and writes the
        // file in the background.
        context.getSharedPreferences("system_config", Context.MODE_PRIVATE).edit()
                .putLong("mobile_today_traffic", mobileToday)
                .putLong("mobile_month_traffic", mobileMonth)
                .putLong("mobile_history_traffic", mobileHistory)
                .putLong("wifi_today_traffic", wifiToday)
                .putLong("wifi_month_traffic", wifiMonth)
                .putLong("wifi_history_traffic", wifiHistory)
                .putString("current_time", date)
                .apply();
    }

    /**
     * 获取选择的国家编号，未选择时为0
     */
    public final int getCountryValue() {
        return context.getSharedPreferences("system_config", 0).getInt("country_value", 0);
    }
}
