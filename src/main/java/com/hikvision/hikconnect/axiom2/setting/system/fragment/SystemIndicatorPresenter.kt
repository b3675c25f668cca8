/*
 * Loads and saves the panel's advanced parameters for the system indicator screen. Each request
 * shows the view's loading state, then hands the stream to its own subscriber. That subscriber
 * writes results back into this presenter's fields, so advanceConfigInfo, advancedParameterCap and
 * deviceSerial must stay visible to it.
 */
package com.hikvision.hikconnect.axiom2.setting.system.fragment

import com.hikvision.hikconnect.axiom2.http.bean.AdvancedParameter
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import io.reactivex.Observable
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
     * Read once when the presenter is built, so a later change of the current device in
     * Axiom2DataManager is not picked up.
     */
    internal val deviceSerial = Axiom2DataManager.getInstance().serialNo

    internal var advanceConfigInfo: AdvanceConfigInfo? = null

    internal var advancedParameterCap: AdvancedParameterCap? = null

    /**
     * Loads the capability and the current configuration; both reach the view together.
     */
    fun getAdvanceConfig() {
        view.showLoadingDefault()
        // concat starts the config request only after the capability request completes. An error
        // in either ends the stream before onComplete, so the view then gets no showAdvanceConfig
        // call.
        subscribe2(Observable.concat<Any>(Axiom2HttpUtil.getAdvanceConfigCap(deviceSerial),
                Axiom2HttpUtil.getAdvanceConfig(deviceSerial)),
                SystemIndicatorPresenterGetAdvanceConfigSubscriber(this, view))
    }

    /**
     * Saves the edited parameters; the subscriber keeps them as the current config on success.
     */
    fun setAdvanceConfig(parameter: AdvancedParameter) {
        // A fresh AdvanceConfigInfo carrying only the edited parameter is sent, not the loaded
        // object.
        val info = AdvanceConfigInfo()
        info.AdvancedParameter = parameter
        view.showLoadingDefault()
        subscribe2(Axiom2HttpUtil.setAdvanceConfig(deviceSerial, info),
                SystemIndicatorPresenterSetAdvanceConfigSubscriber(this, info, parameter, view))
    }
}
