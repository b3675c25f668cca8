/*
 * Loads one keypad's settings from the device and saves changes to them, keeping the loaded
 * keypad, its capability and its module lock as state shared with the subscribers. getConfig fills
 * that state through KeyPadSettingConfigSubscriber. Each save sends one change, and only after the
 * device accepts it does the held state get updated and the view get redrawn. Until getConfig has
 * loaded a keypad, keypadInfo is null and the safe-call updates in saveKeypadConfig change
 * nothing.
 */
package com.hikvision.hikconnect.axiom2.extdev

import io.reactivex.Observable
import android.content.Context
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BasePresenter
import com.hikvision.hikconnect.axiom2.constant.ExtDevType
import com.hikvision.hikconnect.axiom2.eventbus.RefreshAX2Event
import com.hikvision.hikconnect.axiom2.eventbus.RefreshExtDevNameEvent
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.KeypadCapResp
import com.hikvision.hikconnect.axiom2.http.bean.KeypadInfo
import com.hikvision.hikconnect.axiom2.http.bean.ModuleLockResp
import com.hikvision.hikconnect.axiom2.main.Axiom2MainActivity
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.CapabilityManager
import org.greenrobot.eventbus.EventBus

class KeyPadSettingPresenter(private val context: Context, internal val view: KeyPadSettingContract.View): BasePresenter(view), KeyPadSettingContract.Presenter {

    /**
     * Filled by the config subscriber and changed in place after successful saves.
     */
    internal var keypadInfo: KeypadInfo? = null
    internal var keypadCap: KeypadCapResp.KeypadCap? = null
    internal var moduleLock: ModuleLockResp.ModuleLock? = null
    /**
     * Read by action 8 after a successful save; a null or empty value leaves that time unchanged.
     */
    internal var beginTime: String? = null
    internal var endTime: String? = null

    /**
     * Read once when the presenter is built.
     */
    internal val deviceId = Axiom2DataManager.getInstance().getSerialNo()

    /**
     * Read once at construction, so a capability cached later by this presenter's own getConfig is
     * not seen here, and a second getConfig requests it again.
     */
    private val capability = CapabilityManager.getInstance().getKeypadCap(deviceId)

    /**
     * Loads the keypads, the capability (only when none is cached) and the module locks; the
     * subscriber keeps the keypad with this id and redraws once all have arrived.
     */
    fun getConfig(id: Int) {
        keypadCap = capability
        // concat subscribes to the requests one after another, so the subscriber gets the keypad
        // list, then the capability if requested, then the module locks.
        val requests = ArrayList<Observable<out Any>>()
        requests.add(Axiom2HttpUtil.getAllKeypadConfig(deviceId))
        if (keypadCap == null) {
            requests.add(Axiom2HttpUtil.getKeypadCap(deviceId))
        }
        requests.add(Axiom2HttpUtil.getModuleLockConfig(deviceId))
        // The subscriber's onRequestFinished hides this loading indicator.
        view.showLoadingDefault()
        subscribe2(Observable.concat(requests), KeyPadSettingConfigSubscriber(this, id, view))
    }

    /**
     * 保存锁状态
      */
    fun saveModuleLock(moduleLock: ModuleLockResp.ModuleLock) {
        // The request body is list-shaped, so the single lock is wrapped as its only item.
        val resp = ModuleLockResp()
        resp.list = ArrayList()
        val item = ModuleLockResp.ModuleLockItem()
        item.ModuleLock = moduleLock
        resp.list!!.add(item)

        view.showLoadingDefault()
        subscribe2(Axiom2HttpUtil.setModuleLockConfig(deviceId, resp), object : Axiom2Subscriber<Any?>(view) {
            override fun onError(e: Throwable) {
                view.hideLoading()
                super.onError(e)
            }

            override fun onNext(o: Any) {
                view.hideLoading()
                // The held lock is replaced only after the device accepts the change.
                this@KeyPadSettingPresenter.moduleLock = moduleLock
                view.showKeypadInfo(keypadInfo, keypadCap, moduleLock)
            }
        })
    }

    /**
     * Copies only id and seq from the loaded keypad and marks the keypad related; with no keypad
     * loaded, id and seq stay null.
     */
    internal fun buildKeypadConfig() : KeypadInfo {
        val info = KeypadInfo()
        info.keypad = KeypadInfo.Keypad()
        info.keypad?.id = keypadInfo?.keypad?.id
        info.keypad!!.related = true
        info.keypad!!.seq = keypadInfo?.keypad?.seq
        return info
    }

    /**
     * action selects which field is copied from the sent keypadInfo into the held one on success;
     * a value not listed copies nothing, but the view is still redrawn.
     */
    internal fun saveKeypadConfig(keypadIndex: Int, keypadInfo: KeypadInfo, action: Int) {
        view.showLoadingDefault()
        subscribe2(Axiom2HttpUtil.setKeypadConfig(deviceId, keypadIndex, keypadInfo), object : Axiom2Subscriber<Any?>(view) {
            override fun onError(e: Throwable) {
                view.hideLoading()
                super.onError(e)
            }
            override fun onNext(o: Any) {
                view.hideLoading()

                when (action) {
                    1 -> {
                        this@KeyPadSettingPresenter.keypadInfo?.keypad?.name = keypadInfo.keypad?.name
                        // 发送刷新
                        EventBus.getDefault().post(RefreshExtDevNameEvent(ExtDevType.KeyPad, this@KeyPadSettingPresenter.keypadInfo?.keypad?.name, this@KeyPadSettingPresenter.keypadInfo?.keypad?.id))
                    }
                    2 -> {
                        this@KeyPadSettingPresenter.keypadInfo?.keypad?.buzzerEnabled = keypadInfo.keypad?.buzzerEnabled
                    }
                    3 -> {
                        this@KeyPadSettingPresenter.keypadInfo?.keypad?.checkTime = keypadInfo.keypad?.checkTime
                    }
                    4 -> {
                        this@KeyPadSettingPresenter.keypadInfo?.keypad?.swipingCardEnabled = keypadInfo.keypad?.swipingCardEnabled
                    }
                    5 -> {
                        this@KeyPadSettingPresenter.keypadInfo?.keypad?.armByKeyEnabled = keypadInfo.keypad?.armByKeyEnabled
                    }
                    6 -> {
                        // isEnabled switch
                        val list = this@KeyPadSettingPresenter.keypadInfo?.keypad?.SetLEDCFG?.TimeCFGList
                        if (!list.isNullOrEmpty()) {
                            // Flips the first time entry locally rather than copying it from the
                            // sent config. A null enabled counts as false and becomes true.
                            val item = this@KeyPadSettingPresenter.keypadInfo?.keypad?.SetLEDCFG?.TimeCFGList!![0]
                            item.timeSegment?.enabled = !(item.timeSegment?.enabled == true)
                            // When the entry is switched on with an empty 00:00 to 00:00 range, it
                            // gets 08:00 to 20:00, so a switched-on entry never keeps that
                            // zero-length range.
                            if (item.timeSegment?.enabled == true && item.timeSegment?.beginTime == "00:00" && item.timeSegment?.endTime == "00:00") {
                                item.timeSegment?.beginTime = "08:00"
                                item.timeSegment?.endTime = "20:00"
                            }
                        }
                    }
                    7 -> {
                        // goto main activity
                        Axiom2MainActivity.start(context, 5)
                    }
                    8 -> {
                        // update time segment
                        if (!beginTime.isNullOrEmpty()) {
                            // The new times come from the presenter's beginTime and endTime
                            // fields, not from the sent keypadInfo.
                            this@KeyPadSettingPresenter.keypadInfo?.keypad?.SetLEDCFG?.TimeCFGList!![0].timeSegment?.beginTime = beginTime
                        }
                        if (!endTime.isNullOrEmpty()) {
                            this@KeyPadSettingPresenter.keypadInfo?.keypad?.SetLEDCFG?.TimeCFGList!![0].timeSegment?.endTime = endTime
                        }
                    }
                    9 -> {
                        // subsystem
                        this@KeyPadSettingPresenter.keypadInfo?.keypad?.subSystem = keypadInfo.keypad?.subSystem
                        // Besides updating the subsystem, posts a refresh event with the value 5.
                        EventBus.getDefault().post(RefreshAX2Event(5))
                    }
                    10 -> {
                        // heartbeat
                        this@KeyPadSettingPresenter.keypadInfo?.keypad?.heartBeatInterval = keypadInfo.keypad?.heartBeatInterval
                    }
                    11 -> {
                        // voice prompt
                        this@KeyPadSettingPresenter.keypadInfo?.keypad?.alarmVoicePromptEnabled = keypadInfo.keypad?.alarmVoicePromptEnabled
                    }
                    12 -> {
                        // mute medical
                        this@KeyPadSettingPresenter.keypadInfo?.keypad?.muteMedicalAlarmEnabled = keypadInfo.keypad?.muteMedicalAlarmEnabled
                    }
                    13->{
                        // armWithoutKeyPassword
                        this@KeyPadSettingPresenter.keypadInfo?.keypad?.armWithoutKeyPasswordEnabled = keypadInfo.keypad?.armWithoutKeyPasswordEnabled
                    }
                }
                // Every action ends here, so the view always shows the held state after a
                // successful save.
                view.showKeypadInfo(this@KeyPadSettingPresenter.keypadInfo, this@KeyPadSettingPresenter.keypadCap, this@KeyPadSettingPresenter.moduleLock)
            }
        })
    }
}
