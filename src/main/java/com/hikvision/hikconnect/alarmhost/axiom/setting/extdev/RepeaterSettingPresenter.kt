/*
 * Drives the repeater settings screen: it loads the repeater's capability (from the cache, or over
 * the network when none is cached) and the hub's repeater list, keeps the entry whose id matches
 * the shown device, then fills the view. Rename, delete and offline-time edits each set the shared
 * action field and call saveRepeaterConfig. That method builds one request, and on success it
 * applies the local update chosen by the action value it reads then. loadDeviceInfo must run
 * first, because every other path dereferences deviceInfo with !!.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.google.common.base.Optional
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.main.AxiomSubscriber
import com.hikvision.hikconnect.alarmhost.axiom.main.BaseAxiomPresenter
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.alarmhost.axiom.view.ModifyNameActivity
import com.hikvision.hikconnect.sdk.data.device.AlarmHostRepository
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.axiom2.http.bean.BaseResponseStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.ConfigRepeaterInfo
import com.hikvision.hikconnect.axiom2.http.bean.RepeaterCapResp
import com.hikvision.hikconnect.axiom2.http.bean.RepeaterCapabilityResp
import com.hikvision.hikconnect.axiom2.http.bean.RepeaterInfo
import com.hikvision.hikconnect.axiom2.http.bean.RepeaterResp
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.ExtDeviceType
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.axiom.AxiomExtDeviceInfo
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import io.reactivex.Observable
import java.io.Serializable
import com.ys.ezdatasource.Null

/**
 * description：中继器业务层代理
 */
class RepeaterSettingPresenter(private val context: Context, private val view: ExtDeviceSettingContract.View) : BaseAxiomPresenter(view), ExtDeviceSettingContract.Presenter {
    /**
     * Set only by loadDeviceInfo; the rename, delete, save and refresh paths assert it is
     * non-null.
     */
    private var deviceInfo: AxiomExtDeviceInfo? = null
    /**
     * Taken from the CapabilityManager cache or filled by the capability response; supplies the
     * name length range and the checkTime range.
     */
    private var repeaterCap: RepeaterCapResp? = null
    private var newName: String? = null
    /**
     * The three codes are stored in action; they pick both which fields the request carries and
     * which local update runs after success.
     */
    private val renameCode = 1
    private val deleteCode = 2
    private val checkTimeCode = 3
    /**
     * Recomputed in refreshView as whether the capability defines a name range, and passed with
     * every name shown.
     */
    private var hasCustomName:Boolean = false
    /**
     * The repeater list entry with the same id as deviceInfo; it stays null when none matches,
     * which hides the offline time.
     */
    private var configInfo: ConfigRepeaterInfo? = null

    private var action: Int = 0
    /**
     * Null until an hour is picked; it is sent in the request and shown after success.
     */
    private var checkTime: Int? = null

    /**
     * Read once at construction, so every request in this presenter targets the same hub.
     */
    private val hubSerial = AxiomHubDataManager.getInstance().getDeviceSerial()


    override fun onOfflineTimeClick() {
        // When no capability is loaded, the picker falls back to a range of 1 to 24.
        val min = repeaterCap?.checkTime?.min ?: 1
        val max = repeaterCap?.checkTime?.max ?: 24
        val curCheckTime = configInfo?.Repeater?.checkTime
        view.showHourPicker(min, max, curCheckTime)
    }

    override fun onHourSelected(hour: Int) {
        val min = repeaterCap?.checkTime?.min ?: 1
        // The picked value is treated as an offset from min, so with min 2 a value of 3 sends a
        // checkTime of 5.
        checkTime = hour + min
        action = checkTimeCode
        saveRepeaterConfig()
    }


    /**
     * 中继器设备名称点击事件
     */
    override fun onDeviceNameClick() {
        val intent = Intent(context, ModifyNameActivity::class.java)
        intent.putExtra("com.hikvision.hikconnectEXTRA_WIRELESS_DEVICE_NAME", deviceInfo!!.name)
        // The cast selects the Serializable overload of putExtra; the extra is null when no
        // capability is loaded.
        intent.putExtra("com.hikvision.hikconnectEXTRA_RANGE_MIN", repeaterCap?.name?.min as Serializable?)
        intent.putExtra("com.hikvision.hikconnectEXTRA_RANGE_MAX", repeaterCap?.name?.max as Serializable?)
        view.launchIntentForResult(intent, 1001)
    }


    /**
     * 跟新中继器名称
     */
    override fun updateDeviceName(name: String) {
        newName = name
        action = renameCode
        saveRepeaterConfig()
    }

    override fun deleteDevice() {
        action = deleteCode
        saveRepeaterConfig()
    }

    /**
     * 加载中继器设备信息
     */
    override fun loadDeviceInfo(deviceInfo: AxiomExtDeviceInfo) {
        this.deviceInfo = deviceInfo
        view.showWaitingDialog()
        val observables = mutableListOf<Observable<*>>()
        // A cached capability skips its request, so the merge then holds only the info request.
        repeaterCap = CapabilityManager.getInstance().getRepeaterCap(hubSerial)
        if (repeaterCap == null) {
            observables.add(AlarmHostRepository.getRepeaterCapability(hubSerial).rxGet())
        }
        observables.add(AlarmHostRepository.getRepeaterInfo(hubSerial).rxGet())

        // Emissions from the merged sources arrive in either order; onNext sorts them by response
        // type, and onComplete runs after all of them end.
        val observable = Observable.merge(observables)
        subscribeOnMainThread(observable, object : AxiomSubscriber<Any?>(view, true) {
            override fun onNext(o: Any) {

                // Each item is an Optional of a response; an empty one yields null, which matches
                // neither branch and is ignored.
                val baseResp = (o as Optional<*>).orNull() as BaseResponseStatusResp?
                if (baseResp is RepeaterCapabilityResp) {
                    repeaterCap = baseResp.RepeaterCap
                    CapabilityManager.getInstance().setRepeaterCap(hubSerial, repeaterCap)
                    return
                }

                if (baseResp is RepeaterResp) {
                    configInfo = baseResp.list.find {
                        val id = it.Repeater.id
                        val info = this@RepeaterSettingPresenter.deviceInfo
                        info != null && id == info.id
                    }
                    return
                }

            }

            override fun onComplete() {
                super.onComplete()
                view.dismissWaitingDialog()
                refreshView()
            }

            // On error the view is still refreshed with whatever loaded before the failure.
            override fun onError(e: Throwable) {
                super.onError(e)
                view.dismissWaitingDialog()
                refreshView()
            }
        })

    }

    /**
     * 保存中继器配置
     */
    private fun saveRepeaterConfig() {
        // A fresh config is built on each save, so it carries only the id plus the fields the
        // current action sets.
        val config = ConfigRepeaterInfo()
        config.Repeater = RepeaterInfo()
        config.Repeater.id = deviceInfo!!.id
        when (action) {
            //rename
            renameCode -> {
                config.Repeater.related = true
                config.Repeater.seq = deviceInfo!!.seq
                config.Repeater.name = newName
            }
            //delete device
            deleteCode -> {
                // Deletion is sent as an unrelated repeater, with no seq, name or checkTime.
                config.Repeater.related = false
            }
            checkTimeCode -> {
                config.Repeater.related = true
                config.Repeater.seq = deviceInfo!!.seq
                config.Repeater.checkTime = checkTime
            }
        }
        view.showWaitingDialog()
        AlarmHostRepository.setRepeaterConfig(hubSerial, deviceInfo!!.id, config)
                .asyncRemote(object : AxiomAsyncListener<Null?, BaseException>(view) {
                    override fun onError(e: BaseException) {
                        super.onError(e)
                        view.dismissWaitingDialog()
                    }

                    override fun onSuccess(t: Null?) {
                        view.dismissWaitingDialog()
                        (context as Activity).setResult(Activity.RESULT_OK)
                        when (action) {
                            renameCode -> {
                                deviceInfo?.name=newName
                                view.showDeviceName(newName!!, hasCustomName)
                                AxiomHubDataManager.getInstance().updateExtDeviceName(deviceInfo!!.deviceType, deviceInfo!!.id, newName!!)
                            }
                            deleteCode -> {
                                // The device is removed from the hub cache before the screen
                                // closes.
                                AxiomHubDataManager.getInstance().removeExtDevice(ExtDeviceType.Repeaters,deviceInfo!!.id)
                                view.showToast(R.string.delete_success)
                                (context as Activity).finish()
                            }
                            checkTimeCode -> {
                                // Updates the loaded config so the next picker opens at the new
                                // value.
                                configInfo?.Repeater?.checkTime = checkTime
                                view.showOfflineTime(checkTime)
                            }
                        }
                    }
                })

    }

    /**
     * 显示设备信息
     */
    private fun refreshView() {
        view.showDeviceInfo(deviceInfo!!)
        // An empty or null name falls back to the generic repeater label.
        val name = if (TextUtils.isEmpty(deviceInfo?.name)) {
            context.getString(R.string.repeaters)
        } else {
            deviceInfo?.name
        }
        hasCustomName = repeaterCap?.name != null
        view.showDeviceName(name!!, hasCustomName)
        view.showSerialNumber(deviceInfo?.seq)
        view.showConnectStatus(deviceInfo!!.linkType, deviceInfo!!.signal)
        view.showDeleteButton()

        // The offline time shows only when both the capability and the loaded config carry a
        // checkTime.
        repeaterCap?.checkTime?:return
        configInfo?.Repeater?.checkTime?:return
        view.showOfflineTime(configInfo?.Repeater?.checkTime)
    }
}
