/*
 * Receives the capability replies for the hub's external devices and caches each one in
 * CapabilityManager under the presenter's device serial. The cache slot is chosen by the runtime
 * type of the reply. Error and completion both close the waiting dialog and open the add-device
 * flow, so that flow starts whether or not the capability request succeeded.
 */
package com.hikvision.hikconnect.alarmhost.axiom.main

import com.google.common.base.Optional
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract
import com.hikvision.hikconnect.axiom2.http.bean.BaseResponseStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.OutputCapResp
import com.hikvision.hikconnect.axiom2.http.bean.OutputModuleCapabilityResp
import com.hikvision.hikconnect.axiom2.http.bean.RemoteCtrlCapResp
import com.hikvision.hikconnect.axiom2.http.bean.RepeaterCapabilityResp
import com.hikvision.hikconnect.axiom2.http.bean.SirenCapabilityResp
import com.hikvision.hikconnect.axiom2.http.bean.ZoneCapResp

class ExtDevCapSubscriber(private val presenter: AxiomMainNewPresenter, view: BaseAxiomContract.View) : AxiomSubscriber<Optional<BaseResponseStatusResp>>(view) {
    override fun onNext(result: Optional<BaseResponseStatusResp>) {
        // An absent result becomes null, matches none of the type checks below, and caches
        // nothing.
        val capabilityResp = result.orNull()

        // The first matching type wins. The zone branch stores the whole reply, while every other
        // branch stores only the inner capability field.
        if (capabilityResp is RepeaterCapabilityResp) {
            //中继器能力请求成功
            CapabilityManager.getInstance().setRepeaterCap(presenter.deviceSerial, capabilityResp.RepeaterCap)
        } else if (capabilityResp is OutputModuleCapabilityResp) {
            //输出模块能力请求成功
            CapabilityManager.getInstance().setOutputModuleCap(presenter.deviceSerial, capabilityResp.OutputModuleCap)
        } else if (capabilityResp is SirenCapabilityResp) {
            //警笛能力请求成功
            CapabilityManager.getInstance().setSirenCap(presenter.deviceSerial, capabilityResp.SirenCap)
        } else if (capabilityResp is ZoneCapResp) {
            //防区能力请求成功
            CapabilityManager.getInstance().setZoneCap(presenter.deviceSerial, capabilityResp)
        } else if (capabilityResp is OutputCapResp) {
            //单个输出模块能力请求成功
            CapabilityManager.getInstance().setOutputCap(presenter.deviceSerial, capabilityResp.OutputCap)
        } else if (capabilityResp is RemoteCtrlCapResp) {
            // Any reply type not listed here is ignored without a log or an error.
            CapabilityManager.getInstance().setRemoteCtrlCap(presenter.deviceSerial, capabilityResp.RemoteCtrlCap)
        }

    }

    override fun onError(e: Throwable) {
        // Base error handling runs first, and only then is the dialog closed and the add-device
        // flow opened.
        super.onError(e)
        presenter.view.dismissWaitingDialog()
        presenter.openAddDevice()
    }

    /**
     * Mirrors onError, so the add-device flow opens once the stream ends normally.
     */
    override fun onComplete() {
        super.onComplete()
        presenter.view.dismissWaitingDialog()
        presenter.openAddDevice()
    }

}
