/*
 * Finishes a zone rename started by CameraSettingPresenter.setZoneName: on success it renames the
 * locally stored camera of cameraId and reports true; on failure it shows a toast and never calls
 * the callback.
 */
package com.hikvision.hikconnect.acusence.setting

import com.hikvision.hikconnect.acusence.R
import com.hikvision.hikconnect.acusence.http.AcuSenceSubscirber
import com.hikvision.hikconnect.sdk.app.BaseContract
import com.ys.devicemgr.data.datasource.CameraRepository
import com.ys.devicemgr.model.camera.CameraInfo

class SetZoneNameSubscriber(val presenter: CameraSettingPresenter, val cameraId: Int, val name: String, val callback: (Boolean) -> Unit, view: BaseContract.View)
    : AcuSenceSubscirber(view) {
    override fun onError(e: Throwable) {
        super.onError(e)
        presenter.view.showToast(R.string.detail_modify_fail)
        presenter.view.dismissWaitingDialog()
    }

    override fun onNext(t: Any) {
        // If no local camera is found the save is skipped but the callback still reports true.
        val cameraInfo = CameraRepository.getCameraInfo(presenter.deviceId, cameraId).local() as CameraInfo?
        cameraInfo?.cameraName = name
        cameraInfo?.save()
        presenter.view.dismissWaitingDialog()
        callback(true)
    }
}
