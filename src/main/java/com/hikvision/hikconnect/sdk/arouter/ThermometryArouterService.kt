/*
 * Declares the ARouter provider contract for opening the thermometry page from any Context.
 */
package com.hikvision.hikconnect.sdk.arouter

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 测温路由服务
 *
 * 提供测温页面的路由跳转功能
 */
interface ThermometryArouterService : IProvider {

    /**
     * 打开测温页面
     *
     * @param context Context实例
     */
    fun openThermometry(context: Context)

    companion object
}
