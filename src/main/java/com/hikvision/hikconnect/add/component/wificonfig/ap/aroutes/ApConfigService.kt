package com.hikvision.hikconnect.add.component.wificonfig.ap.aroutes

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider
import com.hikvision.hikconnect.add.component.wificonfig.ap.ApConfigInfo

/**
 * 初次网络配置流程路由管理类
 */

interface ApConfigService: IProvider {

    /**
     * 网络配置host界面点击下一步
     */
    fun openWifiConfig(activity: Activity)
    /**
     * 网络配置host界面点击下一步
     * [info] 设备相关信息,安全码等
     */
    fun openWifiConfigWithInfo(activity: Activity, info: ApConfigInfo)

    /**
     * 是否是AP方式初次网络配置
     */
    fun isApMode(): Boolean

    /** Gets the AP setup ready: the shared add-device data is hooked to the AP config screens. */
    fun prepare()

    /**
     * 跳转到ap模式首次配置host界面
     */
    fun openApGuide(activity: Activity)
    /**
     * 跳转到ap模式首次配置结果界面
     */
    fun openApResult(activity: Activity)
    /**
     * 跳转到ap模式首次配置设置页面
     */
    fun openApSettings(activity: Activity)
}
