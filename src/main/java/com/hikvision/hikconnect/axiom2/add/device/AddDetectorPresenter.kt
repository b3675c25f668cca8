/*
 * Supplies the detector hooks of AddDevicePresenter for ZoneItemConfigInfo results and passes the
 * external device id and model through. Mode changes are sent as a ZoneModReq via setZoneMode,
 * progress comes from getAddZoneAsync, and parseStatus reads Zone.status.
 */
package com.hikvision.hikconnect.axiom2.add.device

import android.content.Context

import com.hikvision.hikconnect.axiom2.constant.ExtDevType
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.AsyncAddModeReq
import com.hikvision.hikconnect.axiom2.http.bean.BaseResponseStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.ZoneItemConfigInfo
import com.hikvision.hikconnect.axiom2.http.bean.ZoneModReq
import com.hikvision.hikconnect.axiom2.setting.zone.DefendZoneSettingListActivity

import io.reactivex.Observable

class AddDetectorPresenter(view: AddDeviceContract.View, context: Context, extDeviceId: String, model: String?)
    : AddDevicePresenter<ZoneItemConfigInfo>(view, context, extDeviceId, model) {

    override fun parseStatus(result: Any?): String? {
        return (result as ZoneItemConfigInfo?)?.Zone?.status
    }

    override fun createModeObservable(req: AsyncAddModeReq): Observable<BaseResponseStatusResp> {
        val modReq = ZoneModReq().apply {
            zoneMode = req
        }
        return Axiom2HttpUtil.setZoneMode(mDeviceId, modReq)
    }

    override fun createStatusObservable(): Observable<ZoneItemConfigInfo> {
        return Axiom2HttpUtil.getAddZoneAsync(mDeviceId)
    }

    override fun onExitConfirmed() {
        // Requires a non-null extDeviceId, because !! throws otherwise. ExtDevType.Detector names
        // the device type.
        RefactoryDeviceActivity.start(context, model, extDeviceId!!, ExtDevType.Detector.name)
    }

    override fun onSucceeded() {
        val zone = result?.Zone
        // A missing result, Zone, id or detectorType throws NullPointerException here, before the
        // zone settings screen starts. A null model is passed as an empty string.
        val id = zone?.id!!
        val detectorType = zone.detectorType!!
        DefendZoneSettingListActivity.start(context, id, detectorType, model ?:"")
    }
}
