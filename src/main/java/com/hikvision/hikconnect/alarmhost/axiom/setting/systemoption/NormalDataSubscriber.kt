/*
 * Copies the results of a system-options load into the presenter and updates the view when the
 * stream ends. Each item arrives wrapped in a Guava Optional. Management settings, management
 * capability and device times each go into presenter fields, and the capability is also cached in
 * CapabilityManager under the device serial. Completion pushes the volume range and management
 * info to the view, and the waiting dialog is dismissed on both completion and error.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.systemoption

import com.google.common.base.Optional
import com.hikvision.hikconnect.alarmhost.axiom.main.AxiomSubscriber
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.DeviceTimeInfo
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SystemManageCapResp
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SystemManageInfo

internal class NormalDataSubscriber(private val presenter: OptionManagementPresenter) : AxiomSubscriber<Any?>() {

    override fun onNext(o: Any) {
        // An absent Optional gives null, which matches none of the branches and is ignored.
        val t = (o as Optional<*>).orNull()
        if (t is SystemManageInfo) {
            presenter.manage = t.manage
        } else if (t is SystemManageCapResp) {
            CapabilityManager.getInstance().setSystemManageCap(presenter.deviceId, t.manageCap)
            presenter.manageCap = t.manageCap
        } else if (t is DeviceTimeInfo) {
            if (t.deviceTime?.permeterDelayTime != null) {
                presenter.selectedPermeterDelayTime = t.deviceTime?.permeterDelayTime
            }
            if (t.deviceTime?.sounderTime != null) {
                presenter.selectedSounderTime = t.deviceTime?.sounderTime
            }
            presenter.view.showDeviceTime(t)
        }
    }

    override fun onComplete() {
        super.onComplete()
        OptionManagementPresenter.notifyVolumeRange(presenter)
        presenter.view.showManageInfo(presenter.manageCap, presenter.manage)
        presenter.view.dismissWaitingDialog()
    }

    override fun onError(t: Throwable) {
        super.onError(t)
        // After a failure the view is refreshed only if both the settings and the capability
        // arrived before the error.
        if (presenter.manage != null && presenter.manageCap != null) {
            OptionManagementPresenter.notifyVolumeRange(presenter)
            presenter.view.showManageInfo(presenter.manageCap, presenter.manage)
        }
        presenter.view.dismissWaitingDialog()

    }
}
