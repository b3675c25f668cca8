/*
 * Reads and writes the motion-detection sensitivity through DeviceOptionRepository's ISAPI calls
 * and reports back to the contract view. Each call opens the waiting dialog first and closes it in
 * onNext or onError. Subscription goes through the base presenter's subscribeOnMainThread.
 */
package com.hikvision.hikconnect.devicesetting.sensitivity

import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.NormalIsapiRes
import com.google.common.base.Optional
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.data.device.DeviceOptionRepository
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.MotionSenseRes

import io.reactivex.observers.DefaultObserver

class DetectionSensitivityPresenter(private val view: DetectionSensitivityContract.View) :
    BasePresenter(view), DetectionSensitivityContract.Presenter {

    fun fetchSensitivity(deviceId: String) {
        view.showWaitingDialog()
        subscribeOnMainThread(
            DeviceOptionRepository.getMotionSense(
                deviceId
            ).rxGet(), object : DefaultObserver<Optional<MotionSenseRes>>() {
                override fun onError(e: Throwable) {
                    view.dismissWaitingDialog()
                    view.showRetry()
                }

                override fun onComplete() {
                }

                // An empty Optional shows the retry layout. A response with no motion detection
                // layout or level shows 0 instead.
                override fun onNext(t: Optional<MotionSenseRes>) {
                    view.dismissWaitingDialog()
                    if (t.isPresent) {
                        val sensitivity =
                            t.get().motionDetectionLayout?.sensitivityLevel ?: 0
                        view.showSensitivity(sensitivity.toString())
                    } else {
                        view.showRetry()
                    }
                }
            }
        )
    }

    /**
     * Both outcomes only close the dialog. Unlike the REST write, an error does not reload the
     * stored value, so the slider keeps the value the user chose.
     */
    fun setMotionSenceInfo(deviceId: String, sensitivity: Int) {
        view.showWaitingDialog()
        subscribeOnMainThread(
            DeviceOptionRepository.setMotionSense(
                deviceId, sensitivity
            ).rxGet(), object : DefaultObserver<Optional<NormalIsapiRes>>() {
                override fun onError(e: Throwable) {
                    view.dismissWaitingDialog()
                }

                override fun onNext(t: Optional<NormalIsapiRes>) {
                    view.dismissWaitingDialog()
                }

                override fun onComplete() {
                }
            }
        )
    }
}
