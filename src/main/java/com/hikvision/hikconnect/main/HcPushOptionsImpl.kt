/*
 * Answers the push client's configuration queries by reading each value from the app's shared
 * singletons whenever it is asked. The server endpoint comes from the current server info, the
 * session is sent as an MD5 hash of the cached session id, and the config directory is a folder
 * per user.
 */
package com.hikvision.hikconnect.main

import android.content.Context
import com.hikvision.hikconnect.push.callback.IPushOptions
import com.hikvision.hikconnect.sdk.main.AccountManager
import com.hikvision.hikconnect.sdk.main.AppManager
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.hikconnect.sdk.util.MD5Util
import java.io.File

class HcPushOptionsImpl : IPushOptions {
    override fun getServerAddress(): String? {
        return AppManager.getInstance().serverInfo.pushDasDomain
    }

    override fun getServerPort(): Int {
        return AppManager.getInstance().serverInfo.pushDasPort
    }


    override fun getSession(): String? {
        return MD5Util.md5(AccountManager.getCachedSessionId())
    }

    override fun getUserId(): String? {
        val userInfo = AccountManager.getUserInfo()
        // Returns null when no user info is available.
        return if (userInfo != null) {
            userInfo.userId
        } else null
    }

    override fun getPhoneId(): String? {
        return LocalInfo.getInstance().hardwareCode
    }

    override fun getConfigPath(): String? {
        val context: Context = CustomApplication.getInstance2()
        // Example: user id 12345 gives <filesDir>/12345, so each account's push config is kept
        // apart.
        return context.filesDir.absolutePath + File.separator + getUserId()
    }

    override fun getAppType(): String? {
        return "ALKAMDVS"
    }

    override fun isEnableLog(): Boolean {
        return false
    }
}
