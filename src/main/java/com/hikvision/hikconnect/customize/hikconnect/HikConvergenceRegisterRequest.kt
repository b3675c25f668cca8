/*
 * Reads an account from the URI query and opens a verification or sign-in flow chosen by the last
 * login mode. The constructor removes "_saas" and, for a value without "@", splits an area-code
 * prefix off at the underscore. Modes 0 and 3 open account verification, and mode 3 passes an
 * extra true flag. Mode 1 opens MainTabActivity only when the account differs from the signed-in
 * user. processRequest returns 3 when it navigates and 2 otherwise.
 */
package com.hikvision.hikconnect.customize.hikconnect

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.customize.UriRequest
import com.hikvision.hikconnect.main.MainTabActivity
import com.hikvision.hikconnect.sdk.arouter.account.IAccountRouterService
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.main.AccountManager

internal class HikConvergenceRegisterRequest(uri: Uri) : UriRequest() {

    /**
     * Var because init may replace it with the part that follows the area code.
     */
    private var account: String?
    private var areaCode: String? = null

    private val accountRouterService: IAccountRouterService by lazy {
        ARouter.getInstance().navigation(IAccountRouterService::class.java)
    }

    init {
        // A URI with no query throws here, so this request needs one.
        val queryStr = uri.getQuery()!!
        account = queryStr.replace("_saas", "")
        // Example: 44_12345_saas becomes 44_12345, giving areaCode 44 and account 12345. Text
        // after a second underscore is dropped.
        account?.takeIf { !it.contains("@") }?.split('_')?.takeIf { it.size > 1 }?.let {
            areaCode = it[0]
            account = it[1]
        }
    }

    override fun processRequest(context: Context): Int {
        var status = 2
        // Each let ends in an assignment, which yields Unit rather than null, so the elvis chain
        // runs at most one branch.
        CommonVariables.lastLoginMode.get()?.takeIf { it == 0 }?.let {
            accountRouterService.openAccountVerify(context, account, areaCode, true)
            status = 3
        } ?: CommonVariables.lastLoginMode.get()?.takeIf { it == 3 }?.let {
            accountRouterService.openAccountVerify(
                context,
                account,
                areaCode,
                true,
                true
            )
            status = 3
        } ?: CommonVariables.lastLoginMode.get()?.takeIf { it == 1 }?.let {
            val userAccountInfo = AccountManager.getUserInfo()
            // Compare with the e-mail without an area code, otherwise with the phone number
            val forGetAccountSame = if (areaCode.isNullOrBlank()) {
                account == userAccountInfo?.email
            } else {
                "$areaCode$account" == userAccountInfo?.phone
            }
            // A different account goes to the main tab to sign in with it
            if (!forGetAccountSame) {
                // Example: areaCode 44 and account 12345 match only a stored phone of 4412345. On
                // a match nothing opens and the status stays 2.
                val intent = Intent(context, MainTabActivity::class.java)
                intent.putExtra("com.hikvision.hikconnect.EXTRA_ACCOUNT", account)
                intent.putExtra("com.hikvision.hikconnect.EXTRA_PHONE_AREA_CODE", areaCode)
                intent.putExtra("com.hikvision.hikconnect.EXTRA_REGISTER_OTHER_ACCOUNT", true)
                context.startActivity(intent)
                status = 3
            }
        }
        return status

    }
}
