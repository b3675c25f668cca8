/*
 * Plugs an XMPP channel into the BasePushClient scheme under key "xmpp" with poritity 8.
 * Registering starts NotificationService and stores the options in XmppDataManager, and
 * unregistering stops the service before handing over to the base class. The token is read from
 * XmppDataManager rather than fetched, so getTokenAsync does nothing and never invokes its
 * callback.
 */
package com.ys.push.client.xmpp

import android.content.Context
import android.content.SharedPreferences

import com.ys.push.client.BasePushClient
import com.ys.push.client.PushGetTokenCallback
import com.ys.push.common.LogHelper
import com.ys.push.common.PushOptions

class XmppPushClient : BasePushClient() {

    override var poritity: Int = 8

    override var key: String = "xmpp"

    /**
     * 是否需要获取推送token
     */
    override fun readyToken(): Boolean {
        return true
    }

    override fun getTokenAsync(
        callback: PushGetTokenCallback,
        pushOptions: PushOptions?,
        context: Context?
    ) {
    }


    /**
     * 拦截推送消息 true=不再分发
     */
    override fun intercept(context: Context): Boolean {
        return true
    }

    /**
     * 注册推送
     *
     * @param pushOptions
     */
    override fun registerRequest(pushOptions: PushOptions?, context: Context): Boolean {
        // A null options object fails registration before the service is started or any state is
        // changed.
        if (pushOptions == null) {
            LogHelper.e("registerRequest fail pushOption is null")
            return false
        }
        NotificationService.actionStart(context)
        XmppDataManager.instance.pushOptions = pushOptions
        return true
    }

    /**
     * 注销推送
     */
    override fun unregisterRequest(pushOptions: PushOptions?, context: Context): Boolean {
        NotificationService.actionStop(context)
        return super.unregisterRequest(pushOptions, context)
    }

    override val token: String?
        get() {
            return XmppDataManager.instance.deviceToken
        }

    /**
     * Removes the stored XMPP host and port keys after the base cleanup; apply writes the change
     * asynchronously.
     */
    override fun removePushAccount(sharedPrefs: SharedPreferences) {
        super.removePushAccount(sharedPrefs)
        val editor = sharedPrefs.edit()
        editor.remove("XMPP_HOST")
        editor.remove("XMPP_PORT")
        editor.apply()
    }

    companion object {
        const val TAG = "XmppPushClient"
    }
}
