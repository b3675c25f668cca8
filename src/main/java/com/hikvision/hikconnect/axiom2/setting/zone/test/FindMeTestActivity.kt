/*
 * Runs a timed find-me test from one screen. The button asks the presenter to start or stop, and
 * the presenter answers with showTestStarted and the test length, or with showTestStopped.
 * remainingSeconds is the shared state: above zero means a test is running, and it picks both the
 * button action and whether leaving needs confirmation. A CountDownTimer updates the minutes and
 * seconds once per second, and when it ends it resets the screen locally. Leaving during a test
 * sets stopRequested, so the presenter closes the page once the stop succeeds.
 */
package com.hikvision.hikconnect.axiom2.setting.zone.test

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.axiom2.constant.TestOperationEnum
import kotlinx.android.synthetic.main.activity_find_me_test_axiom2_component.*

class FindMeTestActivity: BaseActivity(), FindMeTestContract.View {

    companion object {
        /**
         * The extra keys here must match the ones onCreate reads.
         */
        fun launch(context: Context, devType: String, id: Int?) {
            Intent(context, FindMeTestActivity::class.java).apply {
                putExtra("dev_type_key", devType)
                putExtra("dev_id_key", id)
                context.startActivity(this)
            }
        }
    }

    private lateinit var presenter: FindMeTestPresenter

    private var countDownTimer: CountDownTimer?=null
    private var remainingSeconds = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_find_me_test_axiom2_component)
        val devType = intent.getStringExtra("dev_type_key")
        // If the extra is missing, 0 is used as the id.
        val id = intent.getIntExtra("dev_id_key", 0)
        presenter = FindMeTestPresenter(this, this, devType, id)
        title_bar.setTitle(R.string.ax2_findme_test)
        title_bar.setOnBackClickListener {
            confirmExit()
        }
        tv_operate.setOnClickListener {
            // A running countdown makes the same button send stop, and otherwise start.
            if (remainingSeconds > 0) {
                presenter.sendOperation(TestOperationEnum.stop.name)
            } else {
                presenter.sendOperation(TestOperationEnum.start.name)
            }
        }
    }

    private fun confirmExit() {
        if (remainingSeconds > 0) {
            AlertDialog.Builder(this)
                    .setMessage(R.string.ax2_stop_findme_test_confirm)
                    .setTitle(R.string.hc_btn_ensure)
                    .setNegativeButton(R.string.hc_public_cancel, null)
                    .setPositiveButton(R.string.hc_public_confirm, DialogInterface.OnClickListener { dialog, which ->
                        presenter.stopRequested = true
                        presenter.sendOperation(TestOperationEnum.stop.name)  // stop test and stop activity.
                    })
                    .create()
                    .show()
        } else {
            // With no test running there is nothing to stop, so the page closes at once.
            finish()
        }
    }

    // The back key goes through the same confirmation as the title bar's back button.
    override fun onBackPressed() {
        confirmExit()
    }

    override fun showTestStarted(seconds: Int) {
        remainingSeconds = seconds.toLong()
        ly_testing.visibility = View.VISIBLE
        findme_iv.setImageResource(R.drawable.axiom2_img_device_list_find_me_testing)
        updateCountdownText()
        tv_operate.setText(R.string.realplay_stop)
        // Any earlier timer is cancelled first, so that a repeated start does not leave two timers
        // writing the same text.
        countDownTimer?.cancel()
        // For example, 90 seconds gives a 90000 ms countdown that ticks every 1000 ms.
        countDownTimer = object: CountDownTimer(remainingSeconds * 1000, 1000) {
                    override fun onFinish() {
                        // The timer running out only resets the screen, and no stop request is
                        // sent to the device.
                        showTestStopped()
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        // The division rounds up, so 89500 ms shows as 90 seconds. The value stays
                        // above 0 until onFinish runs.
                        remainingSeconds = (millisUntilFinished + 999) / 1000
                        updateCountdownText()
                    }

                }
        countDownTimer?.start()
    }

    override fun showTestStopped() {
        // Setting zero makes the next tap send start and lets back exit without asking.
        remainingSeconds = 0L
        findme_iv.setImageResource(R.drawable.axiom2_img_device_list_find_me)
        ly_testing.visibility = View.INVISIBLE
        tv_operate.setText(R.string.zone_test_start)
        countDownTimer?.cancel()
        countDownTimer = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops tick callbacks from touching views after the activity is
        // destroyed.
        countDownTimer?.cancel()
        countDownTimer = null
    }

    private fun updateCountdownText() {
        // For example, 125 seconds shows as "02" minutes and "05" seconds.
        val minute = remainingSeconds / 60L
        val second = remainingSeconds % 60L
        tv_minute.text = String.format("%02d", minute)
        tv_second.text = String.format("%02d", second)
    }


}
