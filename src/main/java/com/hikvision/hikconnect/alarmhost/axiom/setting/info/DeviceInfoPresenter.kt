/*
 * Drives the hub's device information screen. At construction it reads the serial number, model
 * and EN-standard flag once from AxiomHubDataManager. It writes time zone and certification
 * standard changes to the device and copies successful changes into the locally saved device
 * status. Capability, permission and current-user fields start null and are filled by
 * NormalDataSubscriber, so the permission checks answer false until that data arrives. Each write
 * shows the waiting dialog first and dismisses it on success and on failure.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.info

import com.ys.ezdatasource.Null
import android.app.Activity
import android.content.Context

import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.alarmhost.axiom.main.AxiomSubscriber
import com.hikvision.hikconnect.alarmhost.axiom.main.BaseAxiomPresenter
import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.data.device.AlarmHostRepository
import com.hikvision.hikconnect.sdk.eventbus.RefreshChannelListViewEvent
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.axiom2.http.bean.CertificationStandardReq.CertificationStandard
import com.hikvision.hikconnect.axiom2.http.bean.CertificationStandardCapResp
import com.hikvision.hikconnect.axiom2.http.bean.CertificationStandardReq
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SecurityCapResp
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SystemManageCapResp
import com.hikvision.hikconnect.axiom2.http.bean.UserInfo
import com.hikvision.hikconnect.axiom2.http.bean.UserPermissionListResp
import com.hikvision.hikconnect.axiom2.http.bean.constant.CertiStandard
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.TimeZoneData
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.restful.YSNetSDK
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import com.ys.devicemgr.DeviceManager

import io.reactivex.Observable

import org.greenrobot.eventbus.EventBus

class DeviceInfoPresenter(internal val deviceView: DeviceInfoContract.View, internal val context: Context) : BaseAxiomPresenter(deviceView), DeviceInfoContract.Presenter {

    /**
     * This cached record is patched and passed to refreshDeviceInfo by saveTimeZone, so it must be
     * set before a successful time zone save reaches the view.
     */
    internal var deviceInfo: DeviceInfoExt? = null
    internal var manageCap: SystemManageCapResp.ManageCap? = null
    internal var securityCap: SecurityCapResp? = null
    internal var certificationCap: CertificationStandardCapResp? = null
    private var isPending: Boolean = false
    internal var userPermissionList: UserPermissionListResp? = null
    internal var currentUser: UserInfo? = null
    internal val deviceSerial: String?
    internal val isHybrid: Boolean
    /**
     * This is a snapshot taken at construction and is not updated after setCertificationStandard,
     * which finishes the screen instead.
     */
    internal var isStandardEnabled: Boolean
    /** Set once the EN notice has been shown; the next tap on the switch changes the standard. */
    internal var enDialogShown = false

    init {
        val data = AxiomHubDataManager.getInstance()
        deviceSerial = data.getDeviceSerial()
        // Reference comparison against the enum constant; the screen fetches a hybrid hub's
        // device info only when its language capability allows firmware upgrades.
        isHybrid = AxiomHubDataManager.getInstance().getDeviceModel() === DeviceModel.AXIOM_HYBRID
        isStandardEnabled = AxiomHubDataManager.getInstance().isEnStandard()
    }

    /**
     * Both deviceSerial and timeZone must be non-null. A null one throws inside the callable, and
     * the failure reaches onError.
     */
    internal fun saveTimeZone(timeZone: TimeZoneData?, daylightSavingTime: Int, timeFormat: Int) {
        deviceView.showWaitingDialog()
        val subscribe = Observable.fromCallable<Boolean> {
            val netSDK = YSNetSDK.getInstance()
            netSDK.configTimeZone(deviceSerial!!, null, timeZone!!.tzCode, timeZone.tzValue,
                    daylightSavingTime, timeFormat)
            // The callable only returns true or throws, so onNext always sees success and every
            // failure takes the onError path.
            true
        }
        subscribeOnMainThread(subscribe, object : AxiomSubscriber<Boolean>(deviceView, true) {
            override fun onNext(success: Boolean) {
                deviceView.dismissWaitingDialog()
                if (success) {
                    // Each field is written only when both statusInfo and its optionals exist.
                    // Save runs whenever statusInfo exists.
                    deviceInfo?.let {
                        it.statusInfo?.let {
                            it.optionals?.apply {
                                tzCode = timeZone!!.tzCode
                            }
                        }
                        it.statusInfo?.let {
                            it.optionals?.apply {
                                this.daylightSavingTime = daylightSavingTime
                            }
                        }
                        it.statusInfo?.let {
                            it.optionals?.apply {
                                this.timeFormat = timeFormat
                            }
                        }
                        it.statusInfo?.save()
                    }
                    deviceView.refreshDeviceInfo(deviceInfo!!)
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                deviceView.dismissWaitingDialog()
            }

            override fun onComplete() {}
        })
    }

    /**
     * Takes the first permission entry whose userID equals the current user's id. A missing list,
     * entry or remote permission gives false.
     */
    internal fun hasUpgradePermission(): Boolean {
        val userPermission = userPermissionList?.list?.firstOrNull { it.userID == currentUser?.id }
        return userPermission?.remotePermission?.upgrade ?: false
    }

    /**
     * This is the same lookup as hasUpgradePermission but reads parameterConfig.
     * NormalDataSubscriber uses it to decide whether an EN-standard hub shows the standard switch.
     */
    internal fun hasParameterConfig(): Boolean {
        val userPermission = userPermissionList?.list?.firstOrNull { it.userID == currentUser?.id }
        return userPermission?.remotePermission?.parameterConfig ?: false
    }


    /**
     * Sends EN or NORMAL to the device, so for example isEn = false sends NORMAL. On success it
     * updates the view, posts a refresh event, saves the new EN flag locally and finishes the
     * screen. Context must be an Activity, since it is cast for both calls.
     */
    internal fun setCertificationStandard(isEn: Boolean) {
        val certificationStandard = CertificationStandard()
        certificationStandard.standard = if (isEn) CertiStandard.EN.name else CertiStandard.NORMAL.name
        val req = CertificationStandardReq()
        req.CertificationStandard = certificationStandard
        deviceView.showWaitingDialog()
        AlarmHostRepository.setCertificationStandard(deviceSerial, req)
                .asyncRemote(object : AxiomAsyncListener<Null?, BaseException>(deviceView) {
                    override fun onFailure(e: BaseException) {
                        deviceView.dismissWaitingDialog()
                        super.onFailure(e)
                    }

                    // Untyped errors are cast to BaseException and routed through onFailure, so
                    // the dialog is dismissed on this path too.
                    override fun onError(e: Any?) {
                        onFailure(e as BaseException)
                    }

                    override fun onSuccess(data: Null?) {
                        deviceView.dismissWaitingDialog()
                        deviceView.showCertificationStandard(isEn)
                        ARouter.getInstance().navigation(ActivityUtilsService::class.java).setFullScreen(context as Activity, true)
                        EventBus.getDefault().post(RefreshChannelListViewEvent())
                        // Reads the device from DeviceManager rather than the deviceInfo field, so
                        // the flag is saved even if that field is null. A missing device skips the
                        // update.
                        val deviceInfoExt = DeviceManager.getDevice(deviceSerial!!).local() as DeviceInfoExt?
                        deviceInfoExt?.statusInfo?.let {
                            it.optionals?.apply {
                                setEnVersion(isEn)
                            }
                        }
                        deviceInfoExt?.statusInfo?.save()
                        (context as Activity).finish()
                    }
                })
    }


}
