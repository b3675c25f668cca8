/*
 * Takes the responses of the combined option load one at a time and sorts each by its type into
 * the presenter's fields. The system management and external device capabilities are also cached
 * under deviceId in CapabilityManager. Device time is the only response drawn at once. The
 * management and external device panels are drawn from the stored fields when the stream ends. The
 * loading indicator is hidden whether the stream completes or fails.
 */
package com.hikvision.hikconnect.axiom2.setting.system.fragment

import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.http.bean.DeviceTimeInfo
import com.hikvision.hikconnect.axiom2.http.bean.ExDeviceCommonCapResp
import com.hikvision.hikconnect.axiom2.http.bean.ExDeviceCommonResp
import com.hikvision.hikconnect.axiom2.http.bean.SystemManageCapResp
import com.hikvision.hikconnect.axiom2.http.bean.SystemManageInfo
import com.hikvision.hikconnect.axiom2.util.CapabilityManager

/**
 * Stores each loaded option result in the presenter and refreshes the view when loading ends.
 */

internal class NormalDataSubscriber(
    private val presenter: OptionManagementPresenter,
    view: BaseContract.View
) : Axiom2Subscriber<Any>(view) {

    /**
     * Responses of any other type are ignored. A type that appears twice overwrites the earlier
     * value.
     */
    override fun onNext(t: Any) {
        if (t is SystemManageInfo) {
            presenter.manage = t.manage
        } else if (t is SystemManageCapResp) {
            CapabilityManager.getInstance().setSystemManageCap(presenter.deviceId, t.manageCap)
            presenter.manageCap = t.manageCap
        } else if (t is DeviceTimeInfo) {
            // A missing value keeps the earlier selection, so a response without sounderTime
            // leaves a sounder choice already held untouched.
            if (t.deviceTime?.permeterDelayTime != null) {
                presenter.selectedPermeterDelayTime = t.deviceTime?.permeterDelayTime
            }
            if (t.deviceTime?.sounderTime != null) {
                presenter.selectedSounderTime = t.deviceTime?.sounderTime
            }
            presenter.view.showDeviceTime(t)
        } else if (t is ExDeviceCommonCapResp) {
            CapabilityManager.getInstance().setExDeviceCap(presenter.deviceId, t.exDeviceCap)
            presenter.exDeviceCap = t.exDeviceCap
        } else if (t is ExDeviceCommonResp) {
            presenter.exDevice = t.exDevice
        }
    }

    /**
     * Runs only after all five responses have been handled, so each panel is drawn even when a
     * response carried a null capability or setting.
     */
    override fun onComplete() {
        super.onComplete()
        presenter.applySysVolume()
        presenter.view.showManageInfo(presenter.manageCap, presenter.manage)
        presenter.view.showExDeviceInfo(presenter.exDeviceCap, presenter.exDevice)
        presenter.view.hideLoading()
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        // The requests run in sequence, with management capability and settings first, so a later
        // failure can leave these two set. Each panel is drawn only when both of its halves
        // arrived.
        if (presenter.manage != null && presenter.manageCap != null) {
            presenter.applySysVolume()
            presenter.view.showManageInfo(presenter.manageCap, presenter.manage)
        }
        if (presenter.exDeviceCap != null && presenter.exDevice != null) {
            presenter.view.showExDeviceInfo(presenter.exDeviceCap, presenter.exDevice)
        }
        presenter.view.hideLoading()
    }
}
