/*
 * Keeps the signed-in user's record and session ids in memory, loading the record lazily from the
 * local user repository and writing each change back through saveUserInfo. saveLoginInfo and
 * saveSession fill the cached record, persist it and hand the session id to the network SDK.
 * logout clears both session ids, persists that, and drops the cache so the next read reloads from
 * storage. The login checks combine the stored login mode with these ids.
 */
package com.hikvision.hikconnect.sdk.main

import android.text.TextUtils
import com.hikvision.hikconnect.sdk.data.user.UserRepository
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.pre.model.user.UserInfo
import com.hikvision.hikconnect.sdk.restful.YSNetSDK
import com.hikvision.hikconnect.sdk.util.LocalInfo

object AccountManager {

    @JvmField
    var userInfo: UserInfo? = null

    private var sessionId: String? = null

    private val localInfo = LocalInfo.getInstance()

    fun getSessionId() = sessionId

    fun setSessionId(sessionId: String?) {
        this.sessionId = sessionId
    }

    /**
     * Returns null, not the cached record, when that record has no session id, so callers see a
     * signed-out state while the cache still keeps the record.
     */
    @JvmStatic
    fun getUserInfo(): UserInfo? {
        if (userInfo == null) {
            userInfo = UserRepository.fetchUserInfo().local()
        }
        return if (userInfo == null || TextUtils.isEmpty(userInfo?.sessionid)) {
            null
        } else userInfo
    }

    /**
     * Never returns null: when nothing is stored it creates an empty record and persists it at
     * once.
     */
    @Synchronized
    fun getOrCreateUserInfo(): UserInfo {
        if (userInfo == null) {
            userInfo = UserRepository.fetchUserInfo().local()
        }
        if (userInfo == null) {
            userInfo = UserInfo()
            saveUserInfo(userInfo)
        }
        return userInfo!!
    }

    fun getUserSessionId(): String {
        if (userInfo == null) {
            userInfo = UserRepository.fetchUserInfo().local()
        }
        return userInfo?.sessionid ?: ""
    }

    /**
     * Held only in memory, so it is empty after a process restart until saveSession sets it again.
     */
    private var cachedSessionId: String? = null

    fun setCachedSessionId(cachedSessionId: String?) {
        this.cachedSessionId = cachedSessionId
    }

    fun getRfSessionId(): String {
        getOrCreateUserInfo()
        return userInfo?.rfSessionId ?: ""
    }

    /**
     * A record without a session id is left as stored. The cache is dropped afterwards so later
     * reads reload the cleared record.
     */
    @Synchronized
    fun logout() {
        userInfo = getUserInfo()
        userInfo?.let {
            it.rfSessionId = null
            it.sessionid = null
            saveUserInfo(it)
        }
        cachedSessionId = null
        userInfo = null
        YSNetSDK.getInstance().setSessionId("")
    }

    /**
     * getOrCreateUserInfo runs first so the safe-call writes below always have a record to land
     * on.
     */
    fun saveSession(sid: String?, rfsid: String?) {
        AppManager.getInstance().invalidateServerInfo()

        getOrCreateUserInfo()
        sessionId = sid
        userInfo?.sessionid = sid
        cachedSessionId = sid

        YSNetSDK.getInstance().setSessionId(sid)
        userInfo?.rfSessionId = rfsid
        saveUserInfo(userInfo)
    }

    fun saveLoginInfo(loginmode: Int, logintc: String?, loginaccount: String, password: String?) {
        userInfo = getOrCreateUserInfo()
        userInfo?.loginmode = loginmode
        userInfo?.logintc = logintc
        userInfo?.loginaccount = loginaccount
        userInfo?.password = password
        saveUserInfo(userInfo)
    }

    fun isLoggedIn(): Boolean =
        CommonVariables.loginMode.get() != 0 && !TextUtils.isEmpty(getUserSessionId())

    fun hasCachedSession(): Boolean =
        (!TextUtils.isEmpty(getCachedSessionId())
                && (CommonVariables.loginMode.get() != 0))

    @JvmStatic
    fun getCachedSessionId(): String = cachedSessionId ?: ""

    fun getSavedAccount(): String = CommonVariables.accountSmsToken.get() ?: ""

    fun setSavedAccount(account: String) {
        CommonVariables.accountSmsToken.set(account)
    }

    fun clearSavedAccount() {
        CommonVariables.accountSmsToken.set("")
    }

    fun saveUserInfo(info: UserInfo?) {
        if (info == null) {
            return
        }
        UserRepository.saveUserInfo(info).local()
        if (!TextUtils.isEmpty(info.rfSessionId)) {
            // Account and password reach LocalInfo only once a refresh session id exists. Every
            // caller in this object passes the cached userInfo itself, so reading from it matches
            // info.
            LocalInfo.setUserId(userInfo?.getFullLoginAccount())
            LocalInfo.setPwd(userInfo?.password)
        }
        userInfo = info
    }

    /**
     * Whether the server reports the account as isolated to its region: the account attribution
     * dialog then asks the user to confirm.
     */
    fun saveGvIsolate(isolate: Boolean) {
        CommonVariables.showAccountAttributionDialogV2.set(isolate)
    }

    fun setAutoLoginEnabled(on: Boolean) {
        CommonVariables.showAccountAttributionDialogV2.set(on)
    }

    fun isAutoLoginEnabled() = CommonVariables.showAccountAttributionDialogV2.get() ?: false
}
