/*
 * Backs the option management screen: it loads system management, device time and external device
 * data for the current serial and keeps them in internal fields that NormalDataSubscriber fills.
 * Each save shows loading, sends one request through Axiom2HttpUtil and, on success, patches the
 * cached object and redraws only the affected panel. Time values are picked in TimeSelectActivity,
 * which opens with the current selection and the capability's min and max. That capability is
 * taken from CapabilityManager when cached and fetched otherwise. sounderTime and
 * permeterDelayTime hold what saveDeviceTime sends, and the selected* fields hold what the device
 * last confirmed.
 */
package com.hikvision.hikconnect.axiom2.setting.system.fragment

import io.reactivex.Observable
import android.content.Context
import android.content.Intent
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BasePresenter
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.DeviceTimeCapResp
import com.hikvision.hikconnect.axiom2.http.bean.DeviceTimeInfo
import com.hikvision.hikconnect.axiom2.http.bean.ExDeviceCommonCapResp
import com.hikvision.hikconnect.axiom2.http.bean.ExDeviceCommonResp
import com.hikvision.hikconnect.axiom2.http.bean.SystemManageCapResp
import com.hikvision.hikconnect.axiom2.http.bean.SystemManageInfo
import com.hikvision.hikconnect.axiom2.setting.subsystem.TimeSelectActivity
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.CapabilityManager

class OptionManagementPresenter(
    private val context: Context,
    internal val view: OptionManagementContract.View
) : BasePresenter(view), OptionManagementContract.Presenter {

    /**
     * Written into the cached manage object when a save request carries sysVolume. The request's
     * own sysVolume value is not read.
     */
    internal var sysVolume = 0
    /**
     * Serial read once in init. Every request and capability cache entry in this class is keyed by
     * it.
     */
    internal val deviceId: String
    internal var manageCap: SystemManageCapResp.ManageCap? = null
    internal var exDeviceCap: ExDeviceCommonCapResp.ExDeviceCap? = null
    internal var manage: SystemManageInfo.Manage? = null
    internal var sounderTime: Int? = null
    internal var selectedSounderTime: Int? = null
    internal var permeterDelayTime: Int? = null
    internal var selectedPermeterDelayTime: Int? = null
    internal var exDevice: ExDeviceCommonResp.ExDevice? = null

    init {
        deviceId = Axiom2DataManager.getInstance().getSerialNo()
    }

    internal fun saveSystemManage(info: SystemManageInfo) {
        view.showLoadingDefault()
        subscribe2(Axiom2HttpUtil.setSystemManage(deviceId, info),
            object : Axiom2Subscriber<Any>(view) {
                override fun onNext(t: Any) {
                    view.hideLoading()
                    val infoManage = info.manage
                    // manage is null if the initial load never delivered it. The ?. calls then
                    // skip the patch, and the redraw below gets null.
                    val currentManage = manage
                    // Only the first field set in the request is copied into the cached info
                    when {
                        infoManage?.sysVolume != null -> currentManage?.sysVolume = sysVolume
                        infoManage?.wirelessSuperVision != null -> currentManage?.wirelessSuperVision = infoManage.wirelessSuperVision
                        infoManage?.zonesfaultArming != null -> currentManage?.zonesfaultArming = infoManage.zonesfaultArming
                        infoManage?.systemfaultArming != null -> currentManage?.systemfaultArming = infoManage.systemfaultArming
                        infoManage?.mandatoryArmEnabled != null -> currentManage?.mandatoryArmEnabled = infoManage.mandatoryArmEnabled
                        infoManage?.wordVoiceEnabled != null -> currentManage?.wordVoiceEnabled = infoManage.wordVoiceEnabled
                        infoManage?.disArmAndClearAlarmVoicePrompt != null -> currentManage?.disArmAndClearAlarmVoicePrompt = infoManage.disArmAndClearAlarmVoicePrompt
                        infoManage?.tamperLinkageAlarmEnabled != null -> currentManage?.tamperLinkageAlarmEnabled = infoManage.tamperLinkageAlarmEnabled
                        infoManage?.oneKeyLockEnabled != null -> currentManage?.oneKeyLockEnabled = infoManage.oneKeyLockEnabled
                        infoManage?.faultMixedAutoArmEnabled != null -> currentManage?.faultMixedAutoArmEnabled = infoManage.faultMixedAutoArmEnabled
                    }
                    // Redraws from the cached objects rather than from the request, so fields the
                    // request left null keep their loaded values.
                    view.showManageInfo(manageCap, manage)
                }

                // Hides loading again when the stream ends. This also covers a stream that
                // finishes without emitting.
                override fun onComplete() {
                    view.hideLoading()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.hideLoading()
                }
            })
    }

    internal fun saveExDeviceCommon(resp: ExDeviceCommonResp) {
        view.showLoadingDefault()
        subscribe2(Axiom2HttpUtil.setExDeviceCommonCfg(deviceId, resp),
            object : Axiom2Subscriber<Any>(view) {
                override fun onNext(t: Any) {
                    val respDevice = resp.exDevice
                    val device = exDevice
                    // Only the first non-null field is copied. A request that sets both
                    // heartBeatInterval and exCommPacketLoss updates only heartBeatInterval in the
                    // cache.
                    when {
                        respDevice?.heartBeatInterval != null -> device?.heartBeatInterval = respDevice.heartBeatInterval
                        respDevice?.exCommPacketLoss != null -> device?.exCommPacketLoss = respDevice.exCommPacketLoss
                    }
                    view.showExDeviceInfo(exDeviceCap, exDevice)
                }

                // Loading is hidden here rather than in onNext or onError.
                override fun onRequestFinished() {
                    super.onRequestFinished()
                    view.hideLoading()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })
    }

    /**
     * Loads the system management settings and capability, the device times and the common
     * external device settings and capability; NormalDataSubscriber draws them once all arrived.
     */
    fun getNormalData() {
        view.showLoadingDefault()
        // concat subscribes to each request only after the previous one completes, so they run in
        // this order. An error ends the sequence and skips the rest.
        subscribe2(Observable.concat<Any>(listOf(Axiom2HttpUtil.getSystemManageCap(deviceId),
                Axiom2HttpUtil.getSystemManage(deviceId),
                Axiom2HttpUtil.getDeviceTime(deviceId),
                Axiom2HttpUtil.getExDeviceCommonCfgCap(deviceId),
                Axiom2HttpUtil.getExDeviceCommonCfg(deviceId))), NormalDataSubscriber(this, view))
    }

    override fun loadDeviceTimeCap(type: Int) {
        // With a cached capability the picker opens without any request.
        val cap = CapabilityManager.getInstance().getDeviceTimeCap(deviceId)
        if (cap != null) {
            dispatchTimeSelect(type, cap)
        } else {
            view.showLoadingDefault()
            subscribe2(Axiom2HttpUtil.getDeviceTimeCap(deviceId),
                object : Axiom2Subscriber<Any>(view) {
                    override fun onNext(t: Any) {
                        // The cast expects a DeviceTimeCapResp. Any other response type throws
                        // ClassCastException here.
                        val resp = t as DeviceTimeCapResp
                        view.hideLoading()
                        CapabilityManager.getInstance().setDeviceTimeCap(deviceId, resp.deviceTimeCap)
                        // The picker is opened only when the response carries a capability.
                        resp.deviceTimeCap?.let { dispatchTimeSelect(type, it) }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.hideLoading()
                    }
                })
        }
    }

    // Type 1 selects the perimeter delay time, anything else the sounder time
    private fun dispatchTimeSelect(type: Int, cap: DeviceTimeCapResp.DeviceTimeCap) {
        when (type) {
            1 -> startPermeterDelaySelect(cap)
            else -> startSounderTimeSelect(cap)
        }
    }

    private fun startSounderTimeSelect(cap: DeviceTimeCapResp.DeviceTimeCap) {
        val intent = Intent(context, TimeSelectActivity::class.java)
        // Both the preselected time and the range limits may be null and are put into the intent
        // as they are.
        intent.putExtra("com.hikvision.hikconnectEXTRA_SELECT_TIME", selectedSounderTime)
        intent.putExtra("com.hikvision.hikconnectEXTRA_RANGE_MIN", cap.sounderTime?.min)
        intent.putExtra("com.hikvision.hikconnectEXTRA_RANGE_MAX", cap.sounderTime?.max)
        intent.putExtra(
            "com.hikvision.hikconnectEXTRA_SELECT_TIME_TYPE",
            3
        )
        // Request code 1002 here and 1001 in the perimeter picker let the two results be told
        // apart.
        view.startOptionActivity(intent, 1002)
    }

    private fun startPermeterDelaySelect(cap: DeviceTimeCapResp.DeviceTimeCap) {
        val intent = Intent(context, TimeSelectActivity::class.java)
        intent.putExtra("com.hikvision.hikconnectEXTRA_SELECT_TIME", selectedPermeterDelayTime)
        intent.putExtra("com.hikvision.hikconnectEXTRA_RANGE_MIN", cap.permeterDelayTime?.min)
        intent.putExtra("com.hikvision.hikconnectEXTRA_RANGE_MAX", cap.permeterDelayTime?.max)
        intent.putExtra(
            "com.hikvision.hikconnectEXTRA_SELECT_TIME_TYPE",
            5
        )
        view.startOptionActivity(
            intent,
            1001
        )
    }

    internal fun saveDeviceTime() {
        // Both times are sent in one request, including one that is still null.
        val info = DeviceTimeInfo()
        info.deviceTime = DeviceTimeInfo.DeviceTime()
        info.deviceTime?.permeterDelayTime = permeterDelayTime
        info.deviceTime?.sounderTime = sounderTime
        view.showLoadingDefault()
        subscribe2(Axiom2HttpUtil.setDeviceTime(deviceId, info),
            object : Axiom2Subscriber<Any>(view) {
                override fun onNext(t: Any) {
                    view.hideLoading()
                    val permeter = permeterDelayTime
                    val sounder = sounderTime
                    // Only non-null values become the new selection, so the next picker opens at
                    // the saved value.
                    if (permeter != null) {
                        view.hideOption(permeter)
                        selectedPermeterDelayTime = permeter
                    }
                    if (sounder != null) {
                        view.showErrorMessage(sounder)
                        selectedSounderTime = sounder
                    }
                }

                override fun onComplete() {
                    view.hideLoading()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.hideLoading()
                }
            })
    }

    internal fun applySysVolume() {
        if (manageCap != null && manage != null) {
            // Example: sysVolume 5 with a capability range max of 10 calls showOptionValue(5, 10).
            // A capability without a sysVolume range gives max null. A null volume shows nothing.
            val volume = manage!!.sysVolume
            var max: Int? = null
            if (volume != null) {
                if (manageCap != null) {
                    max = manageCap!!.sysVolume?.max
                }
                view.showOptionValue(volume, max)
            }
        }
    }

}
