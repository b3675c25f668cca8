/*
 * Drives a device's language list screen: it builds the selectable languages from the device's
 * DeviceInfo, marks the active one, and sends the upgrade command that applies a new language. A
 * pending switch is tracked through SwitchLanguageManager, which holds a device record and a
 * stored LanguageInfo, both keyed by deviceId. fetchDeviceInfo re-reads the device and rebuilds
 * the list. It then uses the stored info to reopen the progress screen or to judge how a switch
 * ended. Failure paths call applyPendingLanguage, and onDestroy cancels queued retries.
 */
package com.hikvision.hikconnect.alarmhost.axiom2.language

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.model.LanguageInfo
import com.hikvision.hikconnect.alarmhost.axiom.util.SwitchLanguageManager
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BasePresenter
import com.hikvision.hikconnect.axiom2.eventbus.RefreshLanguageEvent
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.DeviceInfo
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.deviceupgrade.DeviceUpgradeManager
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.ys.devicemgr.DeviceManager
import com.ys.devicemgr.data.datasource.StatusInfoRepository
import com.ys.devicemgr.model.filter.DeviceStatusInfo
import io.reactivex.Observable
import io.reactivex.observers.DefaultObserver
import org.greenrobot.eventbus.EventBus

class LanguageListPresenter(
    internal val view: LanguageListContact.View,
    internal val context: Context
) : BasePresenter(view), LanguageListContact.Presenter {

    /**
     * Serial number of the current device, read once at construction; every SwitchLanguageManager
     * lookup here is keyed by it.
     */
    internal val deviceId: String
    /**
     * Several methods dereference this with !!, so it must be non-null before loadLanguageList,
     * applyPendingLanguage or handleSwitchResult run; fetchDeviceInfo replaces it before calling
     * them.
     */
    internal var deviceInfo: DeviceInfo?
    internal val languageList = ArrayList<LanguageInfo>()
    /**
     * Language the user asked for; SetDeviceInfoSubscriber selects and broadcasts it and asserts
     * it is non-null.
     */
    internal var targetLanguage: String? = null
    internal var selectedLanguage: String? = null
    /**
     * Latch for queryDeviceStatus, so the remote status check runs at most once per presenter even
     * if fetchDeviceInfo succeeds again.
     */
    private var statusRequested = false

    private val maxRetries = 3
    /**
     * sendUpdateCmd increments this before each attempt, so with maxRetries 3 the command is tried
     * at counts 1, 2 and 3, and a failure at count 3 ends retrying.
     */
    internal var retryCount = 0
    internal val deviceInfoEx: DeviceInfoEx
    private var upgradeManager: DeviceUpgradeManager? = null
    /**
     * Created on first use and bound to the Looper of the thread that first touches it; onDestroy
     * clears its queued retries.
     */
    private val retryHandler by lazy { Handler() }

    init {
        deviceId = Axiom2DataManager.getInstance().serialNo
        val candidate = SwitchLanguageManager.getDevice(deviceId)
        // Prefers the device record SwitchLanguageManager holds for a switch in progress,
        // otherwise the locally stored device; the !! throws if neither exists.
        deviceInfoEx = candidate ?: (DeviceManager.getDevice(deviceId).local() as DeviceInfoExt?)!!.deviceInfoEx
        upgradeManager = DeviceUpgradeManager.getInstance(context)
        deviceInfo = Axiom2DataManager.getInstance().getDeviceInfo(deviceId)
    }

    /**
     * Runs the upgrade command for deviceInfoEx and maps the outcome to a step: a nonzero result
     * records the upgrade step and yields 3, while zero resets the upgrade state and yields 1.
     */
    internal fun sendUpdateCmd() {
        retryCount++

        Observable.create<Int> { emitter ->
            val result = upgradeManager!!.upgradeDevice(deviceInfoEx)
            if (result != 0) {
                DeviceUpgradeManager.setUpgradeStep(deviceInfoEx, result)
                emitter.onNext(3)
            } else {
                DeviceUpgradeManager.resetUpgradeState(deviceInfoEx)
                emitter.onNext(1)
            }
        }.also {
            // Step 1 hands the device to SwitchLanguageManager and opens the progress screen with
            // request code 1; an exception from upgradeDevice arrives in onError and ends the
            // attempt without a retry.
            subscribe2(it, object : DefaultObserver<Int>() {
                override fun onNext(step: Int) {
                    view.hideLoading()
                    // 3: the command failed; retry until maxRetries attempts were made
                    if (step == 3) {
                        if (retryCount < maxRetries) {
                            // The retry goes through retryHandler, so onDestroy can drop it if the
                            // screen closes during the 2000 ms wait.
                            retryHandler.postDelayed({ sendUpdateCmd() }, 2000)
                        } else {
                            view.showToastRes(R.string.host_switch_fail)
                            applyPendingLanguage()
                        }
                    } else {
                        SwitchLanguageManager.putDevice(deviceId, deviceInfoEx)
                        val intent = Intent(context, LanguageSwitchProgressActivity::class.java)
                        (context as Activity).startActivityForResult(intent, 1)
                    }
                }

                override fun onError(e: Throwable) {
                    view.hideLoading()
                    view.showToastRes(R.string.host_switch_fail)
                    applyPendingLanguage()
                }

                override fun onComplete() {}
            })
        }
    }

    /**
     * Rebuilds languageList from the comma-separated options in languageType.opt, trimming each
     * entry and selecting the one equal to languageType.value; empty entries after a final comma
     * are dropped, so opt "en, fr," with value "fr" gives en unselected and fr selected.
     */
    internal fun loadLanguageList() {
        languageList.clear()
        val languages = deviceInfo!!.languageType.opt.split(",").dropLastWhile { it.isEmpty() }
        for (lang in languages) {
            val trimmed = lang.trim { it <= ' ' }
            val isSelected = TextUtils.equals(trimmed, deviceInfo!!.languageType.value)
            languageList.add(LanguageInfo(trimmed, isSelected))
        }
    }

    /**
     * Clears every selection, then selects the first entry equal to language; a null or empty
     * language leaves all entries unselected and returns before showLanguages, so the view is not
     * redrawn then.
     */
    internal fun markSelectedLanguage(language: String?) {
        for (info in languageList) {
            info.selected = false
        }
        if (TextUtils.isEmpty(language)) {
            return
        }
        for (info in languageList) {
            if (TextUtils.equals(info.language, language)) {
                info.selected = true
                break
            }
        }
        view.showLanguages(languageList)
    }

    /**
     * Caches the fresh DeviceInfo and rebuilds the list before queryDeviceStatus and
     * handleSwitchResult read it; isRefresh marks a reload after a switch, the only case in which
     * the stored switch result is checked.
     */
    internal fun fetchDeviceInfo(isRefresh: Boolean) {
        view.showLoadingDefault()
        subscribe2(Axiom2HttpUtil.getDeviceInfo(deviceId), object : Axiom2Subscriber<Any>(view, false) {
            override fun onNext(o: Any) {
                deviceInfo = o as DeviceInfo
                Axiom2DataManager.getInstance().putDeviceInfo(deviceId, deviceInfo!!)
                loadLanguageList()
                view.showLanguages(languageList)
                queryDeviceStatus()
                if (isRefresh) {
                    handleSwitchResult()
                }
            }

            override fun onRequestFinished() {
                super.onRequestFinished()
                view.hideLoading()
            }
        })
    }

    /**
     * Selects the stored LanguageInfo's cloudVersion, writes it into deviceInfo and broadcasts it
     * (an empty string when it is null), then drops the stored info; the device record is removed
     * whether or not info existed.
     */
    fun applyPendingLanguage() {
        val info = SwitchLanguageManager.findLanguageInfo(deviceId, context)
        if (info != null) {
            markSelectedLanguage(info.cloudVersion)
            SwitchLanguageManager.removeLanguageInfo(deviceId, context)
            deviceInfo!!.languageType.value = info.cloudVersion
            EventBus.getDefault().post(RefreshLanguageEvent(info.cloudVersion ?: ""))
        }
        SwitchLanguageManager.removeDevice(deviceId)
    }

    /**
     * A stored localVersion that differs from the language the device now reports counts as
     * failure and closes the screen; a match counts as success. Both stored records are removed
     * afterwards, so each switch is judged once.
     */
    private fun handleSwitchResult() {
        val info = SwitchLanguageManager.findLanguageInfo(deviceId, context)
        if (info != null) {
            if (!TextUtils.equals(info.localVersion, deviceInfo!!.languageType.value)) {
                view.showSwitchFailed()
                (context as Activity).finish()
            } else {
                view.onSwitchSuccess()
            }
        }
        SwitchLanguageManager.removeDevice(deviceId)
        SwitchLanguageManager.removeLanguageInfo(deviceId, context)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any retry posted by sendUpdateCmd so it cannot fire after the screen is gone.
        retryHandler.removeCallbacksAndMessages(null)
        SwitchLanguageManager.release()
    }

    /**
     * Runs only when a stored LanguageInfo shows a pending switch: it fetches the remote status
     * into deviceInfoEx, and for a waiting, done or switching status it selects localVersion and
     * reopens the progress screen.
     */
    fun queryDeviceStatus() {
        if (statusRequested) return
        statusRequested = true

        val info = SwitchLanguageManager.findLanguageInfo(deviceId, context)
        if (info != null) {
            view.showLoadingDefault()
            Observable.create<Unit> { emitter ->
                try {
                    val statusInfo = StatusInfoRepository.getStatusInfo(deviceId).remote() as DeviceStatusInfo?
                    if (statusInfo != null) {
                        deviceInfoEx.statusInfo = statusInfo
                    }
                    emitter.onNext(Unit)
                } catch (e: YSNetSDKException) {
                    // Only YSNetSDKException is routed to onError, which just hides loading, so a
                    // failed query leaves the list as fetched.
                    emitter.onError(e as Throwable)
                }
            }.also {
                subscribe2(it, object : DefaultObserver<Unit>() {
                    override fun onNext(u: Unit) {
                        view.hideLoading()
                        val interval = deviceInfoEx.heartbeatInterval
                        // 14: waiting, 1: done, 0: switching
                        if (interval == 14 || interval == 1 || interval == 0) {
                            markSelectedLanguage(info.localVersion)
                            SwitchLanguageManager.putDevice(deviceId, deviceInfoEx)
                            val intent = Intent(context, LanguageSwitchProgressActivity::class.java)
                            (context as Activity).startActivityForResult(intent, 1)
                        }
                    }

                    override fun onError(e: Throwable) {
                        view.hideLoading()
                    }

                    override fun onComplete() {}
                })
            }
        }
    }
}
