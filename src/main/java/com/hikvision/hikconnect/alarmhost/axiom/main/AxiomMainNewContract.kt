/*
 * Defines the contract between the Axiom main screen presenter and its view, with both extending
 * the base Axiom contract. The presenter adds nothing of its own. Through the view it pushes
 * subsystem lists, zone names, arm results, communication status, delays, progress and error or
 * status codes. setLoading has a default body that forwards to setDefendState with status 3.
 */
package com.hikvision.hikconnect.alarmhost.axiom.main

import com.hikvision.hikconnect.alarmhost.axiom.model.SubsysStatusInfo
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract
import com.hikvision.hikconnect.axiom2.http.bean.CommuniStatusResp

/**
 * Axiom 主界面契约
 */
class AxiomMainNewContract {

    interface Presenter : BaseAxiomContract.Presenter

    interface View : BaseAxiomContract.View{
        fun showSubsysList(infoList: java.util.ArrayList<SubsysStatusInfo>)
        fun showZoneList(zoneNameList: List<String>, isFinal: Boolean)
        // 3 is the loading state
        fun setLoading(loading: Boolean) = setDefendState(loading, 3)
        /**
         * Status defaults to 3, the same loading value that setLoading passes, so callers can omit
         * it when only toggling loading.
         */
        fun setDefendState(loading: Boolean, status: Int = 3)
        fun showSubsysGuideDelayed()
        fun showArmResult(success: Boolean?)
        fun showCommuniStatus(data: CommuniStatusResp)
        fun showSubsysMessage(subsysId: Int, message: String)
        fun showSubsysState(position: Int, count: Int)
        fun showErrorCode(code: Int)
        fun showStatusCode(code: Int)
        fun showDelay(delay: Int)
        fun showArmingProgress(armingProgress: Int)
        fun scrollToTop()
        fun refreshView()
        fun showProgress(progress: Int)
        fun showOneKeyAlarmDialog()
    }
}
