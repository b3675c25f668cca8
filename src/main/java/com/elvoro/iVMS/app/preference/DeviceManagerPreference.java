/*
 * Stores the last device registration mode in the "devicemanager" preferences file through a
 * lazily created singleton. The context field must be assigned before either method is called, as
 * CustomApplication does in onCreate; otherwise getSharedPreferences is called on null.
 */
package com.elvoro.iVMS.app.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvoro.iVMS.base.constant.DeviceConstant;
import com.elvoro.iVMS.base.constant.HikOnlineConstant;
import com.elvoro.iVMS.base.constant.ModuleConstant;

/**
 * @类描述 DeviceManagerPreference 设备管理模块的数据管理类
 */
public class DeviceManagerPreference {
    /**
     *首选项名称
     */
    public static String      PREFS_NAME                  = "devicemanager";

    /**
     *最后一次 保存的 注册方式  键
     */
    public static String      KEY_LAST_REG_MODE           = "device_lastregmode";

    private static DeviceManagerPreference instance= null;
    private DeviceManagerPreference()
    {
    }
    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public synchronized static  DeviceManagerPreference getInstance()
    {
        if(instance==null)
        {
            instance=new DeviceManagerPreference();
        }
        return instance;
    }
    public  Context context = null;

    /**
     * 保存 最后注册的方式
     * @param iRegMode 注册方式
     */
    public final void setLastRegMode(int iRegMode)
    {
        SharedPreferences.Editor edit = context.getSharedPreferences(PREFS_NAME, 0).edit();
        edit.putInt(KEY_LAST_REG_MODE, iRegMode);
        edit.apply();
    }

    /**
     * 获取最后保存的注册方式
     */
    public final int getLastRegMode()
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
        // The fallback is ModuleConstant.defaultRegMode, replaced by IP_DOMAIN when ddnsType is
        // NO_DDNS.
        int nDefReg = ModuleConstant.defaultRegMode.getModeValue();

        if( ModuleConstant.ddnsType== HikOnlineConstant.DDNS_TYPE_ENUM.NO_DDNS)
        {
            nDefReg= DeviceConstant.REG_MODE_TYPE_ENUM.IP_DOMAIN.getModeValue();
        }
        // A stored value always wins over either fallback; the fallback applies only while nothing
        // has been saved.
        if (prefs.contains(KEY_LAST_REG_MODE)) {
            return  prefs.getInt(KEY_LAST_REG_MODE, nDefReg);
        }else
        {
            return nDefReg;
        }

    }

}
