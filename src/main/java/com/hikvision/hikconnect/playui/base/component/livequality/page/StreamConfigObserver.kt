/*
 * Turns the Boolean result of a stream-config request into feedback on QualityPresenter's view.
 * True shows nothing, while false shows a toast naming the device alias and camera name.
 * Completion and error both dismiss the waiting dialog.
 */
package com.hikvision.hikconnect.playui.base.component.livequality.page

import com.hikvision.hikconnect.playui.common.PlayDeviceCameraInfo
import com.elvoro.iVMS.base.error.AppErrorManager

import io.reactivex.observers.DefaultObserver

class StreamConfigObserver(private val presenter: QualityPresenter, private val info: PlayDeviceCameraInfo) : DefaultObserver<Boolean>() {

    override fun onNext(o: Boolean) {
        if(o) {
            // nothing is shown on success
            presenter.view
        } else {
            // The text comes from AppErrorManager's lastError, not from the Throwable passed to
            // onError.
            var errMsgText = AppErrorManager.getInstance().getErrorMessage(AppErrorManager.getInstance().lastError)
            presenter.view.showToast(info.deviceInfo.alias + "-" + info.cameraInfo.cameraName + " [" + errMsgText + "]")
        }
    }

    override fun onComplete() {
        presenter.view.dismissWaitingDialog()
    }

    /**
     * Both completion and error close the waiting dialog; errors also show a toast.
     */
    override fun onError(t: Throwable) {
        presenter.view.dismissWaitingDialog()
        onNext(false)
    }
}
