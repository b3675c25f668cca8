/*
 * Picks from the hub's output module list the entry whose id equals moduleId, stores it on the
 * presenter and starts loading that module's relay data; on error it clears both loading
 * indicators.
 */
package com.hikvision.hikconnect.axiom2.extdev.extset

import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.http.bean.OutputModuleResp

/**
 * 报警输出模块数据订阅
 */
class OutputModuleDataSubscriber(
    private val presenter: OutputModulePresenter,
    private val moduleId: Int?,
    context: BaseContract.View
) : Axiom2Subscriber<Any>(context) {

    override fun onNext(result: Any) {
        val outputModuleResp = (result as OutputModuleResp)
        val outputModule = outputModuleResp.list?.firstOrNull {
            it?.OutputModule?.id == moduleId
        }?.OutputModule
        // With no match this becomes null, so the relay load below is skipped and no option list
        // is built.
        presenter.outputModuleInfo = outputModule
        // 加载继电器相关信息
        presenter.outputModuleInfo?.id?.let { presenter.getRelayModuleData(it) }
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        presenter.view.hideLoading()
        presenter.view.dismissLoading()
    }

}
