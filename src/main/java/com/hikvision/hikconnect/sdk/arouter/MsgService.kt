package com.hikvision.hikconnect.sdk.arouter

import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 消息服务接口
 *
 * 提供消息相关功能。
 */
interface MsgService : IProvider {
    /**
     * 返回消息Fragment实例
     */
    fun getMsgFragment(): Fragment

    /**
     * 返回消息Activity类
     */
    fun getMsgActivityClass(): Class<*>
}
