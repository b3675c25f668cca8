/*
 * Sends one subsystem time configuration to the device of the current site. While the request
 * runs, the presenter shows loading on the view. It then reports success or failure through
 * onSaveResult.
 */
package com.hikvision.hikconnect.axiom2.setting.subsystem.common

import android.content.Context
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BasePresenter
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.ConfigSubSysTimeInfo
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager

/**
 * 设置-子系统布撤防设置-时间设置
 */
class SubsystemTimeConfigPresenter(
    private val context: Context,
    private val view: SubsystemTimeConfigContract.View
) : BasePresenter(view), SubsystemTimeConfigContract.Presenter {

    /**
     * The device serial number and the current site id are read from Axiom2DataManager each time
     * the method is called.
     */
    fun saveTimeConfig(bean: ConfigSubSysTimeInfo) {
        view.showLoadingDefault()
        subscribe2(Axiom2HttpUtil.setSubsysTimeConfig(
            Axiom2DataManager.getInstance().serialNo,
            Axiom2DataManager.getInstance().getCurrentSiteId(),
            bean
        ), object : Axiom2Subscriber<Any?>(view) {
            // The base handling runs first, then loading is hidden and failure is reported.
            override fun onError(e: Throwable) {
                super.onError(e)
                view.hideLoading()
                view.onSaveResult(false)
            }

            // The response content is ignored: any emitted value counts as a successful save.
            override fun onNext(t: Any) {
                view.hideLoading()
                view.onSaveResult(true)
            }
        })
    }
}
