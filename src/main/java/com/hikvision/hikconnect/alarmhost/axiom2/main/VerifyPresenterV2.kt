/*
 * Finishes the login flow for an Axiom2 host after the user passes verification. On success it
 * looks up the device user whose name matches the current account. It then stores the session id,
 * a signed user name and a cache key in Axiom2DataManager. Next it either updates that user's
 * nickname, adds a new user, or goes straight to checkUser. checkUser is the shared last step: on
 * success it records permissions and login info and navigates by pendingMode, and on failure it
 * maps error codes to dialogs, toasts, retries or error navigation.
 */
package com.hikvision.hikconnect.alarmhost.axiom2.main

import android.os.SystemClock
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom2.http.BaseAxiomException
import com.hikvision.hikconnect.axiom2.arouter.Axiom2Service
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.alarmhost.axiom.constant.ErrorHandler
import com.hikvision.hikconnect.alarmhost.axiom.constant.ErrorHandler.ERROR_CODE
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageListResp
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageResp
import com.hikvision.hikconnect.axiom2.http.bean.GetUsersByTypeReq
import com.hikvision.hikconnect.axiom2.http.bean.UserCheckResponse
import com.hikvision.hikconnect.axiom2.model.LoginInfo
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.sdk.arouter.AlarmHostService
import com.hikvision.hikconnect.sdk.main.AccountManager
import com.hikvision.hikconnect.sdk.util.EncryptUtils

class VerifyPresenterV2(view: VerifyContract.View, deviceId: String) :
    VerifyPresenter(view, deviceId) {
    /**
     * 全局的用户信息
     */
    private var cloudUserManageResp: CloudUserManageResp? = null

    init {
        // Marks the host as online as soon as the presenter is built, before any request is sent.
        Axiom2DataManager.getInstance().setHostOnline(true)
    }

    override fun handleVerifyResult(pendingMode: Int, isSuccess: Boolean) {
        // Stored first because the asynchronous callbacks in checkUser read pendingMode later, not
        // this parameter.
        this.pendingMode = pendingMode
        if (isSuccess) {
            view.showLoadingDefault()
            val userInfo = AccountManager.getOrCreateUserInfo()

            // Builds a lookup in "userName" mode, keyed by the username of the signed-in account.
            val getUsersByTypeReq = GetUsersByTypeReq()
            getUsersByTypeReq.getUserInfoByType = GetUsersByTypeReq.GetUserInfoByType()
            getUsersByTypeReq.getUserInfoByType?.mode = "userName"
            getUsersByTypeReq.getUserInfoByType?.userNameMode = GetUsersByTypeReq.UserNameMode()
            getUsersByTypeReq.getUserInfoByType?.userNameMode?.userName = userInfo.username
            subscribe2(
                Axiom2HttpUtil.getUsersByType(deviceId, getUsersByTypeReq),
                object : Axiom2Subscriber<CloudUserManageListResp>(view) {
                    override fun onNext(userInfoResp: CloudUserManageListResp) {
                        // The nonce replaces the session id only when it is non-empty, so an empty
                        // nonce keeps the previous session id.
                        if (!userInfoResp.nonce.isNullOrEmpty()) {
                            Axiom2DataManager.getInstance().setSessionId(userInfoResp.nonce)
                        }
                        if (!userInfoResp.list.isNullOrEmpty()) {
                            // Only the first match is used, and any other entries in the list are
                            // ignored.
                            cloudUserManageResp = userInfoResp.list!![0]
                            salt = cloudUserManageResp?.cloudUserManage?.salt
                            salt2 = cloudUserManageResp?.cloudUserManage?.salt2
                            // The value stored as the user name is a signature built from the
                            // username, both salts and the account password, not the plain
                            // username.
                            Axiom2DataManager.getInstance().setUserName(
                                EncryptUtils.generateSignature(
                                    userInfo.username,
                                    salt,
                                    salt2,
                                    userInfo.password
                                )
                            )
                            Axiom2DataManager.getInstance().setCacheKey(userInfo.username)
                            // The nickname is synced only when the account has one and it differs
                            // from the device's. For example, account "Ann" and device "ann"
                            // trigger an update, while a null account nickname goes straight to
                            // checkUser.
                            if (AccountManager.getOrCreateUserInfo().nikeName != null &&
                                cloudUserManageResp?.cloudUserManage?.userNickName !=
                                AccountManager.getOrCreateUserInfo().nikeName
                            ) {
                                updateCloudUser(pendingMode!!, cloudUserManageResp!!, true)
                            } else {
                                checkUser()
                            }
                        } else {
                            // No matching user on the device, so one is created. The role is
                            // "Operator" when the data manager reports ready and "Administrator"
                            // otherwise.
                            if (Axiom2DataManager.getInstance().isReady()) {
                                addCloudUser("Operator")
                            } else {
                                addCloudUser("Administrator")
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        // The base subscriber handles the error first, then the loading indicator
                        // is dismissed here.
                        super.onError(e)
                        view.hideLoading()
                    }
                }
            )
        } else {
            // A failed verification sends no request and leaves through the host error navigation.
            ARouter.getInstance().navigation(AlarmHostService::class.java)
                .jumpHostByError(view.getActivity(), false, 6)
            view.hideLoading()
        }
    }

    /**
     * The first argument is stored as the cache key and the second as the user name. The
     * presenter's own salt fields are not changed here.
     */
    override fun onSessionReady(salt: String?, salt2: String?) {
        Axiom2DataManager.getInstance().setCacheKey(salt)
        Axiom2DataManager.getInstance().setUserName(salt2)
        checkUser()
    }

    private fun checkUser() {
        subscribe2(
            Axiom2HttpUtil.userCheck(deviceId),
            object : Axiom2Subscriber<UserCheckResponse>(view) {

                override fun onError(e: Throwable) {
                    // Device errors of type BaseAxiomException are matched by code, and every
                    // other throwable goes to the Axiom2Service ISAPI error handler.
                    when (e) {
                        is BaseAxiomException -> {
                            // Returns early without calling hideLoading, leaving that to the
                            // dialog handling.
                            if (e.errorCode == ERROR_CODE.ARMING_FORBIDDEN.errorCode) {
                                view.showDeviceLockedDialog()
                                view.closeDialog()
                                return
                            }
                            if (e.errorCode == ERROR_CODE.PASSWORD_ERROR.errorCode) {
                                // Retries through the cloud user stored by the last lookup,
                                // together with the stored pendingMode.
                                retryCloudUser(pendingMode!!, cloudUserManageResp!!)
                                return
                            }
                            if (e.errorCode == ERROR_CODE.USER_LIMIT.errorCode) {
                                // A user-limit error always shows a toast. Only pendingMode 2 also
                                // navigates with jumpHostByError.
                                if (pendingMode == null || pendingMode != 2) {
                                    view.showToastRes(
                                        ErrorHandler.fromErrorCode(e.errorCode)?.resId ?: R.string.hc_public_operational_fail
                                    )
                                    view.hideLoading()
                                } else {
                                    view.showToastRes(
                                        ErrorHandler.fromErrorCode(e.errorCode)?.resId ?: R.string.hc_public_operational_fail
                                    )
                                    ARouter.getInstance().navigation(AlarmHostService::class.java)
                                        .jumpHostByError(view.getActivity(), false, 4)
                                    view.hideLoading()
                                }
                            } else {
                                // Any other code shows its mapped message, or the generic failure
                                // string when ErrorHandler has no mapping.
                                view.showToastRes(
                                    ErrorHandler.fromErrorCode(e.errorCode)?.resId ?: R.string.hc_public_operational_fail
                                )
                                view.hideLoading()
                            }
                        }
                        else -> {
                            ARouter.getInstance().navigation(Axiom2Service::class.java)
                                .handleISAPIError(e, view, true)
                            view.hideLoading()
                        }
                    }
                }

                override fun onNext(response: UserCheckResponse) {
                    // Remote permissions are stored only when the response carries them, otherwise
                    // the stored value is left as it was.
                    response.RemotePermission?.let {
                        Axiom2DataManager.getInstance().putRemotePermission(deviceId, it.convert())
                    }
                    // Caches the session id and both salts with an elapsedRealtime timestamp,
                    // which counts time since boot, not wall-clock time.
                    Axiom2DataManager.getInstance().putLoginInfo(
                        deviceId,
                        LoginInfo(
                            Axiom2DataManager.getInstance().sessionId,
                            salt!!,
                            salt2!!,
                            SystemClock.elapsedRealtime()
                        )
                    )
                    navigateByType(pendingMode!!)
                    view.hideLoading()
                }
            }
        )
    }

    /**
     * The pendingMode argument is not used; the re-check relies on the value stored by
     * handleVerifyResult.
     */
    override fun retryVerify(pendingMode: Int) {
        checkUser()
    }
}
