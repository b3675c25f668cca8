/*
 * Connects the app's push layer to Firebase Cloud Messaging. Tokens come either through caller
 * callbacks or by blocking the caller for up to 3000 ms while Firebase listeners fill a shared
 * TokenLock and signal its condition. initialize turns on FCM auto-init and passes the receiver
 * listener to FcmPushService through that service's companion field. Support requires both the
 * com.google.android.gsf package and available Play Services. Turning push off deletes the
 * Firebase instance ID on a background thread, and click intents are flattened into a
 * PushReceiverInfo.
 */
package com.hikvision.hikconnect.push.fcm

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.firebase.messaging.FirebaseMessaging
import com.hikvision.hikconnect.push.api.IPushClient
import com.hikvision.hikconnect.push.bean.PushReceiverInfo
import com.hikvision.hikconnect.push.bean.PushType
import com.hikvision.hikconnect.push.callback.HcMsgReceiverListener
import com.hikvision.hikconnect.push.callback.IPushOptions
import java.util.HashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Fcm推送实现
 */
@Route(path = "/fcm/push/client")
class FcmPushClient : IPushClient {
    private var logEnable = false
    private val TAG = "HCPush_FCM"

    override fun getType(): PushType = PushType.Fcm

    /**
     * Holds the token result handed between the Firebase listeners and the thread blocked in
     * getTokenSync; condition belongs to this lock, so await and signalAll must run while it is
     * held.
     */
    private val lock = TokenLock()

    private val condition = lock.newCondition()

    override fun init(context: Context?) {
        if (logEnable) {
            Log.d(TAG, "FcmPushClient created.")
        }
    }

    /**
     * Does not block: the result reaches the caller only through the Firebase listeners, and a
     * null callback just drops that outcome.
     */
    override fun getTokenAsync(
        successCallback: ((String) -> Unit)?,
        failedCallback: ((Exception) -> Unit)?
    ) {
        val instance = FirebaseInstanceId.getInstance()
        instance.instanceId
            .addOnSuccessListener(object : OnSuccessListener<InstanceIdResult> {
                override fun onSuccess(result: InstanceIdResult) {
                    if (logEnable) {
                        Log.d(TAG, "getToken getInstanceId token:" + result.token)
                    }
                    successCallback?.invoke(result.token)
                }
            })
            .addOnFailureListener(object : OnFailureListener {
                override fun onFailure(e: Exception) {
                    if (logEnable) {
                        Log.d(TAG, "getToken getInstanceId fail")
                    }
                    failedCallback?.invoke(e)
                }
            })
    }

    /**
     * Returns the token, or null on failure, on timeout or when any exception (including
     * interruption) is thrown inside the locked block.
     */
    override fun getTokenSync(): String? {
        var result: String? = null
        try {
            lock.withLock {
                // Clears the previous call's token and flags so a stale token from an earlier
                // request cannot be returned.
                lock.reset()
                FirebaseInstanceId.getInstance().instanceId
                    .addOnSuccessListener(object : OnSuccessListener<InstanceIdResult> {
                        override fun onSuccess(result: InstanceIdResult) {
                            // The listener takes the same lock, which it can only get once the
                            // waiting thread's await has released it.
                            lock.withLock {
                                lock.tokenValid = true
                                lock.token = result.token
                                condition.signalAll()
                            }
                            if (logEnable) {
                                Log.d(TAG, "getToken getInstanceId token:" + result.token + "t:" + Thread.currentThread().id)
                            }
                        }
                    })
                    .addOnFailureListener(object : OnFailureListener {
                        override fun onFailure(e: Exception) {
                            lock.withLock {
                                lock.tokenValid = false
                                lock.exception = e
                                condition.signalAll()
                            }
                            if (logEnable) {
                                Log.d(TAG, "getToken getInstanceId failt:" + Thread.currentThread().id)
                            }
                        }
                    })
                if (lock.finished.not()) {
                    if (logEnable) {
                        Log.d(TAG, "getToken getInstanceId awaitt:" + Thread.currentThread().id)
                    }
                    // Waits at most 3000 ms; when the timeout passes without a signal, tokenValid
                    // is still false from reset, so null is returned.
                    condition.await(3000, TimeUnit.MILLISECONDS)
                }
                // Only a success callback sets tokenValid, so a failure leaves result null even
                // though the exception is stored.
                if (lock.tokenValid) {
                    result = lock.token
                }
            }
        } catch (e: Exception) {
        }
        if (logEnable) {
            Log.d(TAG, "getToken token:" + lock + ".token")
        }

        return result
    }

    override fun initialize(context: Context, options: IPushOptions, listener: HcMsgReceiverListener?) {
        val ins = FirebaseMessaging.getInstance()
        // Allows Firebase to generate a token automatically; incoming messages then reach
        // FcmPushService, which receives the listener stored on the next line.
        ins.setAutoInitEnabled(true)
        FcmPushService.messageReceiverListener = listener
    }

    override fun isSupport(context: Context): Boolean {
        // Because && short-circuits, Play Services availability is only queried when the GSF
        // package is installed.
        return checkGoogleDevice(context) &&
            GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
    }

    override fun turnOnPush() {

    }

    override fun turnOffPush() {
        // deleteInstanceId is a blocking Firebase call, so it runs on its own thread, and any
        // error is discarded.
        Thread {
            try {
                FirebaseInstanceId.getInstance().deleteInstanceId()
            } catch (e: Throwable) {
            }
        }.start()
    }

    override fun parseIntentFromClick(intent: Intent): PushReceiverInfo? {
        val bundle = intent.extras
        // With no extras the map stays empty, but a PushReceiverInfo of type Fcm is still
        // returned.
        val map = HashMap<String, Any?>()
        if (bundle != null) {
            for (key in bundle.keySet() ?: emptySet<String>()) {
                map[key] = bundle.get(key)
            }
        }
        return PushReceiverInfo(getType(), map)
    }

    /**
     * 用于检测当前设备设否是否支持 Google 系统
     */
    private fun checkGoogleDevice(context: Context): Boolean {
        //sdk < 8 不再支持，返回false
        if (Build.VERSION.SDK_INT < 8) return false
        var manager: PackageManager = context.getPackageManager()
        try {
            // Throws NameNotFoundException when the package is not installed, which is the only
            // way this check returns false here.
            manager.getPackageInfo("com.google.android.gsf", 0)
            return true
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Lock subclass whose fields carry one getTokenSync result from the Firebase listener thread
     * to the waiter; the shown code writes them only while holding the lock.
     */
    class TokenLock : ReentrantLock() {
        var token: String? = null
        var tokenValid = false
        var exception: Exception? = null
        var finished = false

        fun reset() {
            tokenValid = false
            exception = null
            finished = false
            token = null
        }
    }
}
