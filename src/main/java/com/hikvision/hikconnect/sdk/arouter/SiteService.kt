package com.hikvision.hikconnect.sdk.arouter

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SaasMessageInfo

/**
 * 站点服务接口
 *
 * 提供站点相关功能接口。
 */
interface SiteService : IProvider {

    /**
     * 打开站点列表页面
     *
     * @param context Context
     */
    fun openSiteList(context: Context?)

    /**
     * 打开站点消息详情
     *
     * @param context Context
     * @param message 站点消息
     */
    fun openSiteMessage(context: Context?, message: SaasMessageInfo)

}
