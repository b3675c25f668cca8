/*
 * Stores each response of the system-configuration request chain on the shared
 * SystemConfigPresenter or in the device caches, choosing the target by response type. The
 * DeviceCap and Time handlers write into presenter.deviceInfo, so it must be set before
 * subscribing, as init does. When the request finishes, loading is hidden and the collected device
 * info is shown.
 */
package com.hikvision.hikconnect.axiom2.setting.system

import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageListResp
import com.hikvision.hikconnect.axiom2.http.bean.DeviceCap
import com.hikvision.hikconnect.axiom2.http.bean.DeviceInfo
import com.hikvision.hikconnect.axiom2.http.bean.SecurityCapResp
import com.hikvision.hikconnect.axiom2.http.bean.Time
import com.hikvision.hikconnect.axiom2.http.bean.UserPermissionListResp
import com.hikvision.hikconnect.axiom2.model.DeviceTimeDSTInfo
import com.hikvision.hikconnect.axiom2.setting.subsystem.model.LanguageInfo
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.CapabilityManager

/**
 * Collects the results of the system configuration requests into the presenter.
 */
class GetDataSubscriber(private val presenter: SystemConfigPresenter, view: BaseContract.View) : Axiom2Subscriber<Any>(view) {
    override fun onRequestFinished() {
        super.onRequestFinished()
        presenter.view.hideLoading()
        // The non-null assertion holds because init returns early, before subscribing, when no
        // stored device info exists.
        presenter.view.showDeviceInfo(presenter.deviceInfo!!)
    }

    override fun onNext(t: Any) {
        when (t) {
            is UserPermissionListResp -> {
                presenter.permissionList = t
            }
            is DeviceInfo -> {
                Axiom2DataManager.getInstance().putDeviceInfo(presenter.deviceId, t)
                // The language label updates as soon as device info arrives; a missing language
                // type leaves the view as it was.
                t.languageType?.value?.let { presenter.view.showLanguage(LanguageInfo(it).displayName) }

            }
            is CloudUserManageListResp -> {
                // 获取用户
                val user = t.list?.firstOrNull { it.cloudUserManage?.userName == Axiom2DataManager.getInstance().cacheKey }?.cloudUserManage
                // This is the first listed account whose user name equals the data manager's cache
                // key, or null when none matches; a null user makes the presenter's permission
                // checks return false.
                presenter.cloudUser = user
            }

            is SecurityCapResp -> {
                presenter.securityCap = t
                CapabilityManager.getInstance().setSecurityCap(presenter.deviceId, t)

            }
            is DeviceCap -> {
                presenter.deviceInfo!!.supportTimeZone = t.isSupportTime
                presenter.deviceInfo!!.daylightSavingTime = if (t.isSupportTimeZone) 1 else 0
            }
            is Time -> {
                val timeZoneInfo = DeviceTimeDSTInfo.parse(t.timeZone)
                val timeZone = timeZoneInfo?.timeZone
                // A null parse result or missing time zone stores code 0, and timeDstInfo becomes
                // null.
                presenter.deviceInfo!!.tzCode = timeZone?.tzCode ?: 0
                presenter.deviceInfo!!.timeDstInfo = timeZoneInfo


            }
        }
    }
}
