package com.hikvision.hikconnect.sdk.arouter.account

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 周边单品账号服务
 */
interface AccountTerminalService : IProvider {
    /**
     * 跳转到单品主页
     */
    fun gotoAccountTerminal(context: Context)
}
