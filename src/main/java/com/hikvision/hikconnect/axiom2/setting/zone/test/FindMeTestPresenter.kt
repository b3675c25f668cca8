/*
 * Sends find-me start and stop requests for one peripheral to the current device and turns each
 * reply into a view callback. A start reply passes the detection time from the response to
 * showTestStarted. A stop reply either finishes the activity, when stopRequested is set, or resets
 * the view. The context must be an Activity for the finish path to work.
 */
package com.hikvision.hikconnect.axiom2.setting.zone.test

import android.app.Activity
import android.content.Context
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BasePresenter
import com.hikvision.hikconnect.axiom2.constant.TestOperationEnum
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.FindMeReq
import com.hikvision.hikconnect.axiom2.http.bean.FindMeResp
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager

class FindMeTestPresenter(val view: FindMeTestContract.View, val context: Context, private val devType: String, private val id: Int): BasePresenter(view), FindMeTestContract.Presenter {

    /**
     * The serial number is read once, when the presenter is created.
     */
    private val deviceId = Axiom2DataManager.getInstance().serialNo

    /**
     * Set by the activity just before a stop sent on exit. It is cleared after both a success and
     * a failure.
     */
    var stopRequested: Boolean = false

    fun sendOperation(operation: String) {
        val request = FindMeReq().apply {
            detection = FindMeReq.Detection().apply {
                this.operation = operation
                exDevType = devType
                this.id = this@FindMeTestPresenter.id
            }
        }
        val findMeTestObservable = Axiom2HttpUtil.findMeTest(deviceId, request)
        // Loading is shown before subscribing and is hidden in both onNext and onError.
        view.showLoadingDefault()
        subscribe2(findMeTestObservable, object: Axiom2Subscriber<FindMeResp>(view) {
            override fun onNext(resp: FindMeResp) {
                view.hideLoading()
                if (operation == TestOperationEnum.start.name) {
                    view.showTestStarted(resp.result?.detectionTime!!)
                } else if (stopRequested) {
                    stopRequested = false
                    (context as Activity).finish()  // has stopped, finish current page.
                } else {
                    view.showTestStopped()
                }
            }

            override fun onError(error: Throwable) {
                super.onError(error)
                // After a failure the page stays open, and clearing the flag stops a later
                // ordinary stop from closing it.
                stopRequested = false
                view.hideLoading()
            }
        })
    }

}
