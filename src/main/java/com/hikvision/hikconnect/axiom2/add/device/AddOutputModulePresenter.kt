/*
 * Adapts AddDevicePresenter to output modules, with ConfigOutputModuleInfo as the response type.
 * The mode request wraps AsyncAddModeReq in OutputModuleModReq, status comes from
 * getAddOutputModuleAsync for mDeviceId, and the status string is read from OutputModule.status.
 * Exit goes to the refactory screen tagged OutputModule, and success opens the settings list from
 * the stored result.
 */
package com.hikvision.hikconnect.axiom2.add.device

import android.content.Context

import com.hikvision.hikconnect.axiom2.constant.ExtDevType
import com.hikvision.hikconnect.axiom2.extdev.extset.ExtDevSettingListActivity
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.AsyncAddModeReq
import com.hikvision.hikconnect.axiom2.http.bean.BaseResponseStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.ConfigOutputModuleInfo
import com.hikvision.hikconnect.axiom2.http.bean.OutputModuleModReq

import io.reactivex.Observable

class AddOutputModulePresenter(view: AddDeviceContract.View, context: Context, extDeviceId: String, model: String?)
    : AddDevicePresenter<ConfigOutputModuleInfo>(view, context, extDeviceId, model) {
    override fun parseStatus(any: Any?): String? {
        // Null input or a missing OutputModule yields null. An object of another type fails the
        // cast.
        return (any as ConfigOutputModuleInfo?)?.OutputModule?.status
    }

    override fun createModeObservable(asyncAddModeReq: AsyncAddModeReq): Observable<BaseResponseStatusResp> {
        val req = OutputModuleModReq()
        req.outputModulesMode = asyncAddModeReq
        return Axiom2HttpUtil.setOutputModuleMode(mDeviceId, req)
    }

    override fun createStatusObservable(): Observable<ConfigOutputModuleInfo> {
        return Axiom2HttpUtil.getAddOutputModuleAsync(mDeviceId)
    }

    override fun onExitConfirmed() {
        // Passes the enum constant's name as the type string. The !! throws if extDeviceId is
        // null.
        RefactoryDeviceActivity.start(context, model, extDeviceId!!, ExtDevType.OutputModule.name)
    }

    /**
     * The presenter's own model is not passed here, so when OutputModule is missing every argument
     * taken from the result is null.
     */
    override fun onSucceeded() {
        // The model key argument receives OutputModule.model.
        ExtDevSettingListActivity.start(
            moduleId = result?.OutputModule?.id,
            context = context,
            modName = result?.OutputModule?.name,
            modelKey = result?.OutputModule?.model,
            flag = 1,
        )
    }
}
