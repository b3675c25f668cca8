package com.hikvision.hikconnect.sdk.arouter

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 通用服务接口
 *
 * 提供通用功能接口。
 */
interface IHcCommonService : IProvider {

    /**
     * 初始化通用服务
     */
    fun initCommonService()

    /**
     * 通过URL打开公共页面
     *
     * @param activity 当前Activity
     * @param targetUrl 目标页面URL
     */
    fun openCommonPage(activity: Activity, targetUrl: String)

    /**
     * 通过URL打开公共页面（支持额外参数）
     *
     * @param activity 当前Activity
     * @param targetUrl 目标页面URL
     * @param isOpenModal 是否以模态方式打开
     * @param modalThemeRes 模态主题资源ID
     */
    fun openCommonPageWithOptions(activity: Activity?, targetUrl: String, isOpenModal: Boolean?, modalThemeRes: Int?)

    /**
     * Empty companion object, kept for extensions on the interface type.
     */
    companion object
}
