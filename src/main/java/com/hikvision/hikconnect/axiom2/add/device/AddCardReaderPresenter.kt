/*
 * Supplies the card-reader hooks of AddDevicePresenter for CardReaderInfo results and passes the
 * external device id and model through. Mode changes are sent as a CardReaderModReq via
 * setCardReaderMode, progress comes from getCurrentCardReaderAsync, and parseStatus reads
 * cardReader.status.
 */
package com.hikvision.hikconnect.axiom2.add.device

import android.content.Context

import com.hikvision.hikconnect.axiom2.constant.ExtDevType
import com.hikvision.hikconnect.axiom2.extdev.CardReaderSettingActivity
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.AsyncAddModeReq
import com.hikvision.hikconnect.axiom2.http.bean.BaseResponseStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.CardReaderInfo
import com.hikvision.hikconnect.axiom2.http.bean.CardReaderModReq

import io.reactivex.Observable

class AddCardReaderPresenter(view: AddDeviceContract.View, context: Context, extDeviceId: String, model: String?)
    : AddDevicePresenter<CardReaderInfo>(view, context, extDeviceId, model) {

    override fun parseStatus(result: Any?): String? {
        return (result as CardReaderInfo?)?.cardReader?.status
    }

    override fun createModeObservable(req: AsyncAddModeReq): Observable<BaseResponseStatusResp> {
        val modReq = CardReaderModReq().apply {
            cardReaderMode = req
        }
        return Axiom2HttpUtil.setCardReaderMode(mDeviceId, modReq)
    }

    override fun createStatusObservable(): Observable<CardReaderInfo> {
        return Axiom2HttpUtil.getCurrentCardReaderAsync(mDeviceId)
    }

    override fun onExitConfirmed() {
        // extDeviceId must be set by this point, because !! throws NullPointerException when it is
        // null. The type name comes from ExtDevType.CardReader.
        RefactoryDeviceActivity.start(context, model, extDeviceId!!, ExtDevType.CardReader.name)
    }

    override fun onSucceeded() {
        val info = result?.cardReader
        // Passes the reader's id, name and seq, each null if result or cardReader is absent, with
        // a fixed last argument of 2.
        CardReaderSettingActivity.start(info?.id, context, model, info?.name, info?.seq, 2)
    }
}
