/*
 * Links a card either to one subsystem or to every subsystem in the hub's card capability range.
 * It rewrites the card's subSystem list and sends the card config to the hub. A waiting dialog
 * covers the request. Success is reported to the view. Failures with certain error codes close the
 * hosting activity, while other failures leave it open.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view

import com.ys.ezdatasource.Null
import android.app.Activity
import android.content.Context
import com.hikvision.hikconnect.alarmhost.axiom.constant.ErrorHandler
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.sdk.data.device.AlarmHostRepository
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.ConfigCardReq
import com.hikvision.hikconnect.axiom2.http.bean.RelateDeviceInfo

class RelateCardPresenter(cardView: RelateSubsysContract.View, val context: Context) : RelateSubsysPresenter(cardView) {

    private val cardView: RelateSubsysContract.View = cardView

    override fun relate(selectedSub: Int, item: RelateDeviceInfo?) {
        val subList = ArrayList<Int>()
        // A value of -1 means all subsystems. For example, a range with min 1 and max 4 gives [1,
        // 2, 3, 4]. If there is no card capability, the list stays empty.
        if (selectedSub == -1){
            val cardCap = CapabilityManager.getInstance().getCardCap(hubId)
            cardCap?.let {
                // Both bounds must be non-null, or the !! throws.
                var i: Int = it.subSystemNo.min!!
                val max: Int = it.subSystemNo.max!!
                while (i <= max) {
                    subList.add(i)
                    i++
                }
            }
        }else{
            subList.add(selectedSub)
        }

        cardView.showWaitingDialog()
        // The item must be a ConfigCardReq with a non-null Card, otherwise the cast or the !!
        // throws.
        val cardReq = item as ConfigCardReq
        cardReq.Card!!.subSystem = subList
        AlarmHostRepository.setCardConfig(hubId, cardReq.Card!!.id, cardReq).asyncRemote(object : AxiomAsyncListener<Null, BaseException>(cardView) {
            override fun onFailure(e: BaseException) {
                super.onFailure(e)
                cardView.dismissWaitingDialog()
                // Only the three listed codes close the activity. A null mapping or any other code
                // leaves the screen open.
                val eNumber = ErrorHandler.fromErrorCode(e.errorCode)
                eNumber?.let {
                    when(it){
                        ErrorHandler.ERROR_CODE.ARMED_STATUS,
                        ErrorHandler.ERROR_CODE.DEV_ADD_BY_OTHERS,
                        ErrorHandler.ERROR_CODE.DEV_ALREADY_ADDED ->{
                            (context as Activity).finish()
                        }
                        else -> { }
                    }
                }

            }

            override fun onError(t: Any?) {
                // This requires the error to be a BaseException, or the cast throws. Apart from
                // that it behaves like onFailure.
                super.onFailure(t as BaseException)
                cardView.dismissWaitingDialog()
                val eNumber = ErrorHandler.fromErrorCode(t.errorCode)
                eNumber?.let {
                    when(it){
                        ErrorHandler.ERROR_CODE.ARMED_STATUS,
                        ErrorHandler.ERROR_CODE.DEV_ADD_BY_OTHERS,
                        ErrorHandler.ERROR_CODE.DEV_ALREADY_ADDED ->{
                            (context as Activity).finish()
                        }
                        else -> { }
                    }
                }
            }

            override fun onSuccess(t: Null) {
                cardView.dismissWaitingDialog()
                cardView.onRelateSucceeded()
            }
        })
    }
}
