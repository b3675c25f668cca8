/*
 * Declares the view and presenter sides of the system indicator screen; the view gets the advanced
 * config and its capability in one call, and either may be null.
 */
package com.hikvision.hikconnect.axiom2.setting.system.fragment

import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.http.bean.AdvanceConfigInfo
import com.hikvision.hikconnect.axiom2.http.bean.AdvancedParameterCap

/**
 * Function: 系统指示灯契约
 */
class SystemIndicatorContract {

    interface View : BaseContract.View {
        fun showAdvanceConfig(
            advanceInfo: AdvanceConfigInfo?,
            advancedParameterCap: AdvancedParameterCap?
        )
    }

    interface Presenter : BaseContract.Presenter {
    }
}
