/*
 * Base for push clients that register with or unregister from a push service through retried
 * WorkManager jobs. register and unregister record the requested state, mark realState as in
 * progress, reset the retry counter and enqueue a one-time job tagged with the client key. When
 * that job calls pushRequestWorker, the matching request runs against options and context read
 * from YSPush. A success sets realState and notifies pushClientStateListener, while a failure
 * re-enqueues with a growing delay until MAX_ATTEMPTS and then sets the fail state and notifies.
 * Subclasses supply the key, token handling and the register request, while unregister talks to
 * the host stored in shared preferences.
 */
package com.ys.push.client

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.ys.push.YSPush
import com.ys.push.common.LogHelper
import com.ys.push.common.PushOptions
import com.ys.push.http.HttpHelper
import com.ys.push.http.PushApi
import retrofit2.converter.gson.GsonConverterFactory
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

abstract class BasePushClient {

    /**
     * Counts jobs enqueued since the last register or unregister call; it picks the back-off delay
     * and caps the retries at MAX_ATTEMPTS.
     */
    private val retryTimes = AtomicInteger(0)

    var pushClientStateListener: PushClientStateListener? = null

    companion object {
        const val REGISTER_STATE = 0
        const val REGISTER_SUCCESS_STATE = 1
        const val REGISTING_STATE = 2
        const val REGISTER_FAIL_STATE = 3
        const val UNREGISTER_STATE = 3
        const val UNREGISTER_SUCCESS_STATE = 4
        const val UNREGISTERING_STATE = 5
        const val UNREGISTER_FAIL_STATE = 6
        /**
         * Because retryTimes counts each enqueue, a request is tried at most 30 times before the
         * fail state is set.
         */
        const val MAX_ATTEMPTS = 30
        const val WORKER_CLIENT = "workerClientKey"
    }

    private fun getMPushOptions(): PushOptions? {
        return YSPush.pushOptions
    }

    private fun getMContext(): Context? {
        return if (YSPush.application != null) {
            YSPush.application!!.applicationContext
        } else {
            null
        }
    }

    open fun register(options: PushOptions?, context: Context) {
        LogHelper.d("client $key register requestState : $requestState realState $realState")
        // Re-registration is skipped only when registration was already requested and succeeded;
        // in every other case, including one still in progress, the pending job is replaced and
        // the counter restarts.
        if (requestState != REGISTER_STATE ||
            (requestState == REGISTER_STATE && this.realState != REGISTER_SUCCESS_STATE)
            || (requestState == REGISTING_STATE && this.realState != REGISTING_STATE)) {
            retryTimes.set(0)
            requestState = REGISTER_STATE
            this.realState = REGISTING_STATE
            enqueueRegisterRequestWorker(key)
        }
    }

    open fun unRegister(options: PushOptions?, context: Context) {
        LogHelper.d("client $key unregister requestState : $requestState realState $realState")
        // Mirrors register: it is skipped only when unregistration was already requested and
        // succeeded.
        if (requestState != UNREGISTER_STATE ||
            (requestState == UNREGISTER_STATE && this.realState != UNREGISTER_SUCCESS_STATE)
            || (requestState == UNREGISTERING_STATE && this.realState != UNREGISTERING_STATE)) {
            retryTimes.set(0)
            requestState = UNREGISTER_STATE
            this.realState = UNREGISTERING_STATE
            enqueueUnregisterRequestWorker(key)
        }
    }

    protected open fun enqueueRegisterRequestWorker(registerTag: String) {
        // Register and unregister both tag their job with the client key, so cancelling by tag
        // first leaves at most one pending job per client, and a new request replaces an opposite
        // one that has not run yet.
        WorkManager.getInstance().cancelAllWorkByTag(registerTag)
        // The input data carries this client's key under WORKER_CLIENT. The delay uses the counter
        // before it is incremented, so the first job waits getWaitTime(0), which is 1 ms, and
        // leaves retryTimes at 1.
        val request = OneTimeWorkRequest.Builder(PushRequestWorker::class.java).addTag(registerTag)
            .setInitialDelay(getWaitTime(retryTimes.get()), TimeUnit.MILLISECONDS)
            .setInputData(
                Data.Builder().putString(
                    WORKER_CLIENT, key
                ).build()
            ).build() as OneTimeWorkRequest
        WorkManager.getInstance().enqueue(request)
        retryTimes.incrementAndGet()
    }

    protected open fun enqueueUnregisterRequestWorker(unRegisterTag: String) {
        WorkManager.getInstance().cancelAllWorkByTag(unRegisterTag)
        val request = OneTimeWorkRequest.Builder(PushRequestWorker::class.java).addTag(unRegisterTag)
            .setInitialDelay(getWaitTime(retryTimes.get()), TimeUnit.MILLISECONDS)
            .setInputData(
                Data.Builder().putString(
                    WORKER_CLIENT, key
                ).build()
            ).build() as OneTimeWorkRequest
        WorkManager.getInstance().enqueue(request)
        retryTimes.incrementAndGet()
    }

    abstract fun intercept(context: Context): Boolean

    abstract var poritity: Int

    abstract var key: String

    abstract fun readyToken(): Boolean

    abstract fun getTokenAsync(
        callback: PushGetTokenCallback,
        options: PushOptions? = null,
        context: Context? = null
    )

    abstract val token: String?

    protected abstract fun registerRequest(options: PushOptions?, context: Context): Boolean

    /**
     * Drops this client's stored host and device token; apply writes asynchronously, so the
     * removal may not be on disk when this returns.
     */
    open fun removePushAccount(sharedPrefs: SharedPreferences) {
        val editor = sharedPrefs.edit()
        editor.remove(key + "LEADER_HOST")
        editor.remove(key + "DEVICE_TOKEN")
        editor.apply()
    }

    /**
     * Returns true only when the stored host and device token, options.session and
     * options.userName are all present and the server answers 1; options must not be null once the
     * stored values are found, or options!! throws.
     */
    protected open fun unregisterRequest(options: PushOptions?, context: Context): Boolean {
        LogHelper.d("client $key unregisterRequest")
        var result = ""
        val sharedPrefs: SharedPreferences =
            context.getSharedPreferences("androidpn", 0)
        // Stored values are keyed by the client key; for example, a client keyed "fcm" reads
        // "fcmLEADER_HOST" and "fcmDEVICE_TOKEN".
        val pushHost: String? = sharedPrefs.getString(key + "LEADER_HOST", "")
        val leaderDeviceId: String? =
            sharedPrefs.getString(key + "DEVICE_TOKEN", "")
        if (!TextUtils.isEmpty(pushHost) && !TextUtils.isEmpty(leaderDeviceId)) {
            val pushSession = options!!.session
            val userName = options.userName
            if (pushSession != null && userName != null) {
                val simCode = options.hardWareCode
                val appType = options.appType
                val builder = StringBuilder("https://")
                builder.append(pushHost).append("/inter.do?action=logout")
                builder.append("&username=" + URLEncoder.encode(userName, "UTF-8"))
                builder.append("&sim=" + simCode)
                builder.append("&sessionid=" + pushSession)
                builder.append("&type=14")
                builder.append("&deviceid=" + leaderDeviceId)
                builder.append("&appType=" + appType)
                LogHelper.d("client $key push parameter  = " +
                    builder.toString().replace("&sessionid=$pushSession", "&sessionid=***"))
                try {
                    val baseUrl = "https://" + pushHost + "/"
                    // The Retrofit base URL is the host root, and the full query string is passed
                    // to unRegisterPush; execute is a blocking call.
                    val retrofit = HttpHelper.createRetrofit(baseUrl, GsonConverterFactory.create())

                    val pushApi = retrofit.create(PushApi::class.java)
                    val response =
                        pushApi.unRegisterPush(builder.toString()).execute()
                    if (response.isSuccessful) {
                        // The server reports success as the integer 1. Any other body, an
                        // unsuccessful response or an exception leaves result empty, and the
                        // attempt counts as a failure.
                        result = (response.body() as? Int)?.toString() ?: ""
                        LogHelper.d("client $key response $result")
                    }
                } catch (e: Exception) {
                    LogHelper.d("client $key fcmRegisterPush exception ${e.message}")
                }
                // Local account data is cleared only after a confirmed logout, and every failure
                // path keeps it so a retry can reuse it.
                return if ("1" == result) {
                    removePushAccount(sharedPrefs)
                    true
                } else {
                    false
                }
            } else {
                LogHelper.d("client $key session or userName is null")
                return false
            }
        } else {
            LogHelper.d("client $key leaderHost or deviceID is null")
            return false
        }
    }

    /**
     * -1 means nothing has happened yet. realState holds the outcome and requestState the last
     * request, and both use the companion constants.
     */
    var realState = -1

    var requestState = -1

    /**
     * Entry point for the enqueued job: it runs the request that matches requestState and does
     * nothing for any other value, such as the initial -1.
     */
    fun pushRequestWorker() {
        LogHelper.d("client $key pushRequestWorker requestState $requestState")
        if (requestState == REGISTER_STATE) {
            registerRequestWorker()
        } else if (requestState == UNREGISTER_STATE) {
            unRegisterRequestWorker()
        }
    }

    private fun registerRequestWorker() {
        val options = getMPushOptions()
        // Throws if YSPush.init has not stored an application before the job runs.
        val context = getMContext()!!
        if (registerRequest(options, context)) {
            this.realState = REGISTER_SUCCESS_STATE
            pushClientStateListener?.registerSuccess(key)
            LogHelper.d("client $key retryTimes " + retryTimes.get() + " registerRequest success")
        } else {
            // For example, after the 30th failed job retryTimes is 30, so no further job is
            // enqueued and the fail state is reported.
            if (retryTimes.get() < MAX_ATTEMPTS) {
                enqueueRegisterRequestWorker(key)
            } else {
                this.realState = REGISTER_FAIL_STATE
                pushClientStateListener?.registerFail(key)
            }
            LogHelper.d("client $key retryTimes " + retryTimes.get() + " registerRequest false ")
        }
    }

    private fun unRegisterRequestWorker() {
        val options = getMPushOptions()
        val context = getMContext()!!
        if (unregisterRequest(options, context)) {
            this.realState = UNREGISTER_SUCCESS_STATE
            pushClientStateListener?.unregisterSuccess(key)
            LogHelper.d("client $key unregisterRequest success retryTimes " + retryTimes.get())
        } else {
            if (retryTimes.get() < MAX_ATTEMPTS) {
                enqueueUnregisterRequestWorker(key)
            } else {
                this.realState = UNREGISTER_FAIL_STATE
                pushClientStateListener?.unregisterFail(key)
                // After the last failed attempt the local host and token are dropped anyway, so a
                // later unregister finds nothing and returns false at once.
                removePushAccount(
                    getMContext()!!.getSharedPreferences(
                        "androidpn",
                        0
                    )
                )
            }
            LogHelper.d("client $key unregisterRequest false retryTimes ${retryTimes.get()}")
        }
    }

    // Back-off delay in milliseconds for the given retry count.
    private fun getWaitTime(retryCount: Int): Long {
        // Worked values: count 0 waits 1 ms, 1–2 wait 3 s, 3–6 wait 5 s, 7–12 wait 8 s, 13–19 wait
        // 10 s, and 20 or more wait 12 s; over the 30 attempts (counts 0 to 29) that is about 264
        // s of delay in total.
        return if (retryCount == 0) {
            1
        } else if (retryCount < 3) {
            3000
        } else if (retryCount < 7) {
            5000
        } else if (retryCount < 13) {
            8000
        } else if (retryCount < 20) {
            10000
        } else {
            12000
        }
    }
}
