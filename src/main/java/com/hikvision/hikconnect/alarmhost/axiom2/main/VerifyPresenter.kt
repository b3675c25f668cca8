package com.hikvision.hikconnect.alarmhost.axiom2.main

import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.axiom2.arouter.Axiom2Service
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BasePresenter
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManage
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageReq
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageResp
import com.hikvision.hikconnect.axiom2.main.Axiom2MainActivity
import com.hikvision.hikconnect.axiom2.setting.Axiom2SettingActivity
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.sdk.main.AccountManager
import com.hikvision.hikconnect.sdk.util.EncryptUtils

/**
 * Logs the account in to an Axiom2 hub before one of its pages opens (pendingMode: 1 main page,
 * 2 and 7 settings, 6 upgrade). A login kept from earlier for this hub and account (the salts of
 * its cloud user) is used again; otherwise the hub is reached and its session set up. [VerifyPresenterV2] does the login of hubs
 * that keep the account as a cloud user.
 */
open class VerifyPresenter(val view: VerifyContract.View, val deviceId: String) :
    BasePresenter(view), VerifyContract.Presenter {

    var pendingMode: Int? = null
    var salt: String? = null
    var salt2: String? = null

    /** The cloud user was already updated once after a password error, so no second retry. */
    private var cloudUserRetried = false

    /** The account was already added as a cloud user, so a lookup that still misses it ends here. */
    private var cloudUserAdded = false

    fun verifyCredentials(pendingMode: Int, isOnline: Boolean) {
        this.pendingMode = pendingMode
        val manager = Axiom2DataManager.getInstance()
        manager.setSerialNo(deviceId)
        val loginInfo = manager.getLoginInfo(deviceId, AccountManager.getOrCreateUserInfo().username)
        if (loginInfo != null) {
            val userInfo = AccountManager.getOrCreateUserInfo()
            manager.setCacheKey(userInfo.username)
            manager.setUserName(EncryptUtils.generateSignature(userInfo.username, loginInfo.salt1, loginInfo.salt2, userInfo.password))
            manager.setSessionId(loginInfo.nonce)
            salt = loginInfo.salt1
            salt2 = loginInfo.salt2
            navigateByType(pendingMode)
            return
        }
        handleVerifyResult(pendingMode, isOnline)
    }

    /**
     * isSuccess tells whether the hub can be reached; the account's own name then keys the hub's
     * session. An unreachable hub is not logged in to: the screen closes.
     */
    open fun handleVerifyResult(pendingMode: Int, isSuccess: Boolean) {
        this.pendingMode = pendingMode
        if (isSuccess) {
            val userName = AccountManager.getOrCreateUserInfo().username
            onSessionReady(userName, userName)
        } else {
            view.closeDialog()
        }
    }

    /** The session's cache key and user name are known: the page opens. */
    open fun onSessionReady(salt: String?, salt2: String?) {
        Axiom2DataManager.getInstance().setCacheKey(salt)
        Axiom2DataManager.getInstance().setUserName(salt2)
        navigateByType(pendingMode ?: return)
    }

    open fun retryVerify(pendingMode: Int) {
        verifyCredentials(pendingMode, true)
    }

    /**
     * Writes the account's nickname and password to its cloud user on the hub; with verifyAfter
     * the login is tried again once the hub has taken them.
     */
    fun updateCloudUser(pendingMode: Int, resp: CloudUserManageResp, verifyAfter: Boolean) {
        val userInfo = AccountManager.getOrCreateUserInfo()
        val cloudUser = resp.cloudUserManage ?: CloudUserManage()
        val req = CloudUserManageReq()
        req.cloudUserManage = cloudUser.copy(
            userNickName = userInfo.nikeName ?: cloudUser.userNickName,
            password = userInfo.password
        )
        subscribe2(Axiom2HttpUtil.setCloudUser(deviceId, cloudUser.id ?: 0, req), object : Axiom2Subscriber<Any>(view) {
            override fun onNext(t: Any) {
                if (verifyAfter) {
                    retryVerify(pendingMode)
                } else {
                    view.hideLoading()
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                view.hideLoading()
            }
        })
    }

    /** The hub refused the account's password: its cloud user is given the current one, once. */
    fun retryCloudUser(pendingMode: Int, resp: CloudUserManageResp) {
        if (cloudUserRetried) {
            view.hideLoading()
            view.closeDialog()
            return
        }
        cloudUserRetried = true
        updateCloudUser(pendingMode, resp, true)
    }

    /**
     * Adds the account to the hub as a cloud user of the given type, then logs in again, which
     * now finds it.
     */
    fun addCloudUser(userType: String) {
        if (cloudUserAdded) {
            view.hideLoading()
            view.closeDialog()
            return
        }
        cloudUserAdded = true
        val userInfo = AccountManager.getOrCreateUserInfo()
        val req = CloudUserManageReq()
        req.cloudUserManage = CloudUserManage(
            enabled = true,
            userName = userInfo.username,
            userNickName = userInfo.nikeName,
            password = userInfo.password,
            userLevel = userType
        )
        subscribe2(Axiom2HttpUtil.cloudUserAdd(deviceId, req), object : Axiom2Subscriber<Any>(view) {
            override fun onNext(t: Any) {
                handleVerifyResult(pendingMode ?: return, true)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                view.hideLoading()
            }
        })
    }

    /** Opens the page the login was for and closes the verification screen. */
    fun navigateByType(pendingMode: Int) {
        val context = view.getNonNullContext()
        when (pendingMode) {
            2, 7 -> {
                val intent = Intent(context, Axiom2SettingActivity::class.java)
                intent.putExtra(Axiom2SettingActivity.EXTRA_FROM_NET, true)
                context.startActivity(intent)
            }
            6 -> ARouter.getInstance().navigation(Axiom2Service::class.java).gotoUpgradeOneDevice(context, deviceId)
            else -> context.startActivity(Intent(context, Axiom2MainActivity::class.java))
        }
        view.closeDialog()
    }
}
