/*
 * Firebase Cloud Messaging push client. It is usable only when the device check passes and Google
 * Play services reports success. It gets its token from FirebaseInstanceId and registers that
 * token with the push server over HTTPS. The dispatcher calls intercept, readyToken and
 * getTokenAsync. registerRequest then builds a register query from PushOptions and the token; on a
 * "1" reply it saves the host and token to the "androidpn" preferences and to currentRegisterUrl.
 * mFCMToken is also set from outside when Firebase issues a new token.
 */
package com.ys.push.client.fcm

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.firebase.messaging.FirebaseMessaging
import com.ys.push.client.BasePushClient
import com.ys.push.client.PushClientManager
import com.ys.push.client.PushGetTokenCallback
import com.ys.push.common.LogHelper
import com.ys.push.common.PushOptions
import com.ys.push.common.Utils
import com.ys.push.http.HttpHelper
import com.ys.push.http.PushApi
import retrofit2.converter.gson.GsonConverterFactory
import java.net.URLEncoder

/**
 * FcmPushClient  FCM推送客户端类
 *
 */
class FcmPushClient : BasePushClient() {

    /**
     * Null until a token request succeeds or a new token is written in from outside; readyToken
     * depends only on this.
     */
    var mFCMToken: String? = null
    /**
     * This class only adds and removes entries; FcmPushServiceProcessor calls the listeners on a
     * new token.
     */
    val fcmTokenChangeListenerList: ArrayList<FcmTokenChangeListener> = ArrayList()

    override var poritity: Int = FCM_PORITITY
    override var key: String = PushClientManager.FCM

    override val token: String?
        get() = mFCMToken

    companion object {
        /**
         * Shared by all instances. Holds "host:port" after a successful registration and null
         * after a failed one.
         */
        var currentRegisterUrl: String? = null
        const val TAG = "FcmPushClient"
        const val RESPONSE_SUCCEED = "1"

        /**
         * 定义FCM客户端优先级为10
         */
        const val FCM_PORITITY = 10
    }


    override fun registerRequest(pushOptions: PushOptions?, context: Context): Boolean {
        if (pushOptions == null) {
            LogHelper.d("client $key pushOptions is null")
            return false
        }
        val session = pushOptions.session
        val userName = pushOptions.userName
        val pushPort = pushOptions.pushPort
        val pushAddress = pushOptions.pushAddress
        // All four values are required; if any is null, the method fails without sending a
        // request.
        if (session == null || userName == null || pushPort == null || pushAddress == null) {
            LogHelper.d("client $key session is null")
            return false
        }
        val appType = pushOptions.appType
        val version = pushOptions.versionName
        val hardWareCode = pushOptions.hardWareCode
        // An IPv6 literal is bracketed so the port can follow, e.g. "::1" with port 443 gives
        // "[::1]:443".
        val host = if (Utils.isIPv6Address(pushAddress)) "[$pushAddress]" else pushAddress
        val url = "$host:$pushPort"

        val builder = StringBuilder()
        builder.append("https://").append(url)
        builder.append("/inter.do?action=register")
        builder.append("&username=" + URLEncoder.encode(userName, "UTF-8"))
        builder.append("&type=14")
        builder.append("&appType=$appType")
        builder.append("&sim=$hardWareCode")
        val token = this.token
        builder.append("&token=$token")
        builder.append("&ver=$version")
        builder.append("&sessionid=$session")
        builder.append("&language=" + Utils.getLanguage(context))
        // -1 means no protocol version, so the parameter is omitted.
        if (pushOptions.protoVer != -1) {
            builder.append("&protoVer="+pushOptions.protoVer)
        }
        // 日志中隐藏会话ID
        LogHelper.d("client $key parameter=" + builder.toString().replace("&sessionid=$session", "&sessionid=***"))
        var response = ""
        try {
            // The base URL is only host and port; the full register query is passed to
            // fcmRegisterPush. execute() blocks the calling thread until the reply arrives.
            val api = HttpHelper.createRetrofit(
                "https://$url/",
                GsonConverterFactory.create()
            ).create(PushApi::class.java)
            val call = api.fcmRegisterPush(builder.toString())
            val responseSync = call.execute()
            if (responseSync.isSuccessful) {
                // Only a body whose text is exactly "1" counts as success; an HTTP error or an
                // exception leaves the response empty and fails the registration.
                response = responseSync.body().toString()
            }
            LogHelper.d("client $key response $response")
        } catch (e: Exception) {
            LogHelper.d("client $key exception ${e.message}")
        }
        if (RESPONSE_SUCCEED == response) {
            val sharedPrefs = context.getSharedPreferences("androidpn",
                Context.MODE_PRIVATE)
            val editor = sharedPrefs.edit()
            // Keys are prefixed with the client key, giving "fcmLEADER_HOST" and
            // "fcmDEVICE_TOKEN".
            editor.putString("${key}LEADER_HOST", url)
            editor.putString("${key}DEVICE_TOKEN", token)
            editor.apply()

            currentRegisterUrl = url
            return true
        } else {
            currentRegisterUrl = null
            return false
        }
    }

    override fun getTokenAsync(
        callback: PushGetTokenCallback,
        pushOptions: PushOptions?,
        context: Context?
    ) {
        // pushOptions and context are ignored; only the callback is used.
        getTokenAsyncLocked(callback)
    }

    override fun intercept(context: Context): Boolean {
        return try {
            Utils.checkDevice(context)
            val available =
                GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
            available == ConnectionResult.SUCCESS
        } catch (e: Exception) {
            // Any exception from the device or Play services check makes the client unusable, so
            // dispatch moves on.
            false
        }
    }

    override fun readyToken(): Boolean {
        return mFCMToken != null
    }

    /**
     * 注册FcmToken变化监听器
     */
    fun registerFcmTokenChangeListener(fcmTokenChangeListener: FcmTokenChangeListener) {
        fcmTokenChangeListenerList.add(fcmTokenChangeListener)
    }

    /**
     * 移除FcmToken变化监听器
     */
    fun removeFcmTokenChangeListener(fcmTokenChangeListener: FcmTokenChangeListener) {
        fcmTokenChangeListenerList.remove(fcmTokenChangeListener)
    }

    private fun getTokenAsyncLocked(callback: PushGetTokenCallback) {
        /** 如果之前禁用了谷歌推送方式则需要开启  */
        enableAutoInit()
        val instance = FirebaseInstanceId.getInstance()
        instance.instanceId.addOnCompleteListener(object : OnCompleteListener<InstanceIdResult?> {
            override fun onComplete(task: Task<InstanceIdResult?>) {
                if (!task.isSuccessful) {
                    callback.getTokenFail()
                    return
                }
                // A successful task with a null result still reports success but leaves mFCMToken
                // null, so readyToken stays false.
                mFCMToken = task.result?.token
                callback.getTokenSuccess()
            }
        })
    }

    private fun enableAutoInit() {
        val instance = FirebaseMessaging.getInstance()
        // Auto-init is only switched on, never off, so a token can be issued even if it was
        // disabled before.
        if (!instance.isAutoInitEnabled) {
            instance.isAutoInitEnabled = true
        }
    }
}
