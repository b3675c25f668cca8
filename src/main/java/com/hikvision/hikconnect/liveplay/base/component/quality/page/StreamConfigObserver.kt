package com.hikvision.hikconnect.liveplay.base.component.quality.page

import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.elvoro.iVMS.base.error.AppErrorManager

import io.reactivex.observers.DefaultObserver

/**
 * des : 获取码流配置成功、失败回调
 */
class StreamConfigObserver(private val presenter: QualityPresenter, private val info: LivePlayDeviceCameraInfo) : DefaultObserver<Any>() {

    /**
     * A false result shows the last error from AppErrorManager, prefixed with the device and
     * channel names, for example "Name-Channel [desc]".
     */
    override fun onNext(result: Any) {
        if (result as Boolean) {
            presenter.view.showCustomQualityPage()
        } else {
            val desc = AppErrorManager.getInstance().getErrorMessage(AppErrorManager.getInstance().lastError)
            presenter.view.showToast(info.deviceInfo.getAlias() + "-" + info.cameraInfo.getCameraName() +
                    " [" + desc + "]")
        }
    }

    /**
     * The waiting dialog closes on both completion and error, and onNext never closes it itself;
     * an error also shows the last error like a false result.
     */
    override fun onComplete() {
        presenter.view.dismissWaitingDialog()
    }

    override fun onError(e: Throwable) {
        presenter.view.dismissWaitingDialog()
        onNext(false)
    }
}
