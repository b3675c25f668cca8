/*
 * Holds process-wide push state and the push entry points. The push client manager is looked up
 * once through ARouter and then reused by initHcPush and getHcPushClientManager2. EZ calls go
 * straight to EzPushManager, and Firebase instance tokens are read on demand. Token callbacks
 * write bizToken here, and the flags are volatile so other threads read the latest write.
 */
package com.hikvision.hikconnect.sdk.androidpn.v2

import android.app.Application
import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.hikvision.hikconnect.push.api.IPushClientManager
import com.hikvision.hikconnect.push.callback.HcMsgReceiverListener
import com.hikvision.hikconnect.push.callback.IPushOptions
import com.hikvision.hikconnect.sdk.androidpn.EzPushManager
import com.ys.push.receiver.PushReceiverListener

object HcPushManager {

    /**
     * Kotlin's lazy runs the lookup once, on first access. If navigation returns null, that null
     * is kept and returned on every later access.
     */
    private val clientLazy = lazy {
        ARouter.getInstance().navigation(IPushClientManager::class.java)
    }

    /**
     * Starts empty and is overwritten by each token a callback delivers.
     */
    @Volatile
    private var bizToken: String = ""

    @Volatile
    private var enabled = false

    @Volatile
    private var backgroundEnabled = false

    @Volatile
    private var notifyEnabled = false

    /**
     * Sets up the EZ (long connection) push with its address and the listener of its messages.
     */
    @JvmStatic
    fun initEzPush(application: Application, host: String?, port: Int, listener: PushReceiverListener) {
        EzPushManager.register(application, host, port, listener)
    }

    /**
     * Sets up the push clients (third-party and long connection) behind the push client manager.
     */
    @JvmStatic
    fun initHcPush(context: Context, options: IPushOptions, listener: HcMsgReceiverListener) {
        // Does nothing when the lookup found no IPushClientManager.
        clientLazy.value?.initPush(context, options, listener)
    }

    @JvmStatic
    fun setBizToken(token: String) {
        bizToken = token
    }

    @JvmStatic
    fun setEnabled(value: Boolean) {
        enabled = value
    }

    @JvmStatic
    fun isEnabled(): Boolean {
        return enabled
    }

    @JvmStatic
    fun isBackgroundEnabled(): Boolean {
        return backgroundEnabled
    }

    @JvmStatic
    fun isNotifyEnabled(): Boolean {
        return notifyEnabled
    }

    @JvmStatic
    fun applyHikPushState(enabled: Boolean) {
        if (enabled) {
            EzPushManager.getInstance()
            EzPushManager.startPushServer()
        } else {
            EzPushManager.getInstance()
            EzPushManager.startPushServer()
        }
    }

    @JvmStatic
    fun applyEzPushState(enabled: Boolean) {
        if (enabled) {
            EzPushManager.getInstance()
            EzPushManager.stopPushServer()
        } else {
            EzPushManager.getInstance()
            EzPushManager.stopPushServer()
        }
    }

    @JvmStatic
    fun getFcmToken(): String {
        val instanceId = FirebaseInstanceId.getInstance()
        // Reads the token synchronously and turns a null token into an empty string.
        return instanceId.token ?: ""
    }

    @JvmStatic
    fun getBizTokenAsync(callback: (String) -> Unit) {
        val instanceId = FirebaseInstanceId.getInstance()
        // The token comes from Firebase, not from bizToken. A failed task and a null token both
        // reach the callback as an empty string, so callers cannot tell them apart.
        instanceId.instanceId.addOnCompleteListener(object : OnCompleteListener<InstanceIdResult> {
            override fun onComplete(task: Task<InstanceIdResult>) {
                if (task.isSuccessful) {
                    callback.invoke(task.result?.token ?: "")
                } else {
                    callback.invoke("")
                }
            }
        })
    }

    @JvmStatic
    fun getHcPushClientManager2(): IPushClientManager? {
        // The first call here or in initHcPush triggers the ARouter lookup.
        return clientLazy.value
    }

}
