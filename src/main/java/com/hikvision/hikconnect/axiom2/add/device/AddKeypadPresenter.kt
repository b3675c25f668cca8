/*
 * Supplies the keypad versions of the AddDevicePresenter hooks, typed to KeypadInfo. The shared
 * AsyncAddModeReq goes out in a KeypadModReq, the add status comes from getAddKeypadAsync, and the
 * status string is read from each response. The exit and success hooks open the refactory and
 * keypad settings screens. Every network call goes through Axiom2HttpUtil keyed by mDeviceId.
 */
package com.hikvision.hikconnect.axiom2.add.device

import android.content.Context

import com.hikvision.hikconnect.axiom2.constant.ExtDevType
import com.hikvision.hikconnect.axiom2.extdev.KeyPadSettingActivity
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.AsyncAddModeReq
import com.hikvision.hikconnect.axiom2.http.bean.BaseResponseStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.KeypadInfo
import com.hikvision.hikconnect.axiom2.http.bean.KeypadModReq

import io.reactivex.Observable

class AddKeypadPresenter(view: AddDeviceContract.View, context: Context, extDeviceId: String, model: String?)
    : AddDevicePresenter<KeypadInfo>(view, context, extDeviceId, model) {

    override fun parseStatus(any: Any?): String? {
        // Reads keypad.asynStatus rather than a status field. A null argument or a missing keypad
        // gives null, while a non-null object of another type makes the cast throw
        // ClassCastException.
        return (any as KeypadInfo?)?.keypad?.asynStatus
    }

    override fun createModeObservable(asyncAddModeReq: AsyncAddModeReq): Observable<BaseResponseStatusResp> {
        val req = KeypadModReq()
        // The generic mode request is carried unchanged inside the KeypadMode field.
        req.KeypadMode = asyncAddModeReq
        return Axiom2HttpUtil.setKeypadMode(mDeviceId, req)
    }

    override fun createStatusObservable(): Observable<KeypadInfo> {
        return Axiom2HttpUtil.getAddKeypadAsync(mDeviceId)
    }

    override fun onExitConfirmed() {
        // The !! throws NullPointerException if extDeviceId is null.
        RefactoryDeviceActivity.start(context, model, extDeviceId!!, ExtDevType.KeyPad.name)
    }

    override fun onSucceeded() {
        // Every field is read through safe calls, so a missing result or keypad opens settings
        // with null id, name and seq. Flag 2 here differs from the 1 used by the other add
        // presenters.
        KeyPadSettingActivity.start(
            keypadId = result?.keypad?.id,
            context = context,
            modelName = model,
            devName = result?.keypad?.name,
            seqNo = result?.keypad?.seq,
            flag = 2,
        )
    }

}
