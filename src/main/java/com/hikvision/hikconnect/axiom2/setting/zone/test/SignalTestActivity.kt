/*
 * Runs a timed signal strength test for one device, using a start/stop button, a minute and second
 * countdown, and a signal icon. A click while the button shows the start label sends an "enter"
 * detection request. Its response starts a CountDownTimer sized by the returned detectionTime and
 * records that time through SignalTestPresenter.saveRemainingTime. During the countdown, every
 * second tick fetches the signal strength, and showSignalStrength updates the icon and allows the
 * next fetch. Stopping goes through SignalTestPresenter.stopSignalTest, either from the button or
 * from a confirmed back press, and that call returns to stopTesting; the button's text acts as the
 * running or idle state throughout.
 */
package com.hikvision.hikconnect.axiom2.setting.zone.test

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.appcompat.app.AlertDialog
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.http.bean.DetectionResp
import com.hikvision.hikconnect.axiom2.http.bean.DetectionSignalStrengthModeReq
import com.hikvision.hikconnect.axiom2.http.bean.SignalStrengthResp
import kotlinx.android.synthetic.main.activity_signal_test_axiom2_component.*

class SignalTestActivity : BaseActivity(), SignalTestContract.View {


    companion object {
        /**
         * The extra keys here must match the ones onCreate reads; devId and signalStrength are
         * read back with a default of 0.
         */
        fun launch(activity: BaseActivity,devId: Int?, extId: String, signalStrength: Int?) {
            val intent = Intent(activity, SignalTestActivity::class.java)
            intent.putExtra("ext_dev_id_key", devId)
            intent.putExtra("ext_dev_type_key", extId)
            intent.putExtra("ext_signal_strength", signalStrength)
            activity.startActivity(intent)
        }
    }

    private var presenter: SignalTestPresenter? = null
    // A new timer is created on each successful start and is cancelled by stopTesting, by onFinish
    // and by onDestroy.
    private var timer: CountDownTimer? = null
    private var rotateAnimation: Animation? = null

    override fun getActivity(): Activity {
        return this
    }

    override fun startTesting(resp: DetectionResp) {
        testingLl.visibility = View.VISIBLE
        signalTestBgIv.setImageResource(R.drawable.axiom2_signal_testing_bg)
        signalTestBgIv.startAnimation(rotateAnimation)
        // detectionTime is in seconds, so 180 gives a 180000 ms countdown; a missing value gives 0
        // ms.
        val detectionTime  = ((resp.result?.detectionTime ?: 0) * 1000).toLong()
        timer = object : CountDownTimer(detectionTime, 1 * 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Together with the check below, queries fire on ticks 2, 4, 6 and so on.
                if (tickCount == 0) {
                    tickCount = 1
                } else {
                    tickCount++
                }
                // For example, 125000 ms left gives restTime 125, which shows as "02" minutes and
                // "05" seconds.
                val restTime = millisUntilFinished / 1000L
                val second = (restTime % 60).toInt()
                testRemainingTimeSecondTv.text = if(second < 10) "0$second" else "$second"
                val minute = (restTime / 60).toInt()
                testRemainingTimeMinuteTv.text = if(minute < 10) "0$minute" else "$minute"

                // Query the signal strength every second tick, once the previous query has answered
                if(tickCount % 2 == 0 && canQuerySignal) {
                    // Cleared before the request and set again only in showSignalStrength, so a
                    // slow reply is never overlapped by a second query.
                    canQuerySignal = false
                    presenter?.apply {
                        subscribe2(Axiom2HttpUtil.getSignalStrength(clientDeviceId), object : Axiom2Subscriber<SignalStrengthResp>(view) {
                            override fun onNext(resp: SignalStrengthResp) {
                                view.showSignalStrength(resp)
                            }

                            // Passing null still re-enables querying, and it shows the
                            // zero-strength icon.
                            override fun onError(e: Throwable) {
                                super.onError(e)
                                view.showSignalStrength(null)
                            }
                        })
                    }
                }
            }

            // Puts the screen back in its idle look; restoring the start label is what makes the
            // next click start a new test.
            override fun onFinish() {
                testRemainingTimeMinuteTv.text = "00"
                testRemainingTimeSecondTv.text = "00"
                tickCount = 0
                testSwitchBtn.setText(R.string.zone_test_start)
                testingLl.visibility = View.INVISIBLE
                signalTestBgIv.setImageResource(R.drawable.axiom2_signal_testing_bg_dis)
                signalTestBgIv.clearAnimation()
                timer?.cancel()
            }
        }
        timer?.start()
        testSwitchBtn.setText(R.string.stop_tv)
    }



    // finishActivity is checked before resp, so a confirmed back press closes the screen even when
    // the stop request failed. With a null resp and no finish, the UI keeps showing a running
    // test.
    override fun stopTesting(resp: DetectionResp?, finishActivity: Boolean) {
        if(finishActivity) {
            finish()
            return
        }
        resp?.let {
            testingLl.visibility = View.INVISIBLE
            signalTestBgIv.setImageResource(R.drawable.axiom2_signal_testing_bg_dis)
            signalTestBgIv.clearAnimation()
            testSwitchBtn.setText(R.string.zone_test_start)
            timer?.cancel()
        }

    }


    // Counts the countdown ticks of the current test and is reset to 0 when the countdown
    // finishes.
    private var tickCount = 0

    // Called on both success and failure of a strength query, and that is what unblocks the next
    // query.
    override fun showSignalStrength(resp: SignalStrengthResp?) {
        canQuerySignal = true
        updateSignalIcon(resp?.result?.signal)
    }


    // True while no strength query is in flight.
    private var canQuerySignal = true

    private fun updateSignalIcon(integer: Int?) {
        // Order matters: 0 is checked before the range 0..80, and 80 falls in the first range that
        // contains it. A null value (no strength known) shows the zero-strength icon.
        signalTestBgRunningIv.setImageResource(when {
            integer == null || integer == 0 -> R.drawable.icon_signal_strength_0_56px
            integer in 0..80 -> R.drawable.icon_signal_strength_1_56px
            integer in 80..120 -> R.drawable.icon_signal_strength_2_56px
            else -> R.drawable.icon_signal_strength_3_56px
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signal_test_axiom2_component)
        title_bar.setTitle(R.string.signal_strength_test_label)
        title_bar.addBackButton(object : View.OnClickListener{
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        val devId = intent.getIntExtra("ext_dev_id_key", 0)
        val extId = intent.getStringExtra("ext_dev_type_key")
        // If the launch extra was absent, this shows the zero-strength icon.
        updateSignalIcon(intent.getIntExtra("ext_signal_strength", 0))
        presenter =
            SignalTestPresenter(
                devId,
                extId,
                this
            )
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_rotate_test)
        // fillAfter keeps the rotated frame in place once the animation ends.
        rotateAnimation?.fillAfter = true

        // Compares the button text against the start label to decide whether to start or to stop,
        // so the text must always match the test state.
        testSwitchBtn.setOnClickListener {
            if(testSwitchBtn.text.toString() == getString(R.string.zone_test_start)) {
                presenter?.apply {
                    view.showLoadingDefault()
                    val req = DetectionSignalStrengthModeReq()
                    req.detection = DetectionSignalStrengthModeReq.SignalStrengthDetectionMode()
                    req.detection?.mode = "enter"
                    req.detection?.exDevType = devType
                    req.detection?.id = devId

                    subscribe2(Axiom2HttpUtil.startSignalStrengthDetection(clientDeviceId, req), object : Axiom2Subscriber<DetectionResp>(view){
                        override fun onNext(resp: DetectionResp) {
                            view.hideLoading()
                            view.startTesting(resp)
                            // Runs only after a successful start, with the same detectionTime that
                            // sized the countdown.
                            SignalTestPresenter.saveRemainingTime(this@apply, resp.result?.detectionTime ?: 0)

                        }

                        // On failure only the loading indicator is hidden; the button keeps its
                        // start label.
                        override fun onError(e: Throwable) {
                            super.onError(e)
                            view.hideLoading()
                        }
                    })
                }
            } else {
                // false keeps the screen open after the stop request.
                presenter?.stopSignalTest(false)
            }
        }


    }

    // Cancels the timer so its ticks stop touching views and stop sending queries after the screen
    // is destroyed.
    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
    }

    override fun onBackPressed() {
        // While a test is running, back asks for confirmation instead of leaving.
        if(testSwitchBtn.text.toString() != getString(R.string.zone_test_start)) {
            AlertDialog.Builder(this)
                    .setMessage(R.string.stop_signal_test_confirm)
                    .setPositiveButton(R.string.hc_public_confirm) { dialog, _ ->
                        dialog.dismiss()
                        // true makes stopTesting finish the screen whatever the stop request
                        // returns.
                        presenter?.stopSignalTest(true)
                    }
                    .setNegativeButton(R.string.localmgt_cancel_txt, null)
                    .show()
            return
        }

        super.onBackPressed()
    }
}
