package com.hikvision.hikconnect.axiom2.setting.zone.test

import android.app.Activity
import android.content.Context

import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BasePresenter
import com.hikvision.hikconnect.axiom2.constant.TestOperationEnum
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.DetectionZoneReq
import com.hikvision.hikconnect.axiom2.http.bean.constant.DetectorType
import com.hikvision.hikconnect.axiom2.setting.zone.test.model.ZoneTestItem
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager

class ZoneTestModPresenter(
        val context: Context,
        val view: ZoneTestModContract.View,
        val zoneId: Int,
        val detectorType: DetectorType
) : BasePresenter(view), ZoneTestModContract.Presenter {

    private val deviceId = Axiom2DataManager.getInstance().serialNo
    /**
     * Appended to by DetectorTestCapSubscriber and never cleared here, so a repeated capability
     * query adds duplicate items.
     */
    val testItems = mutableListOf<ZoneTestItem>()

    /**
     * detection状态
     * 2------progress
     * 3------error
     * 4------init
     */
    var detectionState = 4
    /**
     * elapsedRealtime of the last progress response, zero until one arrives; being monotonic, it
     * is unaffected by wall-clock changes.
     */
    var lastProgressTime = 0L
    // when set, the screen is closed once the test has been stopped
    internal var finishPending = false


    /** Asks which test modules the zone's detector supports; the subscriber lists them. */
    fun getDetectorTestCap() {
        view.showLoadingDefault()
        subscribe2(Axiom2HttpUtil.getTestZoneDetectionCap(deviceId, zoneId), DetectorTestCapSubscriber(this, view))
    }

    /** Starts the zone test with the chosen module; the view is told how long the test runs. */
    fun startTest(param: DetectionZoneReq) {
        view.showLoadingDefault()
        subscribe2(Axiom2HttpUtil.testZoneDetection(deviceId, zoneId, param), StartTestSubscriber(this, view))
    }

    /** Polls the running test's progress; the subscriber passes the status on to the view. */
    fun getDetectionProgress() {
        subscribe2(Axiom2HttpUtil.getZoneDetectionProgress(deviceId, zoneId), DetectionProgressSubscriber(this, view))
    }

    override fun stopTest() {
        view.showLoadingDefault()
        val detectionZoneReq = DetectionZoneReq()
        detectionZoneReq.detection = DetectionZoneReq.DetectionZone().apply {
            operation = TestOperationEnum.stop.name
        }
        subscribe2(Axiom2HttpUtil.testZoneDetectionStop(deviceId, zoneId, detectionZoneReq),
                object : Axiom2Subscriber<Any?>(view) {
                    override fun onNext(t: Any) {
                        view.resetTestState()
                        // The flag is read here before onRequestFinished clears it, so the screen
                        // closes only when the stop request succeeds.
                        if (finishPending) {
                            (context as Activity).finish()
                        }
                    }

                    override fun onRequestFinished() {
                        // Cleared on success and failure alike, so a failed stop leaves the screen
                        // open and a later stop does not close it unless the flag is set again.
                        finishPending = false
                        view.hideLoading()
                    }
                })
    }


}
