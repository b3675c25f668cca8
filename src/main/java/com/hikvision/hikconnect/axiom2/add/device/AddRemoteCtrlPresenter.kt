/*
 * Plugs remote controls into AddDevicePresenter, with ConfigRemoteCtrlInfo as the typed result.
 * Mode changes are sent as RemoteCtrlModReq through setRemoteCtrlMode, the add status is fetched
 * with getRemoteCtrlAddAsync, and RemoteCtrl.status is taken as that status. On success the remote
 * control settings screen opens with flag 1 and the id, name and seq from the result.
 */
package com.hikvision.hikconnect.axiom2.add.device

import android.content.Context

import com.hikvision.hikconnect.axiom2.constant.ExtDevType
import com.hikvision.hikconnect.axiom2.extdev.RemoteCtrlSettingActivity
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.AsyncAddModeReq
import com.hikvision.hikconnect.axiom2.http.bean.BaseResponseStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.ConfigRemoteCtrlInfo
import com.hikvision.hikconnect.axiom2.http.bean.RemoteCtrlModReq

import io.reactivex.Observable

class AddRemoteCtrlPresenter(view: AddDeviceContract.View, context: Context, extDeviceId: String, model: String?)
    : AddDevicePresenter<ConfigRemoteCtrlInfo>(view, context, extDeviceId, model) {
    override fun parseStatus(any: Any?): String? {
        // Null input or a missing RemoteCtrl gives a null status. A non-null object of another
        // type fails the cast.
        return (any as ConfigRemoteCtrlInfo?)?.RemoteCtrl?.status
    }

    override fun createModeObservable(asyncAddModeReq: AsyncAddModeReq): Observable<BaseResponseStatusResp> {
        val req = RemoteCtrlModReq()
        req.remoteCtrlMode = asyncAddModeReq
        return Axiom2HttpUtil.setRemoteCtrlMode(mDeviceId, req)
    }

    override fun createStatusObservable(): Observable<ConfigRemoteCtrlInfo> {
        return Axiom2HttpUtil.getRemoteCtrlAddAsync(mDeviceId)
    }

    override fun onExitConfirmed() {
        RefactoryDeviceActivity.start(context, model, extDeviceId!!, ExtDevType.RemoteControl.name)
    }

    override fun onSucceeded() {
        // Uses startActivityWithFlag and passes the Context as its activity argument. Each result
        // field is read by safe call, so a missing RemoteCtrl sends nulls.
        RemoteCtrlSettingActivity.startActivityWithFlag(
            remoteCtrlId = result?.RemoteCtrl?.id,
            activity = context,
            flag = 1,
            name = result?.RemoteCtrl?.name,
            seq = result?.RemoteCtrl?.seq,
        )
    }
}
