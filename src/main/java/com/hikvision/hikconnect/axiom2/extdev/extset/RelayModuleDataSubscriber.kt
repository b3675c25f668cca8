/*
 * Receives the merged capability, output config and subsystem responses started by
 * getRelayModuleData. Each response is matched by its type and stored in a presenter field or a
 * shared cache, and the option list is built once every request has completed.
 */
package com.hikvision.hikconnect.axiom2.extdev.extset

import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.http.bean.OutputCapResp
import com.hikvision.hikconnect.axiom2.http.bean.OutputConfigSearchResp
import com.hikvision.hikconnect.axiom2.http.bean.OutputModuleCapabilityResp
import com.hikvision.hikconnect.axiom2.http.bean.SubsysConfigResp
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.CapabilityManager

/**
 * 继电器模块数据订阅
 */
class RelayModuleDataSubscriber(
    private val presenter: OutputModulePresenter,
    context: BaseContract.View
) : Axiom2Subscriber<Any>(context) {

    override fun onNext(result: Any) {
        when (result) {
            is OutputCapResp -> {
                // 报警输出能力
                presenter.outputCapInfo = result.OutputCap
                // Caching here lets the next getRelayModuleData skip this request.
                CapabilityManager.getInstance()
                    .setOutputCap(presenter.mDeviceId, presenter.outputCapInfo)
            }

            is OutputModuleCapabilityResp -> {
                // 报警输出模块能力
                presenter.outputModuleCapResp = result.OutputModuleCap
                CapabilityManager.getInstance()
                    .setOutputModuleCap(presenter.mDeviceId, presenter.outputModuleCapResp)
            }

            is OutputConfigSearchResp -> {
                // 报警输出配置
                presenter.outputInfo =
                    result.OutputSearch?.List?.firstOrNull()?.Output
            }

            is SubsysConfigResp -> {
                // 加载子系统列表，子系统中文名称
                Axiom2DataManager.getInstance().setSubsysConfigItems(result.List)
            }
        }

    }

    /**
     * Runs only after all merged requests complete, so buildOptionList sees every stored result;
     * after an error it is not called.
     */
    override fun onComplete() {
        super.onComplete()
        presenter.buildOptionList()
    }

    override fun onRequestFinished() {
        super.onRequestFinished()
        presenter.view.hideLoading()
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        // On error no option list is built and the loading dialog is dismissed.
        presenter.view.dismissLoading()
    }
}
