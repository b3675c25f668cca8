/*
 * A process-wide facade over the push library. init stores the Application and takes the
 * PushRequestManager instance, and setOptions stores the PushOptions both here and on that
 * manager. BasePushClient reads application and pushOptions back from this object when its
 * background work runs, so both must be set before any register or unregister work executes.
 * Opening and closing go through the request manager. State, key and token queries read
 * PushClientManager's current client, and receiver listeners go to PushReceiverManager.
 */
package com.ys.push

import android.annotation.SuppressLint
import android.app.Application
import com.ys.push.client.BasePushClient
import com.ys.push.client.PushClientManager
import com.ys.push.client.fcm.FcmPushClient
import com.ys.push.client.fcm.FcmTokenChangeListener
import com.ys.push.client.xmpp.XmppConnectReceiver
import com.ys.push.common.LogHelper
import com.ys.push.common.PushOptions
import com.ys.push.receiver.PushReceiverListener
import com.ys.push.receiver.PushReceiverManager
import com.ys.push.request.PushRequestManager
import com.ys.push.request.PushRequestResponseListener

object YSPush {

    @SuppressLint("StaticFieldLeak")
    private var pushRequestManager: PushRequestManager? = null

    @JvmStatic
    var application: Application? = null

    @JvmStatic
    var pushOptions: PushOptions? = null

    @JvmStatic
    fun init(application: Application) {
        YSPush.application = application
        pushRequestManager = PushRequestManager.instance
    }

    fun setOptions(options: PushOptions) {
        pushOptions = options
        // Kept in two places: BasePushClient reads YSPush.pushOptions, while the request manager
        // holds its own copy.
        pushRequestManager!!.pushOptions = options
    }

    @JvmStatic
    fun open() {
        pushRequestManager!!.register()
    }

    @JvmStatic
    fun close() {
        pushRequestManager!!.unRegister()
    }

    @JvmStatic
    fun isOpen(): Boolean {
        // Compares the request manager's requested state, not a client's realState, so it does not
        // tell whether registration actually succeeded; isRegister checks that.
        return pushRequestManager!!.getRequestState() == BasePushClient.REGISTER_STATE
    }

    @JvmStatic
    fun isRegister(): Boolean {
        // True only when a current client exists and its realState is REGISTER_SUCCESS_STATE; for
        // the "xmpp" client, XmppConnectReceiver.xmppRegisterState must also be set.
        return if (registerType() != null) {
            val client = PushClientManager.instance.currentPushClient
            if (registerType() == "xmpp") {
                if (XmppConnectReceiver.xmppRegisterState) {
                    client!!.realState == BasePushClient.REGISTER_SUCCESS_STATE
                } else {
                    false
                }
            } else {
                client!!.realState == BasePushClient.REGISTER_SUCCESS_STATE
            }
        } else {
            false
        }
    }

    @JvmStatic
    fun registerType(): String? {
        val client = PushClientManager.instance.currentPushClient
        return client?.key
    }

    @JvmStatic
    fun getToken(): String? {
        val client = PushClientManager.instance.currentPushClient
        return client?.token
    }

    @JvmStatic
    fun registerReceiverListener(listener: PushReceiverListener) {
        PushReceiverManager.instance.registerReceiverListener(listener)
    }

    @JvmStatic
    fun removeReceiverListener(listener: PushReceiverListener) {
        PushReceiverManager.instance.removeReceiverListener(listener)
    }

    @JvmStatic
    fun registerRequestResponseListener(listener: PushRequestResponseListener) {
        pushRequestManager!!.registerResponseListener(listener)
    }

    @JvmStatic
    fun removeRequestResponseListener(listener: PushRequestResponseListener) {
        pushRequestManager!!.removeResponseListener(listener)
    }

    @JvmStatic
    fun log(debug: Boolean) {
        LogHelper.log = debug
    }

    @JvmStatic
    fun registerFcmTokenChangeListener(listener: FcmTokenChangeListener) {
        // Ignored unless the client stored under "fcm" is an FcmPushClient, so a listener passed
        // when no such client exists is dropped without notice.
        val fcmClient = PushClientManager.instance.getClientByKey("fcm")
        if (fcmClient is FcmPushClient) {
            (fcmClient as FcmPushClient).registerFcmTokenChangeListener(listener)
        }
    }

    @JvmStatic
    fun removeFcmTokenChangeListener(listener: FcmTokenChangeListener) {
        val fcmClient = PushClientManager.instance.getClientByKey("fcm")
        if (fcmClient is FcmPushClient) {
            (fcmClient as FcmPushClient).removeFcmTokenChangeListener(listener)
        }
    }

    @JvmStatic
    fun startDispatchClient() {
        // A no-op until init has stored the application.
        if (application != null) {
            PushClientManager.instance.startDispatchPushClient(application!!.applicationContext)
        }
    }

    @JvmStatic
    fun removeClient(clientKey : String) {
        if (application != null) {
            PushClientManager.instance.removeClient(clientKey)
            // The client is removed before dispatch restarts, so the restart runs on the client
            // set without it; both steps are skipped before init.
            PushClientManager.instance.restartDispatchPushClient(application!!.applicationContext)
        }
    }
}
