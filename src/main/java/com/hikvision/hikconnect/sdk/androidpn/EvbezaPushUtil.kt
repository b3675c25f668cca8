/*
 * Reports this phone's push state for an EVBEZA-model device to a remote endpoint, retrying on a
 * background scheduler. registerPush gets a biz token asynchronously and then sends "registered"
 * every 5 seconds until one attempt succeeds or the retry limit is passed; unregister does the
 * same with the FCM token and "loggedout". Each new run first shuts down the scheduler held in
 * executor and installs its own. Each task then shuts down its own scheduler through shutdownOwn.
 * The paused flag stops non-debug registrations once one has started, until unregister clears it.
 */
package com.hikvision.hikconnect.sdk.androidpn

import android.content.Context
import android.provider.Settings
import android.text.TextUtils
import com.hikvision.hikconnect.sdk.androidpn.v2.HcPushManager
import com.hikvision.hikconnect.sdk.data.device.EvbezaRepository
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.ys.devicemgr.DeviceManager
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

object EvbezaPushUtil {

    private val TAG: String = EvbezaPushUtil::class.java.simpleName
    /**
     * Shared by whichever retry task is current and reset to 0 each time a new one is scheduled.
     */
    private val retryCount = AtomicInteger(0)
    private var executor: ScheduledExecutorService? = null
    /**
     * Set by pause() when a registration is scheduled; while true, only debug calls to
     * registerPush go through.
     */
    private var paused = false

    /**
     * The ANDROID_ID read here is sent as the deviceId in both the register and the unregister
     * requests.
     */
    private fun getAndroidId(context: Context): String {
        return Settings.System.getString(context.contentResolver, Settings.System.ANDROID_ID)
    }

    fun getDeviceId(context: Context): String {
        return getAndroidId(context)
    }

    fun register(context: Context) {
        registerPush(context, false)
    }

    fun unregister(context: Context) {
        // Without a EVBEZA device nothing is sent and paused stays as it was.
        val deviceExt = DeviceManager.getDevice().find { it.deviceModel == DeviceModel.EVBEZA }
        if (deviceExt == null) {
            return
        }

        // Cleared before the token check, so an empty FCM token still re-enables later
        // registrations.
        paused = false
        var pushId: String = HcPushManager.getFcmToken()
        if (TextUtils.isEmpty(pushId)) {
            return
        }
        // Cancels any pending register or unregister retries so only one state is being reported
        // at a time.
        shutdownExecutor()
        val deviceId = getDeviceId(context.applicationContext)
        val scheduler = Executors.newScheduledThreadPool(1)
        executor = scheduler
        retryCount.set(0)
        scheduler.scheduleWithFixedDelay(object: Runnable {
            override fun run() {
                try {
                    EvbezaRepository.updatePushRequest(pushId, deviceId, "loggedout", "2.02.062").remote()
                    LogUtil.printDebug(TAG, "unregister push succeed, retry count=${retryCount.get()}")
                    shutdownOwn(scheduler)
                } catch (e: Exception) {
                    e.printStackTrace()
                    LogUtil.printDebug(TAG, "第${retryCount.get()}次执行失败，原因：${e.message}")
                    retryCount.incrementAndGet()
                    // Failures raise the count to 1, 2 and 3, so the third failure stops the task:
                    // at most three attempts.
                    if (retryCount.get() >= 3) {
                        shutdownOwn(scheduler)
                    }
                }
            }
        }, 0L, 5L, TimeUnit.SECONDS)
    }
    
    fun registerPush(context: Context, debug: Boolean) {
        if (paused && !debug) {
            return
        }
        DeviceManager.getDevice().find {
            it.deviceModel == DeviceModel.EVBEZA
        } ?: return
        // A blank token schedules nothing and leaves paused as it was.
        HcPushManager.getBizTokenAsync {
            if (it.isBlank()) {
                return@getBizTokenAsync
            }
            stopRetrying()
            // From here on, registerPush(context, false) returns at once until unregister resets
            // the flag.
            pause()
            val deviceId = getDeviceId(context.applicationContext)
            retryCount.set(0)
            val scheduler = Executors.newScheduledThreadPool(1)
            executor = scheduler
            scheduler.scheduleWithFixedDelay(object: Runnable {
                override fun run() {
                    LogUtil.printDebug(TAG, "第${retryCount.get()}次执行，pushId=$it，deviceId=$deviceId")
                    try {
                        EvbezaRepository.updatePushRequest(it, deviceId, "registered", "2.02.062").remote()
                        LogUtil.printDebug(TAG, "register push succeed, retry count=${retryCount.get()}")
                        shutdownOwn(scheduler)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        LogUtil.printDebug(TAG, "第${retryCount.get()}次执行失败，原因：${e.message}")
                        retryCount.incrementAndGet()
                        // Because the test is strictly greater, the task stops only at a count of
                        // 4: at most four attempts.
                        if (retryCount.get() > 3) {
                            shutdownOwn(scheduler)
                        }
                    }
                }
            }, 0L, 5L, TimeUnit.SECONDS)
        }
    }

    fun stopRetrying() {
        shutdownExecutor()
    }

    /**
     * A periodic task whose run is still in progress may finish, but its later runs are cancelled.
     */
    private fun shutdownExecutor() {
        executor?.apply {
            shutdown()
            executor = null
        }
    }

    /**
     * Clears executor only if it still points at this scheduler, so a task ending after a newer
     * run began leaves the newer scheduler in place.
     */
    private fun shutdownOwn(own: ScheduledExecutorService) {
        own.shutdown()
        synchronized(this) {
            if (executor === own) {
                executor = null
            }
        }
    }

    fun pause() {
        paused = true
    }

}
