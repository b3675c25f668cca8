/*
 * Collects the two responses of the concatenated load. A capability response is cached in
 * CapabilityManager and stored on the presenter, and a config response is stored as is. On
 * completion both reach the view in one call, and emissions of any other type are ignored.
 */
package com.hikvision.hikconnect.axiom2.setting.system.fragment

import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.http.bean.AdvanceConfigCapResp
import com.hikvision.hikconnect.axiom2.http.bean.AdvanceConfigInfo
import com.hikvision.hikconnect.axiom2.util.CapabilityManager

/**
 * Function: 获取系统指示灯配置订阅处理类
 *
 */
class SystemIndicatorPresenterGetAdvanceConfigSubscriber(
    private val presenter: SystemIndicatorPresenter,
    view: BaseContract.View
) : Axiom2Subscriber<Any>(view) {
    override fun onRequestFinished() {
        super.onRequestFinished()
        presenter.view.hideLoading()
    }

    /**
     * The presenter's fields are not cleared before a load, so a value missing from this run keeps
     * the one from an earlier load.
     */
    override fun onNext(o: Any) {
        when (o) {
            is AdvanceConfigCapResp -> {
                CapabilityManager.getInstance()
                    .setAdvanceConfigCap(presenter.deviceSerial, o)
                presenter.advancedParameterCap = o.AdvancedParameterCap
            }

            is AdvanceConfigInfo -> {
                presenter.advanceConfigInfo = o
            }
        }
    }

    override fun onComplete() {
        super.onComplete()
        presenter.view.showAdvanceConfig(
            presenter.advanceConfigInfo,
            presenter.advancedParameterCap
        )
    }
}
