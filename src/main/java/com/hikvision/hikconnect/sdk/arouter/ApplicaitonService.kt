package com.hikvision.hikconnect.sdk.arouter

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 应用服务
 *
 * 提供应用生命周期相关功能。
 */
interface ApplicaitonService : IProvider {

    /**
     * 获取应用版本号
     *
     * @return 应用版本号
     */
    fun getAppVersion(): String

    /**
     * 初始化服务
     */
    fun initApplication()
}
