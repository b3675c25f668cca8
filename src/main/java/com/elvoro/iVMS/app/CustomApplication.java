/*
 * Sets up process-wide state when the app process starts. It stores itself as the static instance,
 * hands the application context to the preference singletons and writes a random string to
 * "system_config" on first launch. It then initializes the database and local-device layers, the
 * network SDK and the version-tracking control. The order matters: AppPreference.context must be
 * set before AppInfoInitControl is built, because that constructor reads preferences through it.
 */
package com.elvoro.iVMS.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.elvoro.iVMS.app.init.AppInfoInitControl;
import com.elvoro.iVMS.app.init.NetSDKInitControl;
import com.elvoro.iVMS.app.preference.AppPreference;
import com.elvoro.iVMS.app.preference.DeviceManagerPreference;
import com.elvoro.iVMS.base.StringUtil;
import com.elvoro.iVMS.business.localdevice.LocalDeviceBusiness;
import com.elvoro.iVMS.database.DBManager;

public class CustomApplication extends Application {
    private static final String TAG = CustomApplication.class.getName();

    public Handler handler;
    public AppInfoInitControl infoInitControl = null;
    private static CustomApplication instance;
    public static CustomApplication getInstance(){
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that code reached from later steps, or any helper such as NetStatusUtil,
        // can call getInstance(); before onCreate runs it returns null.
        instance = this;

        AppPreference preference = AppPreference.getInstance();
        preference.context = this;
        // 首次运行时生成并保存随机字符串
        if (!preference.context.getSharedPreferences("system_config", 0).contains("random_str")) {
            // Generated only while "random_str" is absent, so once saved the stored value stays
            // the same across later launches; apply() writes it to disk asynchronously.
            preference.randomStr = StringUtil.getRandomString();
            SharedPreferences.Editor editor = preference.context.getSharedPreferences("system_config", 0).edit();
            editor.putString("random_str", preference.randomStr);
            editor.apply();
        }
        // 初始化设备管理模块
        DeviceManagerPreference.getInstance().context = this;
        // 初始化数据库管理模块
        DBManager.getInstance().initialize(this);
        LocalDeviceBusiness.getInstance().initialize(this);
        // 统一管理NETSDK的初始化
        new NetSDKInitControl(this);
        // 应用信息管理类初始化
        infoInitControl = new AppInfoInitControl(this);

        // Application.onCreate runs on the main thread, so this Handler is bound to the main
        // looper and posts work there.
        this.handler = new Handler();
        LogUtil.printInfo(TAG, TAG + " 初始化");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

}
