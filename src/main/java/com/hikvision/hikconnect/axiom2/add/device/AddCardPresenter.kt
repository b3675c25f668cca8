/*
 * Supplies the card-specific hooks of AddDevicePresenter for ConfigCardInfo results. Mode changes
 * are sent as a CardModReq through setCardMode, add progress is fetched with getCardAddAsync, and
 * parseStatus reads the status from it. Both requests use the inherited mDeviceId.
 */
package com.hikvision.hikconnect.axiom2.add.device

import android.content.Context
import android.content.Intent

import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.AsyncAddModeReq
import com.hikvision.hikconnect.axiom2.http.bean.BaseResponseStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.CardModReq
import com.hikvision.hikconnect.axiom2.http.bean.ConfigCardInfo
import com.hikvision.hikconnect.axiom2.setting.usermanage.card.CardSettingActivity

import io.reactivex.Observable

class AddCardPresenter(view: AddDeviceContract.View, context: Context) : AddDevicePresenter<ConfigCardInfo>(view, context) {
    /**
     * A null result or a missing Card gives null, while a non-null result of another type throws
     * ClassCastException.
     */
    override fun parseStatus(result: Any?): String? {
        return (result as ConfigCardInfo?)?.Card?.status
    }

    override fun createModeObservable(req: AsyncAddModeReq): Observable<BaseResponseStatusResp> {
        val modReq = CardModReq().apply {
            cardMode = req
        }
        return Axiom2HttpUtil.setCardMode(mDeviceId, modReq)
    }

    override fun createStatusObservable(): Observable<ConfigCardInfo> {
        return Axiom2HttpUtil.getCardAddAsync(mDeviceId)
    }

    /**
     * Starts card settings with from_flag_key set to 1. The card fields are read through safe
     * calls, so an absent result passes null extras.
     */
    override fun onSucceeded() {
        val intent = Intent(context, CardSettingActivity::class.java)
        val cardInfo = result?.Card
        intent.putExtra("card_id_key", cardInfo?.id)
        intent.putExtra("from_flag_key", 1)
        intent.putExtra(
                "card_name",
                cardInfo?.name)
        intent.putExtra("card_id", cardInfo?.seq)
        intent.putExtra("card_type", cardInfo?.cardType)
        context.startActivity(intent)
    }

    /**
     * No follow-up screen is opened on exit.
     */
    override fun onExitConfirmed() {
        // do nothing
    }
}
