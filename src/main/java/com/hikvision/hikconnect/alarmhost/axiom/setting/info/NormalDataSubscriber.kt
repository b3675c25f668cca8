/*
 * Receives the screen's loaded values, each wrapped in an Optional, and routes them by type.
 * Battery, communication and language go to the view, while device info, capabilities, users and
 * permissions are cached in the managers and presenter fields. An empty Optional or an unlisted
 * type is ignored. Completion and error both dismiss the dialog and may resolve the current user,
 * but only completion may show the standard switch.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.info

import com.google.common.base.Optional
import com.hikvision.hikconnect.alarmhost.axiom.main.AxiomSubscriber
import com.hikvision.hikconnect.alarmhost.axiom.model.LanguageInfo
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.axiom2.http.bean.BatteryStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.CertificationStandardCapResp
import com.hikvision.hikconnect.axiom2.http.bean.CommunicationResp
import com.hikvision.hikconnect.axiom2.http.bean.DeviceInfo
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SecurityCapResp
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SystemManageCapResp
import com.hikvision.hikconnect.axiom2.http.bean.UserList
import com.hikvision.hikconnect.axiom2.http.bean.UserPermissionListResp
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager

class NormalDataSubscriber(private val presenter: DeviceInfoPresenter) : AxiomSubscriber<Optional<*>>() {

    override fun onNext(optional: Optional<*>) {
        val data = optional.orNull()
        when (data) {
            is BatteryStatusResp -> {
                // Only the first battery's percentage is shown. A null or empty list leaves the
                // view unchanged.
                if (!data.BatteryList.isNullOrEmpty()) {
                    presenter.deviceView.showBatteryLevel(data.BatteryList[0].Battery.percent)
                }
            }
            is CommunicationResp -> {
                presenter.deviceView.showCommunicationStatus(data.CommuniStatus)
            }
            is DeviceInfo -> {
                AxiomHubDataManager.getInstance().setDeviceInfo(presenter.deviceSerial, data)
                data.languageType?.value?.let { presenter.deviceView.showLanguage(LanguageInfo(it, false).capitalName) }
            }

            is SystemManageCapResp -> {
                CapabilityManager.getInstance().setSystemManageCap(presenter.deviceSerial, data.manageCap)
                presenter.manageCap = data.manageCap
            }
            is UserList -> {
                AxiomHubDataManager.getInstance().setUserList(presenter.deviceSerial, data)
            }
            is SecurityCapResp -> {
                presenter.securityCap = data
                CapabilityManager.getInstance().setSecurityCap(presenter.deviceSerial, data)
            }
            is UserPermissionListResp -> {
                presenter.userPermissionList = data
                AxiomHubDataManager.getInstance().setUserPermissionList(presenter.deviceSerial, data)
            }
            is CertificationStandardCapResp -> {
                presenter.certificationCap = data
                CapabilityManager.getInstance().setCertificationStandardCap(presenter.deviceSerial, data)
            }

        }
    }

    override fun onComplete() {
        super.onComplete()
        presenter.deviceView.dismissWaitingDialog()
        // The current user needs securityCap, so it is resolved only at the end. keyIterateNum
        // falls back to 100 when the capability omits it.
        if (presenter.isStandardEnabled && presenter.securityCap != null) {
            presenter.currentUser = AxiomHubDataManager.getInstance()?.getUserInfo(presenter.deviceSerial,
                    presenter.securityCap?.keyIterateNum ?: 100)
        }
        // This reads as (enabled and parameterConfig) or not enabled. A non-EN hub always
        // qualifies, while an EN hub qualifies only with parameter configuration permission.
        if (presenter.isStandardEnabled && presenter.hasParameterConfig() || !presenter.isStandardEnabled) {
            // The elvis operator binds tighter than >=, so a missing capability counts as 0. Two
            // options show the switch, while one or none hides it.
            if (presenter.certificationCap?.CertificationStandardCap?.standard?.opt?.size ?: 0 >= 2) {
                presenter.deviceView.showCertificationStandard(presenter.isStandardEnabled)
            }
        }
    }

    override fun onError(e: Throwable) {
        presenter.deviceView.dismissWaitingDialog()
        if (presenter.isStandardEnabled && presenter.securityCap != null) {
            presenter.currentUser = AxiomHubDataManager.getInstance()?.getUserInfo(presenter.deviceSerial,
                    presenter.securityCap?.keyIterateNum ?: 100)
        }
        // Unlike onComplete, an error never shows the certification standard switch.
        super.onError(e)
    }


}
