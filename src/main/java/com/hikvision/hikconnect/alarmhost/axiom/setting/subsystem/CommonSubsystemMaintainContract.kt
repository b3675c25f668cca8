/*
 * Pairs the view and presenter roles for the public subsystem screen, where the view shows loaded
 * settings and records saved state.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.subsystem

import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract
import com.hikvision.hikconnect.axiom2.http.bean.PublicSubsystemInfoReq

/**
 * desc : 公共子系统
 */

class CommonSubsystemMaintainContract {

    interface View : BaseAxiomContract.View {
        /**
         * nos holds the candidate subsystem numbers offered for linking.
         */
        fun showSubsystemInfo(list: PublicSubsystemInfoReq.PublicSubsystemInfo?, nos: List<Int>?)
        fun setEnabled(enabled: Boolean)
    }

    interface Presenter : BaseAxiomContract.Presenter {

    }

}
