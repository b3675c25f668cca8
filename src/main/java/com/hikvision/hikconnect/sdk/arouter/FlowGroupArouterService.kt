package com.hikvision.hikconnect.sdk.arouter

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 能效组路由服务
 */
interface FlowGroupArouterService : IProvider {

    /**
     * 打开能效组页面
     *
     * @param context Activity实例
     * @param iconResId 图标资源ID
     * @param title 标题
     * @param subtitle 副标题
     * @param signatureEnabled 是否开启签名
     * @param tips 提示信息
     */
    fun openFlowGroup(context: Activity, iconResId: String?, title: String?, subtitle: String?, signatureEnabled: Boolean, tips: Boolean)

    /**
     * 打开能效组列表页面
     *
     * @param context Context实例
     */
    fun openFlowGroupList(context: Context)

    /**
     * Empty companion object, kept for extensions on the interface type.
     */
    companion object
}
