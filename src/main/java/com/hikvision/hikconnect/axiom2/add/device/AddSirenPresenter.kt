/*
 * Fills in AddDevicePresenter for sirens, typed to ConfigSirenItemInfo, and also names
 * AddDeviceContract.Presenter directly as a supertype. The mode request is a SirenModReq carrying
 * the AsyncAddModeReq. Status comes from getAddSirenAsync, and Siren.status is read as the add
 * status. Success opens siren settings with the result's id, name, seq and siren colour.
 */
package com.hikvision.hikconnect.axiom2.add.device

import android.content.Context

import com.hikvision.hikconnect.axiom2.constant.ExtDevType
import com.hikvision.hikconnect.axiom2.extdev.SirenSettingActivity
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.AsyncAddModeReq
import com.hikvision.hikconnect.axiom2.http.bean.BaseResponseStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.ConfigSirenItemInfo
import com.hikvision.hikconnect.axiom2.http.bean.SirenModReq

import io.reactivex.Observable

class AddSirenPresenter(view: AddDeviceContract.View, context: Context, extDeviceId: String, model: String?)
    : AddDevicePresenter<ConfigSirenItemInfo>(view, context, extDeviceId, model), AddDeviceContract.Presenter {
    override fun parseStatus(any: Any?): String? {
        // Null input or a missing Siren gives null. A non-null object of another type fails the
        // cast.
        return (any as ConfigSirenItemInfo?)?.Siren?.status
    }

    override fun createStatusObservable(): Observable<ConfigSirenItemInfo> {
        return Axiom2HttpUtil.getAddSirenAsync(mDeviceId)
    }

    override fun createModeObservable(asyncAddModeReq: AsyncAddModeReq): Observable<BaseResponseStatusResp> {
        val req = SirenModReq()
        req.sirenMode = asyncAddModeReq
        return Axiom2HttpUtil.setSirenMode(mDeviceId, req)
    }

    override fun onExitConfirmed() {
        // The !! throws NullPointerException if extDeviceId is null.
        RefactoryDeviceActivity.start(context, model, extDeviceId!!, ExtDevType.Siren.name)
    }

    override fun onSucceeded() {
        // Only this screen receives sirenColor. A missing Siren sends nulls for id, name, seq and
        // colour, while model still comes from the presenter.
        SirenSettingActivity.start(
            sirenId = result?.Siren?.id,
            context = context,
            model = model,
            devName = result?.Siren?.name,
            seq = result?.Siren?.seq,
            sirenColor = result?.Siren?.sirenColor,
            flag = 1,
        )
    }
}
