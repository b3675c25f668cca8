/*
 * Watches a device's upgrade state and keeps per-device language version records. startUpdateCheck
 * resets count and startTime, then a Handler delay leads to fetchUpdateStatus. That method loads
 * extended status on an io thread and, back on the main thread, posts UpdateStatusEvent(true),
 * re-arms itself three seconds later, or posts UpdateStatusEvent(false) once 15 attempts or 45
 * seconds pass. startStatusPolling separately refreshes statusInfo on a single-thread executor and
 * posts UpgradeProgressEvent until the status leaves 0, 1 or 14. The language records are a JSON
 * list in SharedPreferences that each call rereads and rewrites whole, and release tears down the
 * executor and the subscriptions.
 */
package com.hikvision.hikconnect.alarmhost.axiom.util

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.SystemClock
import android.text.TextUtils
import com.google.common.base.Optional
import com.google.gson.reflect.TypeToken
import com.hikvision.hikconnect.alarmhost.axiom.model.SwitchLanguageInfo
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.eventbus.UpdateStatusEvent
import com.hikvision.hikconnect.sdk.eventbus.UpgradeProgressEvent
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.JsonUtils
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.ys.devicemgr.data.datasource.StatusExtInfoRepository
import com.ys.devicemgr.data.datasource.StatusInfoRepository
import com.ys.devicemgr.model.filter.DeviceStatusExtInfo
import com.ys.devicemgr.model.filter.DeviceStatusInfo
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.observers.DefaultObserver
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.Type
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus

object SwitchLanguageManager {
    private val logTag = SwitchLanguageManager::class.java.simpleName
    /**
     * Created lazily by fetchUpdateStatus, which adds every request subscription here so release
     * can dispose them together; it stays null after release until the next fetch.
     */
    var disposables: CompositeDisposable? = null
        private set
    /**
     * startTime and count are reset only by startUpdateCheck; retries through scheduleStatusCheck
     * keep them, so the 15-attempt and 45-second limits span the whole retry chain.
     */
    private var startTime: Long = 0
    private var count: Int = 0
    private const val maxCount = 15
    /**
     * The running poll executor, or null when none runs; replaced by startStatusPolling and
     * cleared by shutdownExecutor or by the poll task itself when it stops.
     */
    private var executor: ScheduledExecutorService? = null

    /**
     * In-memory registry of devices by id; an unknown id yields null from getDevice.
     */
    private val deviceMap = HashMap<String?, DeviceInfoEx?>()

    fun setUpdateMode(updateMode: Int) {
        this.updateMode = updateMode
    }

    /**
     * Retry path: unlike startUpdateCheck it keeps count and startTime, so the attempt limit and
     * deadline keep running.
     */
    fun scheduleStatusCheck(deviceInfo: DeviceInfoEx) {
        //开启定时器获取升级状态
        postUpdateCheck(deviceInfo, 3)
    }

    fun stopStatusPolling() {
        shutdownExecutor()
    }

    /**
     * A null device does nothing. Calling this again while a poll runs shuts the old executor
     * down before the new poll starts.
     */
    fun startStatusPolling(deviceInfo: DeviceInfoEx?) {
        if (deviceInfo == null) {
            return
        }
        shutdownExecutor()
        val pollExecutor = Executors.newSingleThreadScheduledExecutor()
        executor = pollExecutor
        // First run after 10 seconds, then 5 seconds after each run ends; a YSNetSDKException is
        // caught and returns early, so that tick is skipped and the next one tries again.
        executor?.scheduleWithFixedDelay({
            try {
                val repo = StatusInfoRepository.getStatusInfo(deviceInfo.deviceVersion)
                val deviceStatusInfo = repo.remote() as DeviceStatusInfo?
                if (deviceStatusInfo != null) {
                    deviceInfo.statusInfo = deviceStatusInfo
                }
            } catch (e: YSNetSDKException) {
                e.printStackTrace()
                return@scheduleWithFixedDelay
            }
            // The refreshed status exposes the upgrade state through heartbeatInterval and the
            // progress through upgradeProcess2.
            val upgradeStatus: Int = deviceInfo.heartbeatInterval
            val upgradeProgress: Int = deviceInfo.upgradeProcess2
            LogUtil.printDebug(
                logTag,
                "升级状态upgradeStatus=${upgradeStatus}, 升级进度upgradeProgress=${upgradeProgress}"
            )
            // handleUpgradeStatus may set heartbeatInterval to 3, but upgradeStatus already holds
            // the polled value, so the continue-or-stop check below is unaffected.
            handleUpgradeStatus(deviceInfo, upgradeStatus)
            //状态为 0、1、14 时继续轮询, 否则停止
            if(upgradeStatus == 1 || upgradeStatus == 0 || upgradeStatus ==14){
                EventBus.getDefault().post(UpgradeProgressEvent());
                return@scheduleWithFixedDelay
            }

            // Stops from inside the task; the identity check keeps a newer executor, installed by
            // a later startStatusPolling, from being cleared.
            pollExecutor.shutdown()
            if (executor === pollExecutor) {
                executor = null
            }
            EventBus.getDefault().post(UpgradeProgressEvent());
        }, 10, 5, TimeUnit.SECONDS)
        // Posted at once so listeners refresh before the first poll ten seconds later.
        EventBus.getDefault().post(UpgradeProgressEvent());
    }

    /**
     * shutdown lets a task already running finish but schedules no further runs.
     */
    private fun shutdownExecutor() {
        val executor = executor
        if (executor != null) {
            executor.shutdown()
            this.executor = null
        }
    }

    /**
     * Milliseconds of elapsedRealtime after startTime past which fetchUpdateStatus stops retrying.
     */
    private const val INTERVAL: Long = 45000

    // 1 检测中  2 检测成功  3 检测失败
    private var updateMode = 0

    /**
     * Compares each stored entry's deviceSerial with devVersion, removes only the first match and
     * rewrites the list; a missing or empty preference does nothing.
     */
    fun removeLanguageInfo(devVersion: String, context: Context) {
        run {
            val spf: SharedPreferences = context.getSharedPreferences("SwitchLanguage", Context.MODE_PRIVATE)
            val languageInfo: String? = spf.getString("LanguageInfo", null)
            if (!TextUtils.isEmpty(languageInfo)) {
                val type: Type = object : TypeToken<ArrayList<SwitchLanguageInfo?>?>() {}.type
                val infoList: ArrayList<SwitchLanguageInfo?>? = JsonUtils.fromJson3<Any>(languageInfo, type) as ArrayList<SwitchLanguageInfo?>?
                for (languageInfo in infoList!!) {
                    if (languageInfo?.deviceSerial == devVersion) {
                        infoList.remove(languageInfo)
                        spf.edit().putString("LanguageInfo", JsonUtils.toJson3(infoList)).apply()
                        break
                    }
                }
            }
        }
    }

    /**
     * Upserts by deviceSerial: an existing entry has both versions overwritten, null included,
     * otherwise the new entry is appended; the whole list is then written back.
     */
    fun saveLanguageInfo(deviceSerial: String, cloudVersion: String?, localVersion: String?, context: Context) {
        val info: SwitchLanguageInfo = SwitchLanguageInfo()
        info.cloudVersion = cloudVersion
        info.localVersion = localVersion
        info.deviceSerial = deviceSerial
        val spf: SharedPreferences = context.getSharedPreferences("SwitchLanguage", Context.MODE_PRIVATE)
        val languageInfo: String? = spf.getString("LanguageInfo", null)
        var infoList: ArrayList<SwitchLanguageInfo?>?
        if (TextUtils.isEmpty(languageInfo)) {
            infoList = ArrayList<SwitchLanguageInfo?>()
            infoList.add(info)
        } else {
            val type: Type = object : TypeToken<ArrayList<SwitchLanguageInfo?>?>() {}.type
            infoList = JsonUtils.fromJson3<Any>(languageInfo, type) as ArrayList<SwitchLanguageInfo?>?
            var temp: SwitchLanguageInfo? = null
            if (infoList != null) {
                for (languageInfo in infoList) {
                    if (languageInfo!!.deviceSerial == deviceSerial) {
                        temp = languageInfo
                        break
                    }
                }
            }
            if (temp != null) {
                temp.cloudVersion = info.cloudVersion
                temp.localVersion = info.localVersion
            } else if (infoList != null) {
                infoList.add(info)
            }
        }
        spf.edit().putString("LanguageInfo", JsonUtils.toJson3(infoList)).apply()
    }

    /**
     * Returns the first entry with a matching deviceSerial, or null when nothing is stored or
     * nothing matches; the result is freshly parsed, so edits to it are stored only through
     * saveLanguageInfo.
     */
    fun findLanguageInfo(deviceSerial: String, context: Context): SwitchLanguageInfo? {
        val spf: SharedPreferences = context.getSharedPreferences("SwitchLanguage", Context.MODE_PRIVATE)
        val languageInfo: String? = spf.getString("LanguageInfo", null)
        if (TextUtils.isEmpty(languageInfo)) {
            return null
        }
        val type: Type = object : TypeToken<ArrayList<SwitchLanguageInfo?>?>() {}.type
        val infoList: ArrayList<SwitchLanguageInfo?>? = JsonUtils.fromJson3<Any>(languageInfo, type) as ArrayList<SwitchLanguageInfo?>?
        var temp: SwitchLanguageInfo? = null
        for (languageInfo in infoList!!) {
            if (languageInfo!!.deviceSerial == deviceSerial) {
                temp = languageInfo
                break
            }
        }
        return temp
    }

    fun putDevice(deviceId: String, deviceInfo: DeviceInfoEx) {
        deviceMap.put(deviceId, deviceInfo)
    }

    fun getDevice(deviceId: String?): DeviceInfoEx? {
        return deviceMap.get(deviceId)
    }

    fun removeDevice(deviceId: String) {
        deviceMap.remove(deviceId)
    }

    fun startUpdateCheck(deviceInfo: DeviceInfoEx?, seconds: Int) {
        count = 0
        startTime = SystemClock.elapsedRealtime()
        postUpdateCheck(deviceInfo, seconds)
    }

    /**
     * Handler() binds to the calling thread's Looper, so callers need a Looper thread; deviceInfo
     * is only dereferenced when the delayed Runnable runs.
     */
    private fun postUpdateCheck(deviceInfo: DeviceInfoEx?, seconds: Int) {
        val handler: Handler = Handler()
        handler.postDelayed(Runnable { fetchUpdateStatus(deviceInfo!!) }, (seconds * 1000).toLong())
    }

    private fun fetchUpdateStatus(deviceInfo: DeviceInfoEx) {
        // Incremented before the request, so the first fetch makes count 1 and the fifteenth
        // reaches maxCount.
        count++
        setUpdateMode(1)
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
        LogoutManager.getInstance().scheduleAutoLogout()
        Observable.create<Optional<DeviceStatusExtInfo?>?>(
            ObservableOnSubscribe { emitter: ObservableEmitter<Optional<DeviceStatusExtInfo?>?> ->
                try {
                    val source = StatusExtInfoRepository.getStatusExtInfo(deviceInfo.deviceVersion)
                    emitter.onNext(Optional.fromNullable(source.remote() as DeviceStatusExtInfo?))
                } catch (e: YSNetSDKException) {
                    emitter.onError(e)
                }
                // After onError the emitter drops this call, so only the success path completes.
                emitter.onComplete()
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(Consumer { disposable: Disposable ->
                if (disposables != null) disposables!!.add(
                    disposable
                )
            }).subscribe(object : DefaultObserver<Optional<DeviceStatusExtInfo?>?>() {
            override fun onNext(deviceStatusExtInfo: Optional<DeviceStatusExtInfo?>) {
                setUpdateMode(2)
                // An empty result leaves videoQuality unchanged, so the decision below uses the
                // previous value.
                if (deviceStatusExtInfo.isPresent) {
                    deviceInfo.videoQuality = deviceStatusExtInfo.get()!!.upgradeAvailable
                }
                LogUtil.printDebug(logTag, "可升级状态needUpgrade=" + deviceInfo.videoQuality)
                if (deviceInfo.needsUpgrade()) {
                    EventBus.getDefault().post(UpdateStatusEvent(true))
                } else {
                    val currentTime: Long = SystemClock.elapsedRealtime()
                    // Example: with startTime 1000 ms, a reply at 47000 ms gives 46000 > 45000 and
                    // ends with false even at count 4; at count 15 it ends regardless of time.
                    if (count >= maxCount || currentTime - startTime > INTERVAL) {
                        LogUtil.printDebug(
                            logTag,
                            "mCount=" + count + ",mStartTime=" + startTime + ",currentTime=" + currentTime
                        )
                        EventBus.getDefault().post(UpdateStatusEvent(false))
                    } else {
                        // The next attempt runs 3 seconds later with the same count and startTime.
                        scheduleStatusCheck(deviceInfo)
                    }
                }
            }

            override fun onError(e: Throwable) {
                // A failed request applies the same limits as a no-upgrade answer, so request
                // errors are retried as well.
                setUpdateMode(3)
                val currentTime: Long = SystemClock.elapsedRealtime()
                if (count >= maxCount || currentTime - startTime > INTERVAL) {
                    LogUtil.printDebug(
                        logTag,
                        "mCount=" + count + ",mStartTime=" + startTime + ",currentTime=" + currentTime
                    )
                    EventBus.getDefault().post(UpdateStatusEvent(false))
                } else {
                    scheduleStatusCheck(deviceInfo)
                }
            }

            override fun onComplete() {}
        })
    }

    /**
     * Frees both polling paths; a Handler retry already posted is not removed, and when it runs
     * fetchUpdateStatus creates a new CompositeDisposable.
     */
    fun release() {
        shutdownExecutor()
        if (disposables != null) {
            disposables!!.dispose()
        }

        disposables = null
    }
    /**
     * Status 2 clears videoQuality to 0; 0, 1, 3, 14, 15 and 17 change nothing; any other value
     * becomes an errorCode and sets heartbeatInterval to 3.
     */
    private fun handleUpgradeStatus(deviceInfo: DeviceInfoEx?, upgradeStatus: Int) {
        when (upgradeStatus) {
            0, 1 -> {
            }
            2 -> {
                deviceInfo?.videoQuality = 0
            }
            3 -> {
            }
            14, 15, 17 -> {
            }
            else -> {
                // Example: status 1048580 gives errorCode 200004, while 1048576 itself takes the
                // else branch and gives 1248576; status 5 gives 200005.
                if (upgradeStatus > 1048576) {
                    deviceInfo?.errorCode =
                        (upgradeStatus + 200000 - 1048576)
                } else {
                    deviceInfo?.errorCode =
                        (upgradeStatus + 200000)
                }
                deviceInfo?.heartbeatInterval = 3
            }
        }
    }
}
