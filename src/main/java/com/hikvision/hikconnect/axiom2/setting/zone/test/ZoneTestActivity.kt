/*
 * Runs a timed detection test on one alarm zone: it shows a picture for the detector type, starts
 * the test on the device and counts down the time the device returns, then stops the test on
 * request, on timeout or on leaving the screen. The start/stop button's text is the only record of
 * whether a test is running, and every branch checks it against the start label. The companion
 * functions take the activity as a parameter and do the requests on an IO thread. Their results
 * come back on the main thread, where they change the shared views and the countDownTimer field.
 */
package com.hikvision.hikconnect.axiom2.setting.zone.test

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.DetectionResp
import com.hikvision.hikconnect.axiom2.http.bean.DetectionZoneReq
import com.hikvision.hikconnect.axiom2.http.bean.constant.DetectorType
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_zone_test_axiom2_component.*

/**
 * ZoneTestActivity测试界面
 */
@Deprecated(
    message = "",
    level = DeprecationLevel.WARNING)
class ZoneTestActivity : BaseActivity() {

    // Zone sent with every start and stop request; onCreate stores 0 when the intent has no zone
    // extra, and the requests also fall back to 0.
    private var zoneId: Int? = null

    // Countdown from the last successful start. It is cancelled by a plain stop or by
    // killActivity, and it resets the UI itself when it runs out.
    private var countDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zone_test_axiom2_component)

        title_bar.setTitle(R.string.detection_zone_test_label)
        title_bar.addBackButton(View.OnClickListener { onBackPressed() })

        zoneId = intent.getIntExtra("com.hikvision.hikconnectEXTRA_ZONE_ID", 0)
        // The button's current text picks the action, so the start label means idle and any other
        // text means a test is running.
        testSwitchBtn.setOnClickListener {
            //开始/停止
            if (testSwitchBtn.text.toString() == getString(R.string.zone_test_start)) {
                startTest(this@ZoneTestActivity)
            } else {
                stopTest(this@ZoneTestActivity, null)
            }
        }
        // A missing or unknown type string gives null and falls through to the curtain picture
        // below. Known types other than the three listed get that picture too.
        val type = DetectorType.getDetectorType(intent.getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_TYPE"))
        if (type != null) {
            when (type) {
                DetectorType.PIRCAM_DETECTOR
                -> {
                    zoneTestIv.setImageResource(R.drawable.img_defence_test_pircam_lg)
                }

                DetectorType.MAGNETIC_CONTACT //门磁
                -> {
                    zoneTestIv.setImageResource(R.drawable.img_device_list_mc_gate_test_lg)
                }

                DetectorType.SLIM_MAGNETIC_CONTACT_DETECTOR -> {
                    zoneTestIv.setImageResource(R.drawable.axiom2_device_list_slim_gate_test_lg)
                }

                else -> {
                    zoneTestIv.setImageResource(R.drawable.img_defence_test_curtain_lg)
                }
            }
        } else {
            zoneTestIv.setImageResource(R.drawable.img_defence_test_curtain_lg)
        }
    }

    override fun onBackPressed() {
        // While a test runs, back first asks for confirmation. The screen is only closed after the
        // stop request finishes, whether it succeeds or fails.
        if (testSwitchBtn.text.toString() != getString(R.string.zone_test_start)) {
            AlertDialog.Builder(this).setMessage(R.string.stop_zone_test_confirm)
                    .setPositiveButton(R.string.hc_btn_ensure) { dialog, _ ->
                        dialog.dismiss()
                        stopTest(this@ZoneTestActivity, this@ZoneTestActivity::killActivity)
                    }
                    .setNegativeButton(R.string.localmgt_cancel_txt, null).show()
        } else {
            super.onBackPressed()
        }
    }

    private fun killActivity() {
        countDownTimer?.cancel()
        finish()
    }

    companion object {
        /**
         * Sends the "start" operation for this zone on the current device and switches the screen
         * into the testing state only after the device answers.
         */
        private fun startTest(activity: ZoneTestActivity) {
            activity.showLoadingDefault()
            val req = DetectionZoneReq()
            req.detection = DetectionZoneReq.DetectionZone()
            req.detection?.operation = "start"
            Axiom2HttpUtil.testZoneDetection(Axiom2DataManager.getInstance().serialNo, activity.zoneId ?: 0, req)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Axiom2Subscriber<Any?>(activity) {
                        override fun onNext(response: Any) {
                            response as DetectionResp?
                            activity.hideLoading()
                            // The device gives the test length in seconds. If the result or its
                            // time is missing, 0 is used, so the countdown ends at once and the
                            // screen goes back to idle.
                            val time = response?.result?.detectionTime ?: 0
                            activity.apply {
                                testSwitchBtn.setText(R.string.stop_tv)
                                zoneTestTipLl.visibility = View.GONE
                                testingLl.visibility = View.VISIBLE
                            }
                            startTimer(activity, time)
                        }


                        override fun onError(e: Throwable) {
                            activity.hideLoading()
                            super.onError(e)
                        }
                    })
        }

        /**
         * Sends the "stop" operation. A non-null function replaces the normal UI reset on success,
         * and it also runs after a failed stop.
         */
        private fun stopTest(activity: ZoneTestActivity, function: (() -> Unit)?) {
            activity.showLoadingDefault()
            val req = DetectionZoneReq()
            req.detection = DetectionZoneReq.DetectionZone()
            req.detection?.operation = "stop"
            Axiom2HttpUtil.testZoneDetectionStop(Axiom2DataManager.getInstance().serialNo, activity.zoneId ?: 0, req)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Axiom2Subscriber<Any?>(activity) {
                        override fun onNext(response: Any) {
                            activity.hideLoading()
                            // With a callback, the UI is not reset. The callback is expected to
                            // cancel the timer and leave the screen.
                            if (function != null) {
                                function()
                            } else {
                                activity.apply {
                                    testSwitchBtn.setText(R.string.zone_test_start)
                                    zoneTestTipLl.visibility = View.VISIBLE
                                    testingLl.visibility = View.GONE
                                    countDownTimer?.cancel()
                                }
                            }
                        }


                        override fun onError(e: Throwable) {
                            activity.hideLoading()
                            super.onError(e)
                            // Running the callback on failure too means a confirmed back press
                            // still closes the screen when the device cannot be reached.
                            function?.let { function() }
                        }
                    })
        }

        private fun startTimer(activity: ZoneTestActivity, seconds: Int) {
            //seconds：秒
            activity.countDownTimer = object : CountDownTimer((seconds * 1000).toLong(), 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Whole seconds left, rounded down: 125400 ms left gives 125, which is then
                    // split into 02 minutes and 05 seconds.
                    val time = (millisUntilFinished / 1000).toInt()

                    val second = time % 60
                    activity.testRemainingTimeSecondTv.text = if (second < 10) "0".plus(second.toString()) else second.toString()

                    val minute = time / 60
                    // Minutes are only zero-padded, not capped, so 6000 s shows as 100.
                    activity.testRemainingTimeMinuteTv.text = if (minute < 10) "0".plus(minute.toString()) else minute.toString()
                }

                // A timeout reads as a finished test: it shows 00:00 and brings back the tip view
                // and the start label without sending a stop request.
                override fun onFinish() {
                    activity.testRemainingTimeMinuteTv.text = "00"
                    activity.testRemainingTimeSecondTv.text = "00"
                    activity.apply {
                        zoneTestTipLl.visibility = View.VISIBLE
                        testingLl.visibility = View.GONE
                        testSwitchBtn.setText(R.string.zone_test_start)
                    }
                }
            }
            activity.countDownTimer?.start()
        }
    }
}
