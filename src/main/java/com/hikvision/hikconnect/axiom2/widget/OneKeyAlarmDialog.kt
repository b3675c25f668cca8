/*
 * Shows a non-cancelable countdown dialog that fills a ring over three seconds, then calls
 * onAlarmTimeout and closes; tapping cancel closes it without the callback. The timer starts once
 * the view exists and is cancelled in onDestroy.
 */
package com.hikvision.hikconnect.axiom2.widget

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.BaseDialog
import kotlinx.android.synthetic.main.dialog_one_key_alarm_layout.*

/**
 * OneKeyAlarm Dialog show count down
 *
 */
class OneKeyAlarmDialog : BaseDialog() {

    interface OneKeyAlarmListener {
        fun onAlarmTimeout()
    }

    private val tickCount = 150
    private val durationMillis = 3L * 1000L

    var listener: OneKeyAlarmListener? = null

    // Ticks every 3000 / 150 = 20 ms. With 1500 ms left, progress is 1500 / 3000 * 150 = 75 of the
    // ring's 150, and the label shows (1500 + 1000) / 1000 = 2, so it counts 3, 2, 1.
    private val countDownTimer = object : CountDownTimer(durationMillis, durationMillis / tickCount) {
        override fun onTick(millisUntilFinished: Long) {
            val progress = (durationMillis - millisUntilFinished).toFloat() / durationMillis * tickCount
            ring_progress.setProgress(progress.toInt())

            val second = (millisUntilFinished + 1000) / 1000
            tv_second.text = second.toString()
        }

        override fun onFinish() {
            listener?.onAlarmTimeout()
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME,R.style.CommonDialog)
        setSize(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_one_key_alarm_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tv_cancel.setOnClickListener {
            // Cleared first so a later onFinish cannot call onAlarmTimeout.
            listener = null
            dismiss()
        }

        isCancelable = false
        dialog?.setCanceledOnTouchOutside(false)
        // Must equal tickCount, the scale that onTick computes progress on.
        ring_progress.max = tickCount
        countDownTimer.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        countDownTimer.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
