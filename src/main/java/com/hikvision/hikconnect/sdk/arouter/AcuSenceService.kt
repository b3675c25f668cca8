package com.hikvision.hikconnect.sdk.arouter

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * ACU场景（安防联动）服务
 *
 * 用于打开ACU场景相关页面
 */
interface AcuSenceService : IProvider {

    /**
     * 打开ACU场景页面
     *
     * @param context Context
     * @param acuSenceId 场景ID
     */
    fun openAcuSence(context: Context?, acuSenceId: String)

    /**
     * 打开ACU场景详情页面
     *
     * @param context Context
     * @param acuSenceId 场景ID
     */
    fun openAcuSenceDetail(context: Context?, acuSenceId: String)
}
