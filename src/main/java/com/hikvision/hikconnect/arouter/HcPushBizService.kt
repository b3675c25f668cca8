/*
 * ARouter provider contract through which callers ask whether push is enabled.
 */
package com.hikvision.hikconnect.arouter

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 推送业务服务
 */
interface HcPushBizService : IProvider {
    fun isPushEnabled(): Boolean
}
