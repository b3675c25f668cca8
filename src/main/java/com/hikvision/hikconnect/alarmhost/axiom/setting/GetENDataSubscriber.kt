/*
 * Receives Optional-wrapped ISAPI responses one by one and stores each according to its runtime
 * type. Values go into the presenter's fields and, for capabilities, users and permissions, into
 * the shared caches keyed by deviceSerial. Whether the stream completes or fails, refreshStatus
 * derives status from whatever has arrived, enLoadState records 2 or 3, and the waiting dialog
 * closes unless the normal load is still at 1.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting

import com.google.common.base.Optional
import com.hikvision.hikconnect.alarmhost.axiom.main.AxiomSubscriber
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.axiom2.http.bean.AdvanceConfigCapResp
import com.hikvision.hikconnect.axiom2.http.bean.AdvanceConfigInfo
import com.hikvision.hikconnect.axiom2.http.bean.CertificationStandardCapResp
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SecurityCapResp
import com.hikvision.hikconnect.axiom2.http.bean.UserList
import com.hikvision.hikconnect.axiom2.http.bean.UserPermissionListResp
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager

/**
 * ISAPI查询监听
 * 获取各接口的Optional，按类型调用相应的set方法
 *
 */
class GetENDataSubscriber(private val presenter: AxiomSettingPresenter) : AxiomSubscriber<Any>(){
    override fun onNext(resp: Any) {
        // An empty Optional returns early, and types not matched below are ignored.
        when (val dataUri = (resp as Optional<*>).orNull() ?: return) {
            is AdvanceConfigCapResp -> {
                // resp.orNull() yields the same value already bound to dataUri, so the field and
                // the cache hold the same object.
                presenter.advanceConfigCap = resp.orNull() as AdvanceConfigCapResp
                CapabilityManager.getInstance().setAdvanceConfigCap(presenter.deviceSerial, dataUri)
            }
            is AdvanceConfigInfo -> {
                presenter.advanceConfigInfo = resp.orNull() as AdvanceConfigInfo
            }
            is CertificationStandardCapResp -> {
                presenter.certificationStandardCap = resp.orNull() as CertificationStandardCapResp
                CapabilityManager.getInstance().setCertificationStandardCap(presenter.deviceSerial, dataUri)
            }
            is UserList -> {
                // The user list goes only to the hub cache, not to a presenter field.
                AxiomHubDataManager.getInstance().setUserList(presenter.deviceSerial, resp.orNull() as UserList)
            }
            is SecurityCapResp -> {
                // A non-null securityCap is what lets refreshStatus fetch userInfo.
                presenter.securityCap = resp.orNull() as SecurityCapResp
                CapabilityManager.getInstance().setSecurityCap(presenter.deviceSerial, dataUri)
            }
            is UserPermissionListResp -> {
                presenter.userPermissionList = resp.orNull() as UserPermissionListResp
                AxiomHubDataManager.getInstance().setUserPermissionList(presenter.deviceSerial,
                        resp.orNull() as UserPermissionListResp)
            }
        }
    }

    override fun onComplete() {
        super.onComplete()
        // refreshStatus runs before enLoadState changes.
        presenter.refreshStatus()
        presenter.enLoadState = 2
        // With normalLoadState at 1 the dialog stays open and GetNormalDataSubscriber closes it.
        // With 2 or 3 the dialog is closed here.
        if (presenter.normalLoadState != 1) {
            presenter.mView.dismissWaitingDialog()
        }
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        // On error, values stored by earlier onNext calls are still used.
        presenter.refreshStatus()
        presenter.enLoadState = 3
        if (presenter.normalLoadState != 1) {
            presenter.mView.dismissWaitingDialog()
        }
    }

}
