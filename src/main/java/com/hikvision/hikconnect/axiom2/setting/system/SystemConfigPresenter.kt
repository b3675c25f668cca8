/*
 * Backs the system configuration screen. init loads a stored HCDeviceInfo and chains the device
 * requests, and GetDataSubscriber writes their results into this presenter's fields. The
 * permission checks read those fields, and configTimeZone reads deviceInfo. configTimeZone sends a
 * time-zone setting through Axiom2Service and, on success, copies it into the cached device info
 * and the service's stored time-zone data before refreshing the view.
 */
package com.hikvision.hikconnect.axiom2.setting.system

import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import android.content.Context

import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.axiom2.arouter.Axiom2Service
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BasePresenter
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManage
import com.hikvision.hikconnect.axiom2.http.bean.SecurityCapResp
import com.hikvision.hikconnect.axiom2.http.bean.UserPermissionListResp
import com.hikvision.hikconnect.axiom2.model.HCDeviceInfo
import com.hikvision.hikconnect.axiom2.model.HCTimeZoneInfo
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager

import io.reactivex.Observable

import java.util.concurrent.Callable

class SystemConfigPresenter(val view: SystemConfigContract.View, val context: Context) : BasePresenter(view), SystemConfigContract.Presenter {

    internal var deviceInfo: HCDeviceInfo? = null
    internal var permissionList: UserPermissionListResp? = null
    /**
     * The serial number is read once when the presenter is created, and the requests and cache
     * writes here use it.
     */
    internal var deviceId = Axiom2DataManager.getInstance().serialNo
    internal var cloudUser: CloudUserManage? = null
    internal var securityCap: SecurityCapResp? = null
    internal var initFlag = Axiom2DataManager.getInstance().isDirty

    fun configTimeZone(timeZoneInfo: HCTimeZoneInfo?, dstValue: Int, alarmValue: Int) {
        this.view.showLoadingDefault()

        // The service call runs inside fromCallable, so any exception it throws, including one
        // from a null timeZoneInfo, goes to onError instead of onNext; true is emitted only after
        // the call returns.
        val requestObservable = Observable.fromCallable(Callable {
            ARouter.getInstance().navigation(Axiom2Service::class.java).configDeviceTimeZone(deviceId, null, timeZoneInfo!!.tzCode, timeZoneInfo!!.tzValue, dstValue, alarmValue)
            true
        })

        subscribe2(requestObservable, object : Axiom2Subscriber<Any>(this.view, true) {
            override fun onNext(t: Any) {
                // Only true can arrive here, because the callable emits nothing else.
                val result = t as Boolean
                this@SystemConfigPresenter.view.hideLoading()
                if (result) {
                    // Keep the cached device info and the stored time zone in sync with the device
                    deviceInfo?.run {
                        tzCode = timeZoneInfo!!.tzCode
                        this@SystemConfigPresenter.deviceInfo?.daylightSavingTime = dstValue
                        this@SystemConfigPresenter.deviceInfo?.alarmCount = alarmValue
                        ARouter.getInstance().navigation(Axiom2Service::class.java).saveTimeZoneInfo(this@SystemConfigPresenter.deviceId, timeZoneInfo!!.tzCode, dstValue, alarmValue)
                    }
                    this@SystemConfigPresenter.view.showDeviceInfo(this@SystemConfigPresenter.deviceInfo!!)
                }
            }

            // This is left empty without calling super, so the base class completion handling does
            // not run for this request.
            override fun onComplete() {
            }

            override fun onError(throwable: Throwable) {
                super.onError(throwable)
                this@SystemConfigPresenter.view.hideLoading()
            }
        })

    }

    /**
     * Finds the permission entry whose userID equals the cloud user's id and reads its
     * parameterConfig flag; the result is false when the permission list, a matching entry or the
     * flag is missing.
     */
    fun hasRemotePermission(): Boolean =
            permissionList?.list?.firstOrNull { it.userID == cloudUser?.id }?.remotePermission?.parameterConfig ?: false

    /**
     * Same lookup as hasRemotePermission, for the remote upgrade right.
     */
    fun hasRemoteUpgrade(): Boolean =
            permissionList?.list?.firstOrNull { it.userID == cloudUser?.id }?.remotePermission?.upgrade ?: false

    /**
     * Starts from the stored device info and loads the permissions, device info, users, security
     * and device capabilities and the device time; GetDataSubscriber shows them once all arrived.
     */
    fun init() {
        // The Elvis return means no loading indicator and no requests when the service has no
        // stored device info.
        deviceInfo = ARouter.getInstance().navigation(Axiom2Service::class.java).getHCDeviceInfo(deviceId) ?: return
        view.showLoadingDefault()
        // concat subscribes to each request only after the previous one completes, so responses
        // reach GetDataSubscriber in this order.
        subscribe2(Observable.concat<Any>(listOf(
                Axiom2HttpUtil.getUserPermissionList(deviceId),
                Axiom2HttpUtil.getDeviceInfo(deviceId),
                Axiom2HttpUtil.getCloudUserManageList(deviceId),
                Axiom2HttpUtil.getSecurityCap(deviceId),
                Axiom2HttpUtil.getDeviceCap(deviceId),
                Axiom2HttpUtil.getTime(deviceId))), GetDataSubscriber(this, view))
    }
}
