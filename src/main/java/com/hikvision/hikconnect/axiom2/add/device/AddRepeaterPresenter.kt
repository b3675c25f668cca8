/*
 * Gives AddDevicePresenter the repeater versions of its hooks, with ConfigRepeaterInfo as the
 * result. The AsyncAddModeReq goes out inside RepeaterModReq.repeatersMode, status comes from
 * getAddRepeaterAsync, and Repeater.status is the parsed value. Success opens repeater settings
 * with only the id, the presenter's model and flag 1.
 */
package com.hikvision.hikconnect.axiom2.add.device

import android.content.Context

import com.hikvision.hikconnect.axiom2.constant.ExtDevType
import com.hikvision.hikconnect.axiom2.extdev.RepeaterSettingActivity
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.AsyncAddModeReq
import com.hikvision.hikconnect.axiom2.http.bean.BaseResponseStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.ConfigRepeaterInfo
import com.hikvision.hikconnect.axiom2.http.bean.RepeaterModReq

import io.reactivex.Observable

class AddRepeaterPresenter(view: AddDeviceContract.View, context: Context, extDeviceId: String, model: String?)
    : AddDevicePresenter<ConfigRepeaterInfo>(view, context, extDeviceId, model) {
    override fun parseStatus(any: Any?): String? {
        // A null argument or a null Repeater gives null. An object of another type fails the cast.
        return (any as ConfigRepeaterInfo?)?.Repeater?.status
    }

    override fun createModeObservable(asyncAddModeReq: AsyncAddModeReq): Observable<BaseResponseStatusResp> {
        val req = RepeaterModReq()
        req.repeatersMode = asyncAddModeReq
        return Axiom2HttpUtil.setRepeaterMode(mDeviceId, req)
    }

    override fun createStatusObservable(): Observable<ConfigRepeaterInfo> {
        return Axiom2HttpUtil.getAddRepeaterAsync(mDeviceId)
    }

    override fun onExitConfirmed() {
        RefactoryDeviceActivity.start(context, model, extDeviceId!!, ExtDevType.Repeater.name)
    }

    override fun onSucceeded() {
        // No name or seq is passed here, unlike the siren and remote control screens. A missing
        // Repeater leaves repeaterId null.
        RepeaterSettingActivity.start(
            repeaterId = result?.Repeater?.id,
            context = context,
            modelKey = model,
            flag = 1,
        )
    }
}
