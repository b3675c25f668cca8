/*
 * Handles the save response: on a value it records the sent config as the presenter's current one,
 * shows a success toast and updates the cached zone fault arming flag. Loading is hidden when the
 * request finishes.
 */
package com.hikvision.hikconnect.axiom2.setting.system.fragment

import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.http.bean.AdvanceConfigInfo
import com.hikvision.hikconnect.axiom2.http.bean.AdvancedParameter
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.CapabilityManager

/**
 * Function: 设置系统指示灯配置订阅处理类
 *
 */
class SystemIndicatorPresenterSetAdvanceConfigSubscriber(
    private val presenter: SystemIndicatorPresenter,
    private val info: AdvanceConfigInfo,
    private val parameter: AdvancedParameter,
    view: BaseContract.View
) : Axiom2Subscriber<Any?>(view) {
    override fun onRequestFinished() {
        super.onRequestFinished()
        presenter.view.hideLoading()
    }

    override fun onNext(o: Any) {
        presenter.apply {
            // The object that was sent becomes current. Below, the flag becomes true when
            // armProcessEnabled is false or null, and false only when it is true.
            advanceConfigInfo = info
            view.showToastRes(R.string.save_success)
            // 布防流程未开启时 能力缓存中允许故障布防
            CapabilityManager.getInstance()
                .getSystemManageCap(Axiom2DataManager.getInstance().serialNo).zonesfaultArming =
                parameter.armProcessEnabled != true
        }
    }
}
