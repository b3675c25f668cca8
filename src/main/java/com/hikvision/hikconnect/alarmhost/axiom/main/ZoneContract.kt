/*
 * Pairs the zone list view, which shows zones or a load failure, with a presenter that adds
 * nothing to the base contract.
 */
package com.hikvision.hikconnect.alarmhost.axiom.main

import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract
import com.hikvision.hikconnect.axiom2.http.bean.ZoneStatusInfo

/**
 * 分区列表合约
 */
class ZoneContract {

    interface View : BaseAxiomContract.View {
        fun showZones(list: List<ZoneStatusInfo>)
        fun showLoadFailed()
    }

    interface Presenter : BaseAxiomContract.Presenter
}
