package com.hikvision.hikconnect.alarmhost.axiom2.main

import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.axiom2.arouter.Axiom2Service
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.http.bean.BaseResponseStatusResp
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager

/**
 * Follows the removal of the account's cloud users from a hub that is being deleted: once the hub
 * dropped them (or only users it no longer had failed), the device itself is deleted from the
 * account; any other failure is reported and the verification screen closes.
 */
class CloudUserDeleteObserver(
    private val presenter: VerifyPresenter,
    private val view: VerifyContract.View
) : Axiom2Subscriber<BaseResponseStatusResp>(view) {

    override fun onNext(t: BaseResponseStatusResp) {
        deleteDevice()
    }

    override fun onError(e: Throwable) {
        if (ARouter.getInstance().navigation(Axiom2Service::class.java).deleteCloudUser(e)) {
            deleteDevice()
            return
        }
        super.onError(e)
        view.closeDialog()
    }

    private fun deleteDevice() {
        val service = ARouter.getInstance().navigation(Axiom2Service::class.java)
        // the shared flag of the hub is kept as "ready" by VerifyDialogFragment
        val isShared = Axiom2DataManager.getInstance().isReady
        presenter.subscribe2(service.getDeleteDeviceObservable(presenter.deviceId, isShared), object : Axiom2Subscriber<Any>(view) {
            override fun onNext(t: Any) {
                view.showToastRes(R.string.detail_del_device_success)
                val activity = view.getActivity()
                if (activity != null) {
                    service.deleteDeviceSuccess(activity, presenter.deviceId)
                    activity.finish()
                }
                view.closeDialog()
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                view.closeDialog()
            }
        })
    }
}
