/*
 * Holds a lazily created EzPushManager singleton and companion helpers that set up and control
 * YSPush. register enables logging, initializes the SDK, and attaches an FCM token change listener
 * and the given receiver listener. It then installs a data source whose getters read app, account
 * and local info anew each time they are read. startPushServer opens the push connection unless a
 * logout is in progress, and stopPushServer closes it with no such check.
 */
package com.hikvision.hikconnect.sdk.androidpn

import android.app.Application
import android.text.TextUtils
import com.hikvision.hikconnect.sdk.main.AccountManager
import com.hikvision.hikconnect.sdk.main.AppManager
import com.hikvision.hikconnect.sdk.evbeza.EvbezaFcmTokenChangeListener
import com.hikvision.hikconnect.sdk.restful.RestfulBaseInfo
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.ys.push.YSPush
import com.ys.push.common.IPushDataSource
import com.ys.push.common.PushOptions
import com.ys.push.receiver.PushReceiverListener

class EzPushManager private constructor() {
    companion object {
        /**
         * setInstance can replace or clear this; after it is set to null, getSharedInstance
         * creates a fresh instance.
         */
        private var instance: EzPushManager? = null

        @JvmStatic
        fun setInstance(sInstance: EzPushManager?) {
            instance = sInstance
        }

        @JvmStatic
        fun getInstance(): EzPushManager? {
            return instance
        }

        /**
         * Get shared instance of EzPushManager
         *
         * @return instance of EzPushManager
         */
        @JvmStatic
        @Synchronized
        fun getSharedInstance(): EzPushManager {
            if (getInstance() == null) {
                Companion.setInstance(EzPushManager())
            }
            return getInstance()!!
        }

        /**
         * Initializes YSPush with the receiver listener and the push options.
         * The push address is always taken from the server info.
         */
        @JvmStatic
        fun register(application: Application, pushAddress: String?, port: Int, listener: PushReceiverListener) {
            YSPush.log(true)
            YSPush.init(application)
            YSPush.registerFcmTokenChangeListener(EvbezaFcmTokenChangeListener(application))
            LogUtil.printDebug("EzPushManager", "push registerReceiverClient ")
            YSPush.registerReceiverListener(listener)

            // Captured by the data source so the session getter can fall back to the last
            // non-empty session; until one is seen, this initial value is returned.
            var lastSession: String? = ""
            YSPush.setOptions(PushOptions.Builder(object : IPushDataSource {

                override val pushAddress: String?
                    get() {
                        // the register argument is not used; the address always comes from the
                        // server info
                        val appManager = AppManager.getInstance()
                        appManager.serverInfo?.let {
                            return it.rawPushAddr
                        }
                        return null
                    }

                // As with the address, the port argument of register is not read; null when no
                // server info is loaded.
                override val pushPort: Int?
                    get() {
                        val appManager = AppManager.getInstance()
                        appManager.serverInfo?.let {
                            return it.pushHttpsPort
                        }
                        return null
                    }

                // Read from the REST base info's user account on every access.
                override val net: String?
                    get() = RestfulBaseInfo.getInstance().userAccount

                override val userId: String?
                    get() = AccountManager.getUserInfo()?.userId

                // getOrCreateUserInfo never yields a null holder here, unlike userId, which
                // is null when no user info exists.
                override val userName: String?
                    get() = AccountManager.getOrCreateUserInfo().username

                override val session: String?
                    get() {
                        // Example: a read that gets "s1" stores and returns it; a later read that
                        // gets an empty session returns "s1" again.
                        val session = AccountManager.getUserSessionId()
                        if (TextUtils.isEmpty(session)){
                            return lastSession
                        } else {
                            lastSession = session
                        }
                        return session
                    }

                override val versionName: String
                    get() = LocalInfo.getInstance().versionName

                override val hardwareCode: String
                    get() = LocalInfo.getInstance().hardwareCode

                override val clientType: Int
                    get() = 340

                override val appType: String
                    get() = "ALKAMDVS"
            }).build())
        }

        /**
         * Start push service
         */
        @JvmStatic
        fun startPushServer() {
            // Keeps the connection from being reopened while a logout is under way.
            if (LocalInfo.getInstance().loggingOut) {
                LogUtil.printDebug("EzPushManager", "push startPushServer isLogouting ")
                return
            }
            YSPush.open()
        }

        /**
         * Stop push service
         */
        @JvmStatic
        fun stopPushServer() {
            // Closes the connection whatever the logout state.
            YSPush.close()
        }
    }
}
