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

    public synchronized static AppPreference getInstance() {
        if (instance == null) {
            instance = new AppPreference();
        }
        return instance;
    }

    /**
     * 获取选择的国家编号，未选择时为0
     */
    public final int getCountryValue() {
        return context.getSharedPreferences("system_config", 0).getInt("country_value", 0);
    }
}
