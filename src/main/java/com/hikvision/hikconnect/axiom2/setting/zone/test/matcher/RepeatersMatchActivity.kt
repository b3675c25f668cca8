/*
 * Runs a repeater pairing test for one extended device and shows the devices it paired with. On
 * open it asks the presenter for the current progress. The first answer either lists the paired
 * devices or resumes a countdown that is already running. The start button asks the presenter to
 * begin pairing, and a successful start runs a countdown of the returned time. When the countdown
 * finishes it polls progress again, and each answer leads to a success toast, a failure toast or
 * up to three more polls. All answers rebuild the device list and its dialog.
 */
package com.hikvision.hikconnect.axiom2.setting.zone.test.matcher

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.axiom2.constant.ExtDeviceModelEnum
import com.hikvision.hikconnect.axiom2.http.bean.RepeatersMatchProgressResp
import com.hikvision.hikconnect.axiom2.http.bean.RepeatersMatchResultResp
import com.hikvision.hikconnect.axiom2.setting.zone.MatchDevDialog
import kotlinx.android.synthetic.main.activity_repeaters_match_axiom2_component.*

/**
 * 中继器和拓展模块配对测试页面.
 */
class RepeatersMatchActivity : BaseActivity(), RepeatersMatchContract.View {

    /**
     * [isFirstProgress] 用于在第一次不进行操作调用接口后在做出相应的展示, 建议在调用 ```start``` 操作返回成功后在进入界面时直接操作后续流程.
     */
    private var presenter: RepeatersMatchPresenter? = null
    // Read from the intent with a default of 0, and used to pick this device's entry out of every
    // progress matchList.
    private var extDevId: Int? = null
    private var pairingInProgress: Boolean = true
    private var matchDevDialog: MatchDevDialog? = null
    // Only the first progress answer restores the screen state, quietly and without toasts; later
    // answers are treated as results of a pairing run.
    private var isFirstProgress = true
    // Counts the extra progress polls made after an answer that was neither a success nor a route
    // failure; it is reset to 0 each time a start succeeds.
    private var retryCount: Int = 0
    private var tickCount: Int = 0
    private var countDownTimer: CountDownTimer? = null

    @SuppressLint("StringFormatInvalid")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_repeaters_match_axiom2_component)
        title_bar.setTitle(R.string.ax2_repeater_match_test)
        title_bar.addBackButton(View.OnClickListener {
            onBackPressed()
        })
        // A missing extra gives 0, so the `!!` on the next line cannot throw.
        extDevId = intent.getIntExtra(RepeatersMatchActivity.EXT_DEV_ID_KEY, 0)
        presenter = RepeatersMatchPresenter(extDevId!!, this)
        // The button starts pairing only while it shows the start label.
        testSwitchBtn.setOnClickListener {
            val showText = testSwitchBtn.text.toString()
            if (showText == getString(R.string.zone_test_start)) {
                presenter?.startRepeatersMatch()
            }
        }

        // matchDevDialog exists only after a non-empty device list has arrived, so taps before
        // that do nothing.
        matchDevSizeLl.setOnClickListener {
            if (matchDevDialog != null) {
                matchDevDialog?.show()
            }
        }
        // query match progress.
        presenter?.queryProgress()
    }

    private fun startCountDown(time: Int) {
        testingLl.visibility = View.VISIBLE
        testSwitchBtn.visibility = View.INVISIBLE
        signalTestBgIv.setImageResource(R.drawable.ax2_img_device_list_pairing_mode_on)
        // `time` is in seconds and ticks come once a second; for example, 90 gives a 90000 ms
        // timer.
        countDownTimer = object : CountDownTimer((time * 1000).toLong(), 1000L) {
            // Restores the idle UI and polls again so that onProgress can report how the run
            // ended.
            override fun onFinish() {
                testRemainingTimeMinuteTv.text = "00"
                testRemainingTimeSecondTv.text = "00"
                tickCount = 0
                testSwitchBtn.visibility = View.VISIBLE
                testingLl.visibility = View.INVISIBLE
                signalTestBgIv.setImageResource(R.drawable.ax2_img_device_list_pairing_mode_off)
                countDownTimer?.cancel()

                // 刷新进度.
                if (presenter != null) {
                    presenter?.queryProgress()
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                if (tickCount == 0) {
                    tickCount = 1
                } else {
                    tickCount++
                }
                // Whole seconds left, split into zero-padded fields; for example, 125000 ms gives
                // total 125, second 5 shown as "05", and minute 2 shown as "02".
                val total = millisUntilFinished / 1000
                val second = (total % 60).toInt()
                testRemainingTimeSecondTv.text = if (second < 10) {
                    "0$second"
                } else {
                    second.toString()
                }
                val minute = (total / 60).toInt()
                testRemainingTimeMinuteTv.text = if (minute < 10) {
                    "0$minute"
                } else {
                    minute.toString()
                }
            }
        }
        countDownTimer?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelled here so that onFinish cannot touch the views or poll the presenter after the
        // screen is gone.
        countDownTimer?.cancel()
    }

    override fun onBackPressed() {
        // The start button is visible only while no countdown is running; otherwise the user must
        // confirm, and confirming just closes the page without sending any request.
        if (testSwitchBtn.visibility == View.VISIBLE) {
            super.onBackPressed()
        } else {
            AlertDialog.Builder(this)
                    .setMessage(R.string.ax2_stop_pairing_mode_test_confirm)
                    .setPositiveButton(R.string.hc_public_confirm) { dialog, _ ->
                        dialog.dismiss()
                        this@RepeatersMatchActivity.finish()
                    }
                    .setNegativeButton(R.string.localmgt_cancel_txt, null)
                    .show()
        }
    }

    override fun onProgress(progress: RepeatersMatchProgressResp.RepeatersMatchProgress?) {
        // On the first answer, "success" shows the list with the dialog closed, and "processing"
        // resumes the countdown from the device's remainingTime. Any other status, or null, shows
        // nothing.
        if (isFirstProgress) {
            isFirstProgress = false
            if (progress?.status == "success") {
                updateDeviceList(progress.matchList, false)
            } else if (progress?.status == "processing") {
                startCountDown(progress.remainingTime ?: 0)
            }
        } else if (progress?.status == "success" &&
                progress.matchList?.firstOrNull {
                    it.id == extDevId
                }?.status == "success") {
            pairingInProgress = false
            showToastRes(R.string.ax2_pairing_success)
            updateDeviceList(progress.matchList, true)
        } else if (progress?.status == "routeFailed") {
            showToastRes(R.string.ax2_pairing_route_failed)
            updateDeviceList(progress.matchList, false)
        } else if (retryCount < 3) {
            retryCount++
            presenter?.queryProgress()
            updateDeviceList(progress?.matchList, false)
        } else {
            showToastRes(R.string.ax2_pairing_failed)
            updateDeviceList(progress?.matchList, false)
        }
    }

    override fun onOperateResult(useRetry:Boolean,result: RepeatersMatchResultResp.RepeatersMatchResult?, finishPage: Boolean) {
        // useRetry is true only when a start request succeeded. A missing time gives 0, which
        // makes the timer finish almost at once and poll progress.
        if (useRetry) {
            retryCount = 0
            startCountDown(result?.time ?: 0)
        } else {

            // The presenter passes false here, so this branch only runs for callers that pass
            // true.
            if (finishPage) {
                finish()
                return
            }else if (result?.operRes == "success") {
                testingLl.visibility = View.INVISIBLE
                signalTestBgIv.setImageResource(R.drawable.ax2_img_device_list_pairing_mode_off)
                testSwitchBtn.setText(R.string.zone_test_start)
                testSwitchBtn.visibility = View.VISIBLE
                countDownTimer?.cancel()
            } else if (result?.operRes == "noRepeaterOnline") {
                showToastRes(R.string.ax2_pairing_no_repeater_online)
            } else if (result?.operRes == "noExDevMatch") {
                showToastRes(R.string.ax2_pairing_no_ex_dev_match)
            } else {
                showToastRes(R.string.hc_public_operational_fail)
            }
        }
    }

    /**
     * 更新设备列表, 设备列表由中继器传递给我们, 所以我们匹配的设备必定为特定集合, 需要进行匹配该集合中的 model 进行本地 model 值的匹配,
     * 进而将数据进行展示.
     */
    private fun updateDeviceList(list: List<RepeatersMatchProgressResp.MatchInfo>?, dialogShow: Boolean) {
        val devInfoList: MutableList<MultiItemEntity> = mutableListOf()
        // If no entry has this device's id, the list stays empty and the count reads 0.
        list?.firstOrNull {
            it.id == extDevId
        }?.extDevList?.forEach {
            // A model that is not found falls back to the default detector icon and an empty type
            // name.
            val devModel = ExtDeviceModelEnum.findByModel(it.model)
            devInfoList.add(MatchDevDialog.DevInfo(
                    devName = it.name ?: "",
                    resId = devModel?.smallImg ?: R.drawable.alarm_detector_icon_normal,
                    devType = devModel?.type?.let { getString(it.nameResId) } ?: ""))
        }
        val text = getString(R.string.ax2_repeaters_match_extdev_num, devInfoList.size)
        matchDevSizeTv.text = text
        showDeviceDialog(devInfoList, text, dialogShow)
    }

    /**
     * 先显示 dialog 后再更新数据.
     */
    private fun showDeviceDialog(list: MutableList<MultiItemEntity>, text: String, dialogShow: Boolean) {
        // An empty list leaves any earlier dialog in place, so the size row still opens the old
        // list.
        if (list.size == 0) {
            return
        }
        // A new dialog is built each time. When dialogShow is false it is closed at once, so it is
        // only kept for a later tap on the size row.
        matchDevDialog = MatchDevDialog(this@RepeatersMatchActivity, list)
        matchDevDialog?.show()
        matchDevDialog?.setTitleText(text)
        if (!dialogShow) {
            matchDevDialog?.dismiss()
        }
    }

    companion object {
        private const val EXT_DEV_ID_KEY = "ext_dev_id_key"

        /**
         * Puts the extended device id in the intent that onCreate reads back.
         */
        fun start(activity: BaseActivity, extDevId: Int?) {
            val intent = Intent(activity, RepeatersMatchActivity::class.java)
            intent.putExtra(EXT_DEV_ID_KEY, extDevId)
            activity.startActivity(intent)
        }
    }
}
