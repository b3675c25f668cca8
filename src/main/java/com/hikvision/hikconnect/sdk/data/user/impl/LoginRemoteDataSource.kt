/*
 * Performs account login, guest login, session refresh, logout and automatic login against the
 * user HTTP API, and writes the results into shared account, session and flag state. login and
 * loginAsGuest both pass through loginInternal into doLogin, which normalizes the username, hashes
 * the password and calls the API, retrying once when the server points to another region. On
 * success it stores user, session and region data and notifies the login callback. refreshSession
 * lets only one thread call the API at a time through a static lock and flag; threads that arrive
 * during a refresh wait, then return the session the first thread saved. autoLogin tries a refresh
 * token, then a saved username and password, then guest credentials, and logout clears state
 * either fully or partially depending on its flag.
 */
package com.hikvision.hikconnect.sdk.data.user.impl

import android.content.Context
import android.text.TextUtils
import com.hikvision.hikconnect.config.Platform
import com.hikvision.hikconnect.sdk.androidpn.EvbezaPushUtil
import com.hikvision.hikconnect.sdk.data.user.GuestRepository
import com.hikvision.hikconnect.sdk.data.user.LoginDataSource
import com.hikvision.hikconnect.sdk.data.user.UserRepository
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.data.variable.UserVariables
import com.hikvision.hikconnect.sdk.eventbus.LogoutEvent
import com.hikvision.hikconnect.sdk.eventbus.RefreshSessionExpireEvent
import com.hikvision.hikconnect.sdk.localmgt.download.DownloadHelper
import com.hikvision.hikconnect.sdk.login.LoginCtrl
import com.hikvision.hikconnect.sdk.login.LoginManager
import com.hikvision.hikconnect.sdk.main.AccountManager
import com.hikvision.hikconnect.sdk.main.AppManager
import com.hikvision.hikconnect.sdk.main.AreaDomainManager
import com.hikvision.hikconnect.sdk.operation.biz.SaasOperationManager
import com.hikvision.hikconnect.sdk.pre.biz.BizFactory
import com.hikvision.hikconnect.sdk.pre.biz.areaSupport.IAreaSupportAbilityBiz
import com.hikvision.hikconnect.sdk.pre.http.api.UserApi
import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3
import com.hikvision.hikconnect.sdk.pre.http.bean.user.LoginRespV3
import com.hikvision.hikconnect.sdk.pre.http.bean.user.RefreshRespV3
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory
import com.hikvision.hikconnect.sdk.restful.YSNetSDK
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.DatabaseUtil
import com.hikvision.hikconnect.sdk.util.GlobalVariable
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.MD5Util
import com.hikvision.hikconnect.sdk.util.ThreadManager
import com.hikvision.hikconnect.sdk.util.Utils
import com.ys.devicemgr.DeviceManager
import com.ys.devicemgr.model.DeviceInfoExt
import com.ys.devicemgr.model.camera.CameraInfoExt
import com.ys.ezdatasource.BaseDataSource
import com.ys.ezdatasource.BaseRepository
import com.ys.yslog.YsLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import org.greenrobot.eventbus.EventBus

open class LoginRemoteDataSource(repository: BaseRepository?) : BaseDataSource(repository),
    LoginDataSource {
    /**
     * Source of the hardware code and name sent with each request, plus the preferences and
     * context used below.
     */
    private val localInfo: LocalInfo = LocalInfo.getInstance()

    /**
     * Default API client; doLogin may use a domain-specific client instead for auto logins, and
     * the public field can be reassigned by callers.
     */
    @JvmField
    var userApi: UserApi = RetrofitFactory.getDomainRetrofitAlt().create(UserApi::class.java)

    companion object {
        private const val LOG_TAG = "LoginRemoteDataSource"
        // Monitor for refreshing; threads blocked in refreshSession are woken only by
        // finishRefresh's notifyAll.
        private val refreshLock = Object()
        // True while one thread owns a refresh. Each exit path of the owning thread calls
        // finishRefresh so that waiting threads are released.
        @Volatile
        private var refreshing = false

        // Clears the flag and wakes every waiter under the lock, so the flag change and the
        // wake-up cannot be seen apart.
        private fun finishRefresh() {
            synchronized(refreshLock) {
                refreshing = false
                LogUtil.printDebug(
                    LOG_TAG,
                    "获取 refresh 结束， notifyAll()   $refreshing"
                )
                refreshLock.notifyAll()
            }
        }

        // Fires background follow-ups without waiting for them. User info is fetched only when
        // newLogin is true (refreshSession passes true, doLogin passes false because it has just
        // copied the user). Guest status is always queried. Unbind-device support is fetched on
        // the IO scheduler and stored on the main thread.
        private fun refreshAfterLogin(newLogin: Boolean) {
            if (newLogin) {
                UserRepository.fetchUserInfo().asyncRemote(null)
            }
            GuestRepository.queryGuestStatus(false).asyncRemote(null)
            BizFactory.create(IAreaSupportAbilityBiz::class.java)
                .isSupportUnbindDevice()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer<Boolean> { t ->
                        CommonVariables.supportAppUnbindDevice.set(
                            t
                        )
                    },
                    Consumer { throwable: Throwable ->
                        ignoreError(
                            throwable
                        )
                    })
        }

        // Run at the end of every logout, so no SaaS operation survives an account change.
        private fun clearSaasOperation() {
            SaasOperationManager.setCurrentOperation(null)
            SaasOperationManager.setEnabled(true)
        }

        // Turns off the flow and temp service flags on every logout.
        private fun resetLoginFlags() {
            CommonVariables.supportFlowService.set(false)
            CommonVariables.supportTempService.set(false)
        }

        // Deliberately empty, so a failed support query leaves supportAppUnbindDevice at its
        // previous value.
        @Throws(Exception::class)
        private fun ignoreError(e: Throwable) {
            // 查询失败时不做处理
        }
    }

    /**
     * Manual account login: no verification code or original username is sent, and auto is false,
     * so the credentials are saved and login mode becomes 1.
     */
    @Throws(YSNetSDKException::class)
    fun login(
        areaCode: String?,
        username: String?,
        password: String?,
        captcha: String?
    ): LoginRespV3 {
        return loginInternal(areaCode, username, password, captcha, null, null, false)
    }

    /**
     * Guest login that uses the stored session token and secret as username and password. If
     * either is empty, a guest is first registered synchronously and both are read again. areaCode
     * is null, so doLogin uses login type 2, and auto is true.
     */
    @Throws(YSNetSDKException::class)
    fun loginAsGuest(): LoginRespV3 {
        var username = LocalInfo.getSessionToken()
        var password = LocalInfo.getSessionSecret()
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            GuestRepository.registerGuest().remote()
            username = LocalInfo.getSessionToken()
            password = LocalInfo.getSessionSecret()
        }
        return loginInternal(null, username, password, null, null, null, true)
    }

    /**
     * Reports YSNetSDKException failures to the login callback before rethrowing them; other
     * exception types propagate without the callback.
     */
    @Throws(YSNetSDKException::class)
    fun loginInternal(
        areaCode: String?, username: String?, password: String?, captcha: String?,
        verificationCode: String?,
        originUsername: String?,
        auto: Boolean
    ): LoginRespV3 {
        return try {
            doLogin(areaCode, username, password, captcha, verificationCode, originUsername, auto)
        } catch (t: YSNetSDKException) {
            LoginManager.getLoginCallback().onLoginError(t)
            throw t
        }
    }

    /**
     * Sends the login request and, only on success, applies the response to account, session and
     * region state before firing the success callbacks in a fixed order.
     */
    @Throws(YSNetSDKException::class)
    private fun doLogin(
        areaCode: String?, username: String?, password: String?, captcha: String?,
        verificationCode: String?,
        originUsername: String?,
        auto: Boolean
    ): LoginRespV3 {
        val loginType: Int
        val uname: String
        // All spaces are removed, and a null username becomes an empty string.
        var trimmedUsername = username?.replace(" ", "") ?: ""
        // Without an area code, the login type is 2 and the name is sent as is. With one, the type
        // is 1 and the code is prefixed exactly once: area "86" with "86 1234" becomes "861234",
        // the leading "86" is stripped to "1234", and the result is "861234", the same as for
        // plain "1234".
        if (TextUtils.isEmpty(areaCode)) {
            loginType = 2
            uname = trimmedUsername
        } else {
            if (trimmedUsername.startsWith(areaCode!!)) {
                trimmedUsername = trimmedUsername.replaceFirst(areaCode.toRegex(), "")
            }
            loginType = 1
            uname = "$areaCode$trimmedUsername"
        }
        var finalLogin = password
        // The server receives the MD5 of the password, while saveLoginInfo below keeps the plain
        // value.
        finalLogin = MD5Util.md5(finalLogin)
        val webDomain = AreaDomainManager.getWebDomain()
        val userApi: UserApi
        // Only auto logins with a stored web domain use a client built for that domain; every
        // other call uses the userApi field.
        userApi = if (auto && !TextUtils.isEmpty(webDomain)) {
            RetrofitFactory.getCustomRetrofitSecond(webDomain).create(
                UserApi::class.java
            )
        } else {
            this.userApi
        }
        // Manual credentials are saved before the request, and saved again after success at the
        // later saveLoginInfo call.
        if (!auto) {
            AccountManager.saveLoginInfo(loginType, areaCode, trimmedUsername, password)
        }
        val hcuuid = localInfo.hardwareCode
        val phoneType = localInfo.hardwareName
        // The current session id goes with the request as the ticket.
        val ticket = AccountManager.getUserSessionId()
        var result: LoginRespV3
        try {
            result = userApi.login(
                uname, finalLogin, captcha,
                hcuuid, verificationCode, phoneType, "", "",
                originUsername, ticket, "", ""
            ).execute() as LoginRespV3
        } catch (e: YSNetSDKException) {
            try {
                val respV3 = e.`object`
                //101100 为跨大区登录，保存返回的大区后重试
                if (e.errorCode == 101100 && respV3 is LoginRespV3 && respV3.loginArea != null) {
                    // The returned region is saved before the retry. The retry re-reads hardware
                    // values and the session id and passes "1" in the flag slot. Only one retry is
                    // made; its failure reaches the handler below.
                    val area = respV3.loginArea
                    AreaDomainManager.saveAreaDomain(area)
                    result =
                        userApi.login(
                            uname, finalLogin, captcha,
                            localInfo.hardwareCode, verificationCode, localInfo.hardwareName, "", "",
                            originUsername, AccountManager.getUserSessionId(), "1", ""
                        ).execute() as LoginRespV3
                } else {
                    throw e
                }
            } catch (e1: YSNetSDKException) {
                // For error 101102, the tempToken from the response body is stored as the session
                // id before the exception propagates. Every other error is rethrown unchanged.
                if (e1.errorCode == 101102) {
                    if (null != e1.`object` && e1.`object` is LoginRespV3) {
                        val respV3 = e1.`object` as LoginRespV3
                        AccountManager.setSessionId(respV3.tempToken)
                    }
                }
                throw e1
            }
        }
        //刷新userInfo
        val newUser = result.loginUser
        // A non-empty userId replaces the global user id and resets per-user variables. The
        // remaining profile fields are copied even when userId is empty, with homeTitle stored as
        // nikeName.
        if (null != newUser) {
            if (!TextUtils.isEmpty(newUser.userId)) {
                CommonVariables.userId.set(newUser.userId)
                UserVariables.reset()
            }
            val userInfo = AccountManager.getOrCreateUserInfo()
            userInfo.username = newUser.username?.replace(" ", "")
            userInfo.phone = newUser.phone
            userInfo.email = newUser.email
            userInfo.userId = newUser.userId
            userInfo.userCode = newUser.userCode
            userInfo.nikeName = newUser.homeTitle
            AccountManager.saveUserInfo(AccountManager.userInfo)
        }
        val session = result.loginSession
        val appManager = AppManager.getInstance()
        // Cached server info is invalidated on every successful login, whether or not a session
        // came back.
        appManager.invalidateServerInfo()
        // The session id goes to AccountManager (current and cached) and to the network SDK.
        // rfSessionId is kept for refreshSession and autoLogin.
        if (null != session) {
            val userInfo = AccountManager.getOrCreateUserInfo()
            userInfo.rfSessionId = session.rfSessionId
            userInfo.sessionid = session.sessionId
            AccountManager.setSessionId(session.sessionId)
            AccountManager.setCachedSessionId(session.sessionId)
            YSNetSDK.getInstance().setSessionId(session.sessionId)
            AccountManager.saveUserInfo(AccountManager.userInfo)
        }
        if (!auto) {
            //登录成功保存
            AccountManager.saveLoginInfo(loginType, areaCode, trimmedUsername, password)
        }

        //保存登录大区信息
        AreaDomainManager.saveAreaDomain(result.loginArea)
        // false avoids fetching user info again, since it was copied from the response just above.
        refreshAfterLogin(false)

        // 判断账号是否需要迁移
        if (result.loginUser.needTrans) {
            // A migrating account is logged out, but its session id stays cached. The full
            // response travels inside the exception with code 89979.
            AccountManager.logout()
            AccountManager.setCachedSessionId(result.loginSession.sessionId)
            throw YSNetSDKException(
                "Login error. needTrans = true",
                89979,
                "",
                1,
                result
            )
        }
        // 判断账号是否正在迁移到独立大区
        if (result.loginUser.transferringToStandaloneRegion) {
            // An account moving to a standalone region is logged out without keeping a cached
            // session, and the exception carries code 89978.
            AccountManager.logout()
            throw YSNetSDKException(
                "Login error. transferring = true",
                89978,
                "",
                1,
                result
            )
        }
        // Stored alarms and messages are cleared only after both migration checks pass.
        Utils.clearAllAlarmsAndMessages()
        // Auto logins (loginAsGuest passes true) set both current and last login mode to 3, and
        // manual logins set them to 1.
        if (auto) {
            CommonVariables.loginMode.set(3)
            CommonVariables.lastLoginMode.set(3)
            localInfo.onAccountChanged(uname, password)
        } else {
            CommonVariables.loginMode.set(1)
            CommonVariables.lastLoginMode.set(1)
            // With no stored user info, message push and auto download are turned off. Otherwise
            // they are restored from preferences, defaulting to true.
            if (AccountManager.getUserInfo() == null) {
                localInfo.setMessagePush(false, false)
                localInfo.setDeviceUpgradeAutoDownload(false, false)
            } else {
                localInfo.messagePush = localInfo.prefs
                    .getBoolean("is_message_push", true)
                localInfo.deviceUpgradeAutoDownload = localInfo.prefs
                    .getBoolean("is_device_upgrade_auto_download", true)
            }
        }
        YsLog.login(result.loginUser.userId, result.loginSession.sessionId)
        // The success callback gets the same 3 or 1 as loginMode, followed by the mode-changed and
        // complete callbacks in that order.
        val newLoginType = if (auto) 3 else 1
        LoginManager.getLoginCallback().onLoginSuccess(newLoginType)
        LoginManager.getLoginCallback().onLoginModeChanged(CommonVariables.lastLoginMode.get()!!)
        LoginManager.getLoginCallback().onLoginComplete()
        AccountManager.saveGvIsolate(result.hcGvIsolate)
        return result
    }

    /**
     * Exchanges the refresh session id for a new session. Error codes listed in
     * needHandleErrorCodes make a failed refresh return null without logging out; when none are
     * listed, any failure also resets lastLoginMode. Returns null when the response has no session
     * id.
     */
    @Throws(YSNetSDKException::class)
    fun refreshSession(vararg needHandleErrorCodes: Int): RefreshRespV3? {
        LogUtil.printDebug(
            LOG_TAG,
            "调用refreshSession， refreshSessionId  " + AccountManager.getRfSessionId()
        )
        // True only when no cached session exists. Only then are login-error and mode-changed
        // callbacks fired.
        val doRefresh = !AccountManager.hasCachedSession()
        var acquired = false
        // The first caller takes ownership. Later callers wait until the owner calls finishRefresh
        // and then continue with acquired false. An interrupted wait becomes error 99991.
        synchronized(refreshLock) {
            if (refreshing) {
                try {
                    LogUtil.printDebug(LOG_TAG, "正在 refresh 等待$refreshing")
                    refreshLock.wait()
                    LogUtil.printDebug(LOG_TAG, "refresh 等待结束，继续执行 $refreshing")
                } catch (e: InterruptedException) {
                    throw YSNetSDKException("session refreshing", 99991)
                }
            } else {
                refreshing = true
                acquired = true
                LogUtil.printDebug(LOG_TAG, "获取 refresh $refreshing")
            }
        }
        val refreshSessionId: String?
        val hcuuid = localInfo.hardwareCode
        val phoneType = localInfo.hardwareName
        refreshSessionId = AccountManager.getRfSessionId()
        var result: RefreshRespV3? = null
        try {
            // A missing refresh id forces a full local logout without a server call. The thrown
            // 1100003 then goes through the catch below like a failed request.
            if (TextUtils.isEmpty(refreshSessionId)) {
                logout(localInfo.context, true, false)
                if (LocalInfo.isLoggedIn()) {
                    EventBus.getDefault().post(RefreshSessionExpireEvent())
                }
                throw YSNetSDKException(
                    "refresh session error",
                    1100003
                )
            }
            // A thread that waited makes no request and returns the session ids the owner has
            // already saved.
            if (!acquired) {
                LogUtil.printDebug(
                    LOG_TAG,
                    "refresh 已经结束，则返回 refreshSessionId  " + AccountManager.getRfSessionId()
                )
                result = RefreshRespV3()
                result.sessionInfo = RefreshRespV3.SessionInfo()
                result.sessionInfo.refreshSessionId = AccountManager.getRfSessionId()
                result.sessionInfo.sessionId = AccountManager.getCachedSessionId()
                return result
            }
            result =
                userApi.refreshSession(refreshSessionId, hcuuid, phoneType, "").execute() as RefreshRespV3
        } catch (e: YSNetSDKException) {
            try {
                // The exception payload is used only when it is a BaseRespV3; any other payload
                // counts as absent.
                val respV3 =
                    if (null != e.`object`) e.`object` as? BaseRespV3 else null
                if (null != respV3) {
                    LogUtil.printDebug(
                        LOG_TAG, String.format(
                            Locale.getDefault(),
                            "httpCode:%d  meta.code:%d", respV3.httpCode, respV3.meta.code
                        )
                    )
                }
                //增加对504错误重试一次
                if (null != respV3 && respV3.httpCode == 504) {
                    // A 504 is retried once with the same arguments. Any other status is rethrown
                    // into the handler below.
                    LogUtil.printDebug(LOG_TAG, "refresh session 504错误重试一次")
                    result = userApi.refreshSession(
                        refreshSessionId, hcuuid,
                        phoneType, ""
                    ).execute() as RefreshRespV3
                } else {
                    throw e
                }
            } catch (e2: YSNetSDKException) {
                // When the failure code is in needHandleErrorCodes, the lock is released and null
                // is returned with no logout. For example, autoLogin passes 99999, 99991 and
                // 99995. Otherwise the session-expire event and logout fire only while a refresh
                // id remains, then the login mode and account are cleared.
                if (doRefresh) {
                    LoginManager.getLoginCallback().onLoginError(e2)
                }
                if (needHandleErrorCodes.isNotEmpty()) {
                    for (needHandleErrorCode in needHandleErrorCodes) {
                        if (needHandleErrorCode == e2.errorCode) {
                            finishRefresh()
                            return null
                        }
                    }
                } else {
                    CommonVariables.lastLoginMode.set(0)
                }
                if (!TextUtils.isEmpty(AccountManager.getRfSessionId())) {
                    EventBus.getDefault().post(RefreshSessionExpireEvent())
                    logout(localInfo.context, true, false)
                }
                CommonVariables.loginMode.set(0)
                AccountManager.logout()
                finishRefresh()
                throw e2
            } catch (e: Exception) {
                // A non-SDK failure during the retry, such as a failed cast, is reported as 99996
                // when doRefresh is set.
                finishRefresh()
                if (doRefresh) {
                    LoginManager.getLoginCallback().onLoginError(
                        YSNetSDKException(
                            e.localizedMessage,
                            99996
                        )
                    )
                }
                throw e
            }
        } catch (e: Exception) {
            // Non-SDK exceptions from the first attempt release the lock and propagate without any
            // callback.
            finishRefresh()
            throw e
        }

        // check response integrity
        if (result != null && !TextUtils.isEmpty(result.sessionInfo?.sessionId)) {
            // The lock is released only after the new session is saved, so waiters read fresh ids.
            // Follow-ups then refetch user info, and success is reported with mode 4.
            AccountManager.saveSession(
                result.sessionInfo.sessionId,
                result.sessionInfo.refreshSessionId
            )
            finishRefresh()
            refreshAfterLogin(true)
            LoginManager.getLoginCallback().onLoginSuccess(4)
            if (doRefresh) {
                LoginRespV3.newLoginRespV3(AccountManager.getUserInfo())
                LoginManager.getLoginCallback().onLoginModeChanged(CommonVariables.lastLoginMode.get()!!)
            }
            LoginManager.getLoginCallback().onLoginComplete()
            YsLog.login(
                AccountManager.getOrCreateUserInfo().userId,
                result.sessionInfo.sessionId
            )
            AccountManager.saveGvIsolate(result.hcGvIsolate)
            return result
        }
        // A response without a session id releases the lock and returns null without logging out.
        finishRefresh()
        return null
    }

    /**
     * With refreshAutoRegister true, logout also clears download records, tasks, the password,
     * thread pools, alarms and the device loader, then clears the account and fires LogoutEvent
     * and onLogout. With false, only the shared teardown runs, followed by onLogoutWithoutClear.
     * isReg only matters in the full path.
     */
    @Throws(YSNetSDKException::class)
    fun logout(context: Context, refreshAutoRegister: Boolean, isReg: Boolean) {
        LogUtil.printDebug(LOG_TAG, "logout")
        // Stays true until the end of the method.
        localInfo.loggingOut = true

        //停止下载
        DownloadHelper.getInstance().stop()
        //注销推送
        EvbezaPushUtil.unregister(context)
        //1.清除通知信息
        Utils.cancelAllNotifications(context)
        LoginCtrl.getInstance()
        LoginCtrl.unregisterPushAccount()
        if (refreshAutoRegister) {
            //取消所有未完成的下载
            DatabaseUtil.clearDownloadRecords(context)

            LoginCtrl.getInstance().clearLoginTasks()
            //清除密码
            LocalInfo.setPwd("")
            //4. stop thread manager
            LogUtil.printDebug(LOG_TAG, "ThreadManager.stopAll")
            ThreadManager.shutdownAllPools()

            //5.清除所有数据
            LogUtil.printDebug(LOG_TAG, "Utils.clearData")
            Utils.clearAllAlarmsAndMessages()

            LogUtil.printDebug(LOG_TAG, "stop DeviceListLoader")
            DeviceManager.getListLoader<DeviceInfoExt, CameraInfoExt>().stop()

            val appManager = AppManager.getInstance()
            appManager.invalidateServerInfo()
        }

        LoginCtrl.getInstance().clearDevSaveInfo(context)

        //记录开始时间
        val logoutLoadStartTime = System.currentTimeMillis()
        // Session token, session id, login mode and system message state are reset in both modes.
        GlobalVariable.sessionToken.set(null)
        GlobalVariable.sessionId.set(null)
        CommonVariables.loginMode.set(0)
        CommonVariables.systemMsgEnable.set(false)

        if (refreshAutoRegister) {
            if (isReg) {
                // The server logout is attempted only while a cached session id exists, and its
                // failure is printed and ignored.
                if (!TextUtils.isEmpty(AccountManager.getCachedSessionId())) {
                    try {
                        userApi.logout().execute()
                    } catch (ex: YSNetSDKException) {
                        ex.printStackTrace()
                    }
                }
            }
            CommonVariables.lastLoginMode.set(0)
            AccountManager.logout()
            AccountManager.clearSavedAccount()
            YsLog.logout()
            EventBus.getDefault().post(LogoutEvent())
            LoginManager.getLoginCallback().onLogout()
        } else {
            LoginManager.getLoginCallback().onLogoutWithoutClear()
        }
        localInfo.loggingOut = false
        CommonVariables.showOfficialUserDialog.set(true)
        Platform.isDebugBuild()
        StringBuilder("Webservice账号注销成功, Webservice账号注销耗时：")
            .append(System.currentTimeMillis() - logoutLoadStartTime)
        Utils.doNothing()
        // Service flags and the SaaS operation are reset after both branches.
        resetLoginFlags()
        clearSaasOperation()
    }

    /**
     * Tries a refresh with the stored refresh id, then the saved username and password, then a
     * stored guest. If none applies, both login modes are set to 0 and null is returned.
     */
    @Throws(YSNetSDKException::class)
    fun autoLogin(): LoginRespV3? {
        //使用token刷新
        if (!TextUtils.isEmpty(AccountManager.getRfSessionId())) {
            LogUtil.printDebug(LOG_TAG, "refresh session 自动登录")
            // User info is captured before the refresh. Because the refresh result is ignored, a
            // failure with a listed code still returns a response built from this earlier user
            // info.
            val userInfo = AccountManager.getUserInfo()
            try {
                refreshSession(99999, 99991, 99995)
            } catch (e: YSNetSDKException) {
                LoginManager.getLoginCallback().onLoginError(e)
                throw e
            }
            // Restores the current mode from the last mode that was recorded.
            CommonVariables.loginMode.set(CommonVariables.lastLoginMode.get())
            return LoginRespV3.newLoginRespV3(userInfo)
        }

        //使用用户名|密码登录
        val username = AccountManager.getOrCreateUserInfo().loginaccount
        val password = LocalInfo.getPwd()
        LogUtil.printDebug(
            LOG_TAG,
            String.format("username : %s", username)
        )
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            // 如果获取的上次登录的大区域编号为空，则使用当前大区域编号
            var logintAreaCode: String?
            val logintc = AccountManager.getOrCreateUserInfo().logintc
            // Falls back to the current region info when no login region was saved.
            logintAreaCode = if (TextUtils.isEmpty(logintc)) {
                localInfo.regionInfo
            } else {
                logintc
            }
            return login(logintAreaCode, username, password, null)
        }

        //使用游客账号登录
        val isGuestRegistered = GuestRepository.queryGuestStatus(true).remote() as Boolean
        val guestUserName = LocalInfo.getSessionToken()
        val guestPassword = LocalInfo.getSessionSecret()
        LogUtil.printDebug(
            LOG_TAG, String.format(
                "guestUserName : %s",
                guestUserName
            )
        )
        // The guest path is used only if the guest is registered, the last mode was 3 and both
        // credentials are present.
        if (isGuestRegistered && CommonVariables.lastLoginMode.get() == 3 && !TextUtils.isEmpty(
                guestUserName
            ) && !TextUtils.isEmpty(guestPassword)
        ) {
            return loginAsGuest()
        }
        LogUtil.printDebug(LOG_TAG, "不执行自动登录")
        CommonVariables.loginMode.set(0)
        CommonVariables.lastLoginMode.set(0)
        return null
    }
}
