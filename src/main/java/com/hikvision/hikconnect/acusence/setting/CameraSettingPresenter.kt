package com.hikvision.hikconnect.acusence.setting

import com.hikvision.hikconnect.acusence.http.AcuSenceSubscirber
import com.hikvision.hikconnect.acusence.http.bean.ZoneConfigReq
import com.hikvision.hikconnect.acusence.http.bean.ZoneConfigResp
import com.hikvision.hikconnect.acusence.http.data.AcuSenceRepository
import com.hikvision.hikconnect.sdk.app.BasePresenter

/**
 * Cached zone is written by GetNormalDataSubscriber on load and replaced here only after a
 * successful save, so it always reflects what the device last accepted.
 */
class CameraSettingPresenter(val view: CameraSettingContract.View, val deviceId: String, val cameraId: Int) : BasePresenter(view), CameraSettingContract.Presenter {
    var zone: ZoneConfigResp.Zone ?= null

    fun setZoneConfig(req: ZoneConfigReq, callback: (suc: Boolean) -> Unit) {
        view.showWaitingDialog()
        subscribeOnMainThread(AcuSenceRepository.setZoneConfig(deviceId, cameraId, req)
                .rxGet(),
                object : AcuSenceSubscirber(view) {
                    override fun onError(e: Throwable) {
                        view.dismissWaitingDialog()
                        super.onError(e)
                        callback(false)
                    }

                    // The callback runs before zone is updated, so code inside it still sees the
                    // previous zone.
                    override fun onNext(t: Any?) {
                        view.dismissWaitingDialog()
                        callback(true)
                        zone = req.zone
                    }

                })
    }
}
