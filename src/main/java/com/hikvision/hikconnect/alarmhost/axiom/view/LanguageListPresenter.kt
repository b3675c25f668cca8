/*
 * Shows an alarm host's supported languages, sends a language switch to the device and follows its
 * outcome. loadDeviceInfo fetches device info remotely and caches it. It then rebuilds
 * languageList from the comma-separated options and checks whether SwitchLanguageManager recorded
 * a pending switch. When asked, it also compares the recorded target language with the device's
 * current one. sendUpdateCmd issues the update command with delayed retries and falls back to
 * restoreLanguage when it gives up. SwitchLanguageManager holds per-device state (a stored device
 * and a language history) that these methods read and clear, and onDestroy cancels pending retries
 * and releases it.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.text.TextUtils

import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.model.LanguageInfo
import com.hikvision.hikconnect.alarmhost.axiom.util.SwitchLanguageManager
import com.hikvision.hikconnect.axiom2.eventbus.RefreshLanguageEvent
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.data.device.AlarmHostRepository
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.deviceupgrade.DeviceUpgradeManager
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.axiom2.http.bean.DeviceInfo
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import com.ys.devicemgr.DeviceManager
import com.ys.devicemgr.data.datasource.StatusInfoRepository
import com.ys.devicemgr.model.filter.DeviceStatusInfo

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.observers.DefaultObserver

import org.greenrobot.eventbus.EventBus

class LanguageListPresenter(
    internal val view: LanguageListContact.View,
    private val context: Context
) : BasePresenter(view), LanguageListContact.Presenter {

    private val deviceId: String = AxiomHubDataManager.getInstance().deviceSerial
    /**
     * Prefers the copy stored by SwitchLanguageManager.putDevice, so a presenter created while a
     * switch is running reuses it; otherwise the local device is used, and the !! throws if none
     * exists.
     */
    private val deviceInfoEx: DeviceInfoEx
    private val languageList: MutableList<LanguageInfo> = ArrayList()
    private var upgradeManager: DeviceUpgradeManager?
    private var selectedLanguage: String? = null
    /**
     * Incremented before each update attempt and not reset by any method here.
     */
    internal var retryCount = 0
    internal var deviceInfo: DeviceInfo? = null
    /**
     * Set once and never cleared here, so checkStatusBeforeSwitch does its work at most once per
     * presenter.
     */
    private var statusChecking = false
    /**
     * Created on first use, so it binds to the looper of the thread that first posts a retry.
     */
    private val retryHandler by lazy { Handler() }

    companion object {
        private const val MAX_RETRY_COUNT = 3
    }

    init {
        deviceInfoEx = SwitchLanguageManager.getDevice(deviceId)
                ?: DeviceManager.getDevice(deviceId).local()!!.deviceInfoEx
        upgradeManager = DeviceUpgradeManager.getInstance(context)
        deviceInfo = AxiomHubDataManager.getInstance().getDeviceInfo(deviceId)
    }

    fun loadDeviceInfo(needUpdate: Boolean) {
        view.showWaitingDialog()
        AlarmHostRepository.getDeviceInfo(deviceId).asyncRemote(object : AxiomAsyncListener<Any?, Throwable>(view) {

            override fun onSuccess(obj: Any?) {
                val result = obj as DeviceInfo
                view.dismissWaitingDialog()
                deviceInfo = result
                AxiomHubDataManager.getInstance().saveDeviceInfo(deviceId, deviceInfo)
                // The list must be rebuilt from the new deviceInfo before it is shown;
                // checkStatusBeforeSwitch may then re-mark the selection.
                loadLanguageList()
                view.showLanguageList(languageList)
                checkStatusBeforeSwitch()
                if (needUpdate) {
                    // needUpdate is set when returning from a switch, so the recorded target can
                    // be compared with the freshly loaded language.
                    handleSwitchResult()
                }
            }

            override fun onFailure(throwable: Throwable) {
                showError(throwable as BaseException)
            }

            override fun onError(obj: Any?) {
                showError(obj as BaseException)
            }

            private fun showError(e: BaseException) {
                // Runs the listener's default failure handling before hiding the dialog.
                super.onFailure(e)
                view.dismissWaitingDialog()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any delayed sendUpdateCmd so no retry runs after destruction.
        retryHandler.removeCallbacksAndMessages(null)
        SwitchLanguageManager.release()
    }

    private fun loadLanguageList() {
        languageList.clear()
        // For opt "English, French," the split gives "English", " French" and "". dropLastWhile
        // removes the trailing empty entry, and the trim turns " French" into "French". An entry
        // is selected when its trimmed text equals languageType.value.
        val languages = deviceInfo!!.languageType.opt
            .split(",")
            .dropLastWhile { it.isEmpty() }

        for (lang in languages) {
            val isSelected = TextUtils.equals(lang.trim { it <= ' ' }, deviceInfo!!.languageType.value)
            languageList.add(LanguageInfo(lang.trim { it <= ' ' }, isSelected))
        }
    }

    private fun sendUpdateCmd() {
        // Counting before sending means the first attempt sees retryCount 1.
        retryCount++
        // Emits 3 when the update command returned an error code, otherwise 1
        val observable = Observable.create(ObservableOnSubscribe<Int> { emitter ->
            val ret = upgradeManager!!.upgradeDevice(deviceInfoEx)
            // A nonzero result is stored as the device's upgrade step and mapped to 3; zero clears
            // the upgrade state.
            if (ret != 0) {
                DeviceUpgradeManager.setUpgradeStep(deviceInfoEx, ret)
                emitter.onNext(3)
            } else {
                DeviceUpgradeManager.resetUpgradeState(deviceInfoEx)
                emitter.onNext(1)
            }
        })

        subscribeOnMainThread(observable, object : DefaultObserver<Int>() {
            override fun onNext(result: Int) {
                view.dismissWaitingDialog()
                if (result == 3) {
                    // Starting from 0, attempts run at counts 1, 2 and 3. Failures at 1 and 2
                    // schedule another try after 2000 ms, and a failure at 3 shows the error and
                    // restores the language.
                    if (retryCount < MAX_RETRY_COUNT) {
                        retryHandler.postDelayed({ sendUpdateCmd() }, 2000L)
                    } else {
                        view.showToast(R.string.host_switch_fail)
                        restoreLanguage()
                    }
                } else {
                    // Storing deviceInfoEx lets the progress screen and any new presenter pick up
                    // the same instance; request code 1 identifies the result.
                    SwitchLanguageManager.putDevice(deviceId, deviceInfoEx)
                    val intent = Intent(context, LanguageSwitchProgressActivity::class.java)
                    (context as Activity).startActivityForResult(intent, 1)
                }
            }

            override fun onError(e: Throwable) {
                view.dismissWaitingDialog()
                view.showToast(R.string.host_switch_fail)
                restoreLanguage()
            }

            override fun onComplete() {}
        })
    }

    fun restoreLanguage() {
        // The history carries both the target language and lastLanguage, the one active before the
        // switch.
        val history = SwitchLanguageManager.findLanguageInfo(deviceId, context)
        if (history != null) {
            markSelected(history.lastLanguage)
            SwitchLanguageManager.removeLanguageInfo(deviceId, context)
            // Updates the cached value and posts an event so other listeners show the restored
            // language.
            deviceInfo!!.languageType.value = history.lastLanguage
            EventBus.getDefault().post(RefreshLanguageEvent(history.lastLanguage))
        }
        // Cleared even without history, so a later presenter falls back to the local device.
        SwitchLanguageManager.removeDevice(deviceId)
    }

    private fun markSelected(language: String?) {
        for (info in languageList) {
            info.selected = false
        }
        // An empty language leaves every entry unselected and returns without redisplaying the
        // list.
        if (TextUtils.isEmpty(language)) return

        for (info in languageList) {
            if (TextUtils.equals(info.language, language)) {
                info.selected = true
                break
            }
        }
        // Only the first matching entry is selected.
        view.showLanguageList(languageList)
    }

    fun checkStatusBeforeSwitch() {
        if (statusChecking) return
        statusChecking = true

        val lastInfo = SwitchLanguageManager.findLanguageInfo(deviceId, context)
        // Without a recorded switch, nothing is fetched and the dialog is never shown.
        if (lastInfo != null) {
            view.showWaitingDialog()
            val observable = Observable.create(ObservableOnSubscribe<Unit> { emitter ->
                try {
                    val statusInfo: DeviceStatusInfo? = StatusInfoRepository.getStatusInfo(deviceId).remote()
                    if (statusInfo != null) {
                        // A null status keeps the previous status info; the heartbeat is read from
                        // deviceInfoEx either way.
                        deviceInfoEx.setStatusInfo(statusInfo)
                    }
                    emitter.onNext(Unit)
                } catch (e: YSNetSDKException) {
                    emitter.onError(e)
                }
            })

            subscribeOnMainThread(observable, object : DefaultObserver<Unit>() {
                override fun onNext(unit: Unit?) {
                    view.dismissWaitingDialog()
                    val heartInterval = deviceInfoEx.getHeartbeatInterval()
                    // Only for intervals 14, 1 or 0 is the recorded target marked and the progress
                    // screen reopened; any other value leaves the list as loaded.
                    if (heartInterval == 14 || heartInterval == 1 || heartInterval == 0) {
                        markSelected(lastInfo.language)
                        SwitchLanguageManager.putDevice(deviceId, deviceInfoEx)
                        val intent = Intent(context, LanguageSwitchProgressActivity::class.java)
                        (context as Activity).startActivityForResult(intent, 1)
                    }
                }

                override fun onError(e: Throwable) {
                    view.dismissWaitingDialog()
                }

                override fun onComplete() {}
            })
        }
    }

    private fun handleSwitchResult() {
        val history = SwitchLanguageManager.findLanguageInfo(deviceId, context)
        if (history != null) {
            // A match closes the dialog. A mismatch reports the result with null and finishes the
            // activity.
            if (TextUtils.equals(history.language, deviceInfo!!.languageType.value)) {
                view.closeDialog()
            } else {
                view.showSwitchResult(null)
                (context as Activity).finish()
            }
        }
        // History and stored device are cleared in all cases, so the comparison happens once per
        // recorded switch.
        SwitchLanguageManager.removeDevice(deviceId)
        SwitchLanguageManager.removeLanguageInfo(deviceId, context)
    }

}
