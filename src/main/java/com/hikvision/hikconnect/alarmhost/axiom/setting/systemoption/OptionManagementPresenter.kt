/*
 * Presenter for the alarm hub's system-option screen. It holds the cached management settings and
 * capability that NormalDataSubscriber fills in, saves one option or a pair of device times
 * through AlarmHostRepository, and opens a time picker for the sounder or perimeter delay time.
 * Each remote call shows the waiting dialog and dismisses it on success and on failure. Opening a
 * picker first checks CapabilityManager for a cached time capability and fetches one only if none
 * is cached; the picker Intent then carries the current selection and the allowed min and max.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.systemoption

import com.ys.ezdatasource.Null
import android.content.Context
import android.content.Intent
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract
import com.hikvision.hikconnect.alarmhost.axiom.view.TimeSelectActivity
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.data.device.AlarmHostRepository
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.DeviceTimeCapResp
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.DeviceTimeInfo
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SystemManageCapResp
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SystemManageInfo
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import java.io.Serializable

class OptionManagementPresenter(private val context: Context, val view: OptionManagementContract.View) :
    BasePresenter(view), OptionManagementContract.Presenter {

    /**
     * Serial of the hub held by AxiomHubDataManager, read once at construction. It keys every
     * repository call and the capability cache.
     */
    val deviceId: String = AxiomHubDataManager.getInstance().deviceSerial

    /**
     * Both stay null until NormalDataSubscriber receives them. Saves update manage in place, and
     * the view gets showManageInfo with both of them.
     */
    internal var manage: SystemManageInfo.Manage? = null
    internal var manageCap: SystemManageCapResp.ManageCap? = null

    /**
     * On a successful save whose request carries sysVolume, this value, not the one sent, is
     * copied into manage.
     */
    var sysVolume = 0

    /**
     * The request's Manage holds only oneKeyLockEnabled, so the success path in saveSystemManage
     * takes the oneKeyLockEnabled branch. The callback then receives the cached lock state, or
     * false when manage was never loaded.
     */
    fun saveOneKeyLock(enable: Boolean, callback: (Boolean) -> Unit) {
        val info = SystemManageInfo()
        info.manage = SystemManageInfo.Manage()
        val manage = info.manage
        manage?.oneKeyLockEnabled = enable
        saveSystemManage(info, callback)

    }

    /**
     * With a callback the caller handles the result; without one the view is refreshed through
     * showManageInfo with the updated cache.
     */
    internal fun saveSystemManage(info: SystemManageInfo, callback: ((Boolean) -> Unit)? = null) {
        view.showWaitingDialog()
        AlarmHostRepository.setSystemManageInfo(deviceId, info).asyncRemote(object :
            AxiomAsyncListener<Null?, BaseException?>(view as BaseAxiomContract.View){
            override fun onSuccess(result: Null?) {
                view.dismissWaitingDialog()
                // Only one option is saved per request; copy it into the cached settings
                if (info.manage?.sysVolume != null) {
                    manage?.sysVolume = sysVolume
                } else if (info.manage?.wirelessSuperVision != null) {
                    manage?.wirelessSuperVision = info.manage?.wirelessSuperVision
                } else if (info.manage?.zonesfaultArming != null) {
                    manage?.zonesfaultArming = info.manage?.zonesfaultArming
                } else if (info.manage?.systemfaultArming != null) {
                    manage?.systemfaultArming = info.manage?.systemfaultArming
                } else if (info.manage?.disableHostKey != null) {
                    manage?.disableHostKey = info.manage?.disableHostKey
                } else if (info.manage?.wordVoiceEnabled != null) {
                    manage?.wordVoiceEnabled = info.manage?.wordVoiceEnabled
                } else if (info.manage?.disArmAndClearAlarmVoicePrompt != null) {
                    manage?.disArmAndClearAlarmVoicePrompt = info.manage?.disArmAndClearAlarmVoicePrompt
                } else if (info.manage?.oneKeyLockEnabled != null) {
                    manage?.oneKeyLockEnabled = info.manage?.oneKeyLockEnabled
                } else if (info.manage?.tamperLinkageAlarmEnabled != null) {
                    manage?.tamperLinkageAlarmEnabled = info.manage?.tamperLinkageAlarmEnabled
                }
                // Example: saveOneKeyLock(true, cb) succeeds with manage loaded, so cb(true) is
                // called. With manage null, cb(false) is called and showManageInfo is skipped.
                callback?.let {
                    it(manage?.oneKeyLockEnabled?: false)
                } ?: view.showManageInfo(manageCap, manage)
            }

            override fun onFailure(throwable: BaseException?) {
                handleFailure(throwable as BaseException)
            }

            override fun onError(baseException: Any?) {
                handleFailure(baseException as BaseException?)
            }

            // onFailure and onError both lead here, and the base listener's onFailure runs first.
            private fun handleFailure(baseException: BaseException?) {
                super.onFailure(baseException)
                view.dismissWaitingDialog()
                // After a failed volume save, the volume control is set back to the cached value,
                // with no max passed.
                if(info.manage?.sysVolume != null) {
                    view.updateOption(manage?.sysVolume!!, null)
                }
            }
        })
    }

    fun loadTimeCap(type: Int) {
        // The capability is cached per device serial, so later picks for the same device skip the
        // network request.
        val cap = CapabilityManager.getInstance().getDeviceTimeCap(deviceId)
        if (cap != null) {
            dispatchTimeSelect(type, cap)
        } else {
            view.showWaitingDialog()
            AlarmHostRepository.getDeviceTimeCap(deviceId)
                .asyncRemote(object : AxiomAsyncListener<DeviceTimeCapResp?, BaseException?>(null) {
                    override fun onSuccess(result: DeviceTimeCapResp?) {
                        view.dismissWaitingDialog()
                        // Stores whatever the response carried, which may be null.
                        CapabilityManager.getInstance().setDeviceTimeCap(deviceId, result?.deviceTimeCap)
                        // The picker is opened only when the response carries a deviceTimeCap.
                        result?.deviceTimeCap?.let { dispatchTimeSelect(type, it) }
                    }

                    override fun onFailure(throwable: BaseException?) {
                        handleFailure(throwable as BaseException)
                    }

                    override fun onError(baseException: Any?) {
                        handleFailure(baseException as BaseException?);
                    }

                    private fun handleFailure(baseException: BaseException?) {
                        super.onFailure(baseException)
                        view.dismissWaitingDialog()
                    }

                });
        }
    }

    /**
     * Values currently set on the device. NormalDataSubscriber fills them from DeviceTimeInfo, a
     * successful saveDeviceTime overwrites them, and each picker opens with one as its initial
     * selection.
     */
    internal var selectedSounderTime: Int? = null

    internal var selectedPermeterDelayTime: Int? = null

    /**
     * Pending values for saveDeviceTime. A field left null goes into the request as null and is
     * not reported on success.
     */
    internal var sounderTime: Int? = null

    internal var permeterDelayTime: Int? = null

    // type 1 selects the perimeter delay time, anything else the sounder time
    private fun dispatchTimeSelect(type: Int, cap: DeviceTimeCapResp.DeviceTimeCap) {
        if (type == 1) {
            openPermeterDelayTimeSelect(cap)
        } else {
            openSounderTimeSelect(cap)
        }

    }

    /**
     * Opens TimeSelectActivity with the sounder range from the capability, type 3, and request
     * code REQUEST_SOUNDER_TIME_SELECT. A missing range sends null bounds.
     */
    private fun openSounderTimeSelect(cap: DeviceTimeCapResp.DeviceTimeCap) {
        val intent = Intent(context, TimeSelectActivity::class.java)
        intent.putExtra("com.hikvision.hikconnectEXTRA_SELECT_TIME", selectedSounderTime as Serializable?)
        intent.putExtra("com.hikvision.hikconnectEXTRA_RANGE_MIN", cap.sounderTime?.min as Serializable?)
        intent.putExtra("com.hikvision.hikconnectEXTRA_RANGE_MAX", cap.sounderTime?.max as Serializable?)
        intent.putExtra("com.hikvision.hikconnectEXTRA_SELECT_TIME_TYPE", 3)
        view.navigateForResult(intent, REQUEST_SOUNDER_TIME_SELECT)
    }

    /**
     * Works like the sounder picker but uses the perimeter-delay range, type 5, and
     * REQUEST_PERIMETER_DELAY_TIME_SELECT.
     */
    private fun openPermeterDelayTimeSelect(cap: DeviceTimeCapResp.DeviceTimeCap) {
        val intent = Intent(context, TimeSelectActivity::class.java)
        intent.putExtra("com.hikvision.hikconnectEXTRA_SELECT_TIME", selectedPermeterDelayTime as Serializable?)
        intent.putExtra("com.hikvision.hikconnectEXTRA_RANGE_MIN", cap.permeterDelayTime?.min as Serializable?)
        intent.putExtra("com.hikvision.hikconnectEXTRA_RANGE_MAX", cap.permeterDelayTime?.max as Serializable?)
        intent.putExtra("com.hikvision.hikconnectEXTRA_SELECT_TIME_TYPE", 5)
        view.navigateForResult(intent, REQUEST_PERIMETER_DELAY_TIME_SELECT)
    }

    /**
     * Both pending times go out in one DeviceTimeInfo. On success each non-null value is shown to
     * the view and becomes the new selection, so the next picker opens on it.
     */
    fun saveDeviceTime() {
        val info = DeviceTimeInfo()
        info.deviceTime = DeviceTimeInfo.DeviceTime()
        info.deviceTime?.permeterDelayTime = permeterDelayTime
        info.deviceTime?.sounderTime = sounderTime
        view.showWaitingDialog()
        AlarmHostRepository.setDeviceTime(deviceId, info).asyncRemote(object : AxiomAsyncListener<Null?, BaseException?>(view as BaseAxiomContract.View) {
            override fun onSuccess(result: Null?) {
                view.dismissWaitingDialog()
                if (permeterDelayTime != null) {
                    // The view shows the saved time value as a duration.
                    view.showTipResId(permeterDelayTime!!)
                    selectedPermeterDelayTime = permeterDelayTime
                }
                // This check is separate from the perimeter check, so when both values are set
                // both are reported and stored.
                if (sounderTime != null) {
                    view.showMessageResId(sounderTime!!)
                    selectedSounderTime = sounderTime
                }
            }

            override fun onFailure(throwable: BaseException?) {
                handleFailure(throwable as BaseException)
            }

            override fun onError(baseException: Any?) {
                handleFailure(baseException as BaseException?)
            }

            // The selections stay unchanged on failure, so pickers keep opening on the values last
            // read from or saved to the device.
            private fun handleFailure(baseException: BaseException?) {
                super.onFailure(baseException)
                view.dismissWaitingDialog()
            }
        })
    }

    companion object {
        /**
         * These request codes identify which picker returned a result.
         */
        private const val REQUEST_SOUNDER_TIME_SELECT = 1001

        private const val REQUEST_PERIMETER_DELAY_TIME_SELECT = 1002

        @JvmStatic
        internal fun notifyVolumeRange(me: OptionManagementPresenter) {
            if(me.manageCap != null && me.manage != null) {
                me.manage?.sysVolume?.let {
                    me
                        .view
                        .updateOption(
                            it,
                            me
                                .manageCap
                                ?.sysVolume
                                ?.max?.toInt()
                        )
                }
            }
        }
    }

}
