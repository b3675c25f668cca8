/*
 * Registers an ARouter service whose only job is opening the account safety route. Its init does
 * nothing and it keeps no state, so calls need no particular order.
 */
package com.hikvision.hikconnect.account.arouter

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.sdk.arouter.account.AccountTerminalService

/**
 * 账号安全中心服务
 */
@Route(path = "/account/terminal")
class AccountTerminalServiceImpl : AccountTerminalService {
    override fun init(context: Context?) {
    }

    override fun gotoAccountTerminal(context: Context) {
        ARouter.getInstance().build("/account/safe").navigation(context)
    }
}
