/*
 * Handles the cloud save of the motion area. Each emitted value closes the waiting dialog and
 * shows loading; an error closes the dialog and hides loading.
 */
package com.hikvision.hikconnect.devicesetting.detection

import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import io.reactivex.observers.DefaultObserver

class ConfigMotionDetectionObserver(private val presenter: IPCMotionDetectionConfigPresenter) :
    DefaultObserver<Any>() {

    override fun onError(t: Throwable) {
        presenter.view.dismissWaitingDialog()
        if (t is YSNetSDKException) t.errorCode
        presenter.view.hideLoading()
    }

    override fun onComplete() {
    }

    override fun onNext(t: Any) {
        presenter.view.dismissWaitingDialog()
        presenter.view.showLoading()
    }
}
