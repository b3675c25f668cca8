/*
 * Holds the device identifiers for a signal strength test and sends the request that ends it, then
 * reports the outcome to the view. The Activity also reaches into devId, devType, view and
 * clientDeviceId to start the test and to poll strength.
 */
package com.hikvision.hikconnect.axiom2.setting.zone.test

import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.axiom2.arouter.Axiom2Service
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BasePresenter
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.DetectionResp
import com.hikvision.hikconnect.axiom2.http.bean.DetectionSignalStrengthModeReq
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import org.json.JSONObject

class SignalTestPresenter(internal val devId: Int,
                          internal val devType: String,
                          internal val view: SignalTestContract.View)
    : BasePresenter(view), SignalTestContract.Presenter {

    /**
     * Read once, when the presenter is built; it is the target of every request and part of the
     * saved key.
     */
    internal var clientDeviceId: String = Axiom2DataManager.getInstance().serialNo

    /**
     * Sends an "exit" request with the same id and type used to start. Success and failure both
     * end in stopTesting, with null on failure, and finishActivity is passed through unchanged.
     */
    fun stopSignalTest(finishActivity: Boolean) {
        view.showLoadingDefault()
        val req = DetectionSignalStrengthModeReq()
        req.detection = DetectionSignalStrengthModeReq.SignalStrengthDetectionMode()
        req.detection?.mode = "exit"
        req.detection?.exDevType = devType
        req.detection?.id = devId

        subscribe2(Axiom2HttpUtil.stopSignalStrengthDetection(clientDeviceId, req), object : Axiom2Subscriber<DetectionResp>(view){
            override fun onNext(resp: DetectionResp) {
                view.hideLoading()
                view.stopTesting(resp, finishActivity)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                view.hideLoading()
                view.stopTesting(null, finishActivity)
            }
        })
    }

    companion object {
        /**
         * Saves a JSON string with the current time in epoch seconds, the given remaining time,
         * and a key that joins the serial number, devType and devId. It is handed to the
         * Axiom2Service that ARouter locates, along with the view's Activity.
         */
        fun saveRemainingTime(presenter: SignalTestPresenter, remainingTime: Int) {
            val json = JSONObject().apply {
                put("currentTime", System.currentTimeMillis()/1000)
                put("lastRemainingTime", remainingTime)
                put("device_and_ext_id", presenter.clientDeviceId + presenter.devType + presenter.devId)
            }
            ARouter.getInstance().navigation(Axiom2Service::class.java).saveSignalTestTimeSpByUser(presenter.view.getActivity(), json.toString())
        }
    }
}
