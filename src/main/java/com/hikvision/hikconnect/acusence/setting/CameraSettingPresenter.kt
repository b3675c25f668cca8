/*
 * Drives a camera's zone settings: each request shows a waiting dialog, runs through
 * subscribeOnMainThread and ends with a subscriber dismissing it. zone holds the last known zone,
 * filled on load by GetNormalDataSubscriber and by setZoneConfig on success; setZoneName starts
 * from it, so a rename after loading keeps the zone's other settings.
 */
package com.hikvision.hikconnect.acusence.setting

import com.hikvision.hikconnect.acusence.http.AcuSenceSubscirber
import io.reactivex.Observable
import kotlin.jvm.internal.Ref
import com.hikvision.hikconnect.acusence.http.bean.ZoneConfigCapResp
import com.hikvision.hikconnect.acusence.http.bean.ZoneConfigReq
import com.hikvision.hikconnect.acusence.http.bean.ZoneConfigResp
import com.hikvision.hikconnect.acusence.http.data.AcuSenceRepository
import com.hikvision.hikconnect.sdk.app.BasePresenter

class CameraSettingPresenter(val view: CameraSettingContract.View, val deviceId: String, val cameraId: Int) : BasePresenter(view), CameraSettingContract.Presenter {
    var zone: ZoneConfigResp.Zone ?= null

    fun setZoneConfig(req: ZoneConfigReq, callback: (suc: Boolean) -> Unit) {
        view.showWaitingDialog()
        subscribeOnMainThread((AcuSenceRepository.setZoneConfig(deviceId, cameraId, req)
                .rxGet()) as Observable<Any?>,
                object : AcuSenceSubscirber(view) {
                    override fun onError(e: Throwable) {
                        view.dismissWaitingDialog()
                        super.onError(e)
                        callback(false)
                    }

                    // The callback runs before zone is replaced, so code in it that reads zone
                    // still sees the previous value.
                    override fun onNext(t: Any) {
                        view.dismissWaitingDialog()
                        callback(true)
                        zone = req.zone
                    }

                })
    }

    /**
     * Loads the zone's capability and its current config; GetNormalDataSubscriber shows them once
     * both have arrived.
     */
    fun getNormalData() {
        view.showWaitingDialog()
        val list = arrayListOf<Observable<*>>()
        list.add(AcuSenceRepository.getZoneConfigCap(deviceId).rxGet())
        list.add(AcuSenceRepository.getZoneConfig(deviceId, cameraId).rxGet())
        // merge emits each response as it arrives, in either order, and completes once both
        // finish; a fresh ObjectRef per call keeps the capability until then.
        subscribeOnMainThread(Observable.merge(list) as Observable<Any?>,
                GetNormalDataSubscriber(Ref.ObjectRef<ZoneConfigCapResp?>(), this, view))
    }

    /**
     * Renames the zone on the device; SetZoneNameSubscriber then renames the local camera of that
     * channel.
     */
    fun setZoneName(zoneId: Int, name: String, callback: (Boolean) -> Unit) {
        view.showWaitingDialog()
        val req = ZoneConfigReq()
        // Without a loaded zone a default Zone is sent with only id and name set.
        req.zone = (zone?.copy() ?: ZoneConfigResp.Zone()).apply {
            id = zoneId
            zoneName = name
        }
        subscribeOnMainThread(AcuSenceRepository.setZoneConfig(deviceId, zoneId, req).rxGet() as Observable<Any?>,
                SetZoneNameSubscriber(this, cameraId, name, callback, view))
    }
}
