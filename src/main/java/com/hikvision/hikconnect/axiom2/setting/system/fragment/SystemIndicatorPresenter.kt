package com.hikvision.hikconnect.axiom2.setting.system.fragment

import android.content.Context
import com.hikvision.hikconnect.axiom2.base.BasePresenter
import com.hikvision.hikconnect.axiom2.http.bean.AdvanceConfigInfo
import com.hikvision.hikconnect.axiom2.http.bean.AdvancedParameterCap
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager

/**
 * Function: 系统指示灯presenter
 */
class SystemIndicatorPresenter(
    private val context: Context,
    internal val view: SystemIndicatorContract.View
) :
    BasePresenter(view), SystemIndicatorContract.Presenter {

    /**
     * Serial is read once at construction, so a later device switch is not picked up.
     */
    internal val deviceSerial = Axiom2DataManager.getInstance().serialNo

    /**
     * Filled by the get subscriber and replaced by the set subscriber after a save succeeds.
     */
    internal var advanceConfigInfo: AdvanceConfigInfo? = null

    internal var advancedParameterCap: AdvancedParameterCap? = null
}
