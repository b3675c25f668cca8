/*
 * Stores the user permission response on the presenter and in Axiom2DataManager under the device
 * id, then loads subsystem data and the alarm host status capability. If the request fails with an
 * error code meaning the interface is unsupported or has no URL, the same loading still runs. Any
 * other error shows loading, hides the refresh indicator and passes to the base error handling.
 */
package com.hikvision.hikconnect.axiom2.main

import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.axiom2.arouter.Axiom2Service
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.constant.ErrorHandler
import com.hikvision.hikconnect.axiom2.http.bean.UserPermissionResp
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager

class GetUserPermissionSubscriber(private val presenter: Axiom2MainPresenter, view: BaseContract.View) : Axiom2Subscriber<Any>(view, true) {
    override fun onNext(t: Any) {
        val resp = t as UserPermissionResp
        presenter.userPermission = resp
        Axiom2DataManager.getInstance().putRemotePermission(presenter.deviceId, presenter.userPermission?.userPermission?.remotePermission)
        presenter.loadSubsysData()
        presenter.loadAlarmHostStatusCap(3)
    }

    override fun onError(e: Throwable) {
        // The error code comes from the Axiom2Service that ARouter locates.
        val errorCode: Int = (ARouter.getInstance().navigation(Axiom2Service::class.java) as Axiom2Service).getISAPIError(e)

        // 不支持该接口时，也进行对于模组数据的请求
        if (errorCode != ErrorHandler.ERROR_CODE.NOT_SUPPORT.errorCode && errorCode != ErrorHandler.ERROR_CODE.NOT_HAVE_URL.errorCode) {
            presenter.view.showLoading()
            presenter.view.hideRefresh()
            super.onError(e)
            return
        }

        presenter.loadSubsysData()
        presenter.loadAlarmHostStatusCap(3)
    }
}
