/*
 * Supplies one LoginCallback instance that reacts to login lifecycle events. It forwards them to
 * PlayerEventCallback, the DeviceManager cache, the default EventBus and update checks. Callers
 * obtain it through getLoginCallback and invoke its methods as login, logout or session events
 * happen. The object keeps no state of its own beyond the DeviceManager instance it refreshes.
 * Logout and app exit both notify the players and then call refreshAll. Session refresh and
 * login-mode changes only post events.
 */
package com.hikvision.hikconnect.sdk.login

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.sdk.androidpn.v2.HcPushManager
import com.hikvision.hikconnect.sdk.arouter.reactnative.ReactBundleUpdateService
import com.hikvision.hikconnect.sdk.device.DeviceManager
import com.hikvision.hikconnect.sdk.eventbus.LoginEvent
import com.hikvision.hikconnect.sdk.eventbus.UpdateMyTabEvent
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.skinview.SkinTools
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.ys.ezplayer.PlayerEventCallback
import org.greenrobot.eventbus.EventBus

/**
 * 登录流程管理类
 */
object LoginManager {
    /**
     * 设备、摄像头等信息相关管理类
     */
    private val deviceManager = DeviceManager.getInstance()

    /**
     * 登录过程监听
     */
    @JvmStatic
    fun getLoginCallback(): LoginCallback = loginCallback

    /**
     * Created once with LoginManager, so every getLoginCallback call returns this same object.
     */
    private val loginCallback: LoginCallback = object : LoginCallback {

        override fun onLogout() {
            LogUtil.printDebug("LoginManager", "onLogout")
            PlayerEventCallback.onLogout()
            deviceManager.refreshAll()
        }

        // A logout that keeps the account's data: the players are told, the cached devices stay.
        override fun onLogoutWithoutClear() {
            LogUtil.printDebug("LoginManager", "onLogoutWithoutClear")
            PlayerEventCallback.onLogout()
        }

        // Same device refresh as onLogout, but players receive onExitApp instead of onLogout.
        override fun onExitApp() {
            LogUtil.printDebug("LoginManager", "onExitApp")
            PlayerEventCallback.onExitApp()
            deviceManager.refreshAll()
        }

        // type is only logged; every refresh posts the same LoginEvent and UpdateMyTabEvent.
        override fun onSessionRefreshed(type: Int) {
            LogUtil.printDebug("LoginManager", "onSessionRefreshed type:$type")
            EventBus.getDefault().post(LoginEvent())
            EventBus.getDefault().post(UpdateMyTabEvent())
        }

        override fun onLoginSuccess(loginMode: Int) {
            LogUtil.printDebug("LoginManager", "onLoginSuccess loginMode:$loginMode")

            val localInfo = LocalInfo.getInstance()
            PlayerEventCallback.onLoginSuccess()

            // Looks up ReactBundleUpdateService through ARouter and checks bundle info. The cast
            // needs LocalInfo's context to be an Application instance, otherwise Kotlin throws
            // ClassCastException.
            ARouter.getInstance().navigation(ReactBundleUpdateService::class.java).checkBundleInfo(localInfo.context as Application)
            SkinTools.checkUpdateSkin()
        }

        // loginMode is only logged; subscribers receive a LoginModeEvent that does not carry the
        // new mode.
        override fun onLoginModeChanged(loginMode: Int) {
            LogUtil.printDebug("LoginManager", "onLoginModeChanged loginMode:$loginMode")
            EventBus.getDefault().post(LoginModeEvent())
        }

        // The tasks that follow every login (messages, gray configs, log server) start here.
        override fun onLoginComplete() {
            LogUtil.printDebug("LoginManager", "onLoginComplete")
            LoginCtrl.getInstance().onLogin()
        }

        // error may be null; the ?. call then logs the code as null, and players are told of the
        // failure either way.
        override fun onLoginError(error: YSNetSDKException?) {
            LogUtil.printDebug("LoginManager", "onLoginError error code:${error?.errorCode}")
            PlayerEventCallback.onLoginFailed()
        }

        override fun onPushStateRefresh() {
            val localInfo = LocalInfo.getInstance()
            // Acts only when message push is enabled in LocalInfo, and then calls
            // applyHikPushState with false; otherwise nothing happens.
            if (localInfo.isMessagePush()) {
                HcPushManager.applyHikPushState(false)
            }
        }
    }

    /**
     * Every member is implemented by loginCallback above, so a member added here must also be
     * added there.
     */
    interface LoginCallback {

        /**
         * 退出
         */
        abstract fun onLogout()

        /**
         * 刷新了session
         *
         * @param refreshType 刷新类型
         */
        abstract fun onSessionRefreshed(refreshType: Int)


        abstract fun onLoginSuccess(loginMode: Int)

        abstract fun onLoginError(error: YSNetSDKException?)

        /**
         * 登录方式变化
         */
        abstract fun onLoginModeChanged(loginMode: Int)

        /**
         * 登录流程结束
         */
        abstract fun onLoginComplete()

        /**
         * 退出但不清除数据
         */
        abstract fun onLogoutWithoutClear()

        /**
         * 刷新push状态
         */
        abstract fun onPushStateRefresh()

        /**
         * 退出应用
         */
        abstract fun onExitApp()
    }
}
