/*
 * Shows arming progress for one subsystem, or for all of them, and lets the user disarm or arm
 * again. Both choices are handed to an `ArmProcessPresenter`. `onCreate` reads the subsystem id
 * and arm way from the launching intent, builds the presenter, wires both text buttons and starts
 * the first status query. The presenter then drives the screen through the
 * `ArmProcessContract.View` callbacks for status text, the timer area and the countdown. The
 * presenter is released in `onDestroy`, and back presses do nothing.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view

import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.axiom2.http.bean.constant.ArmWay

/**
 * Implementation of [ArmProcessContract.View] backed by an [ArmProcessPresenter]
 *
 */
class ArmProcessActivity : BaseAxiomActivity(), ArmProcessContract.View {
    private var presenter: ArmProcessPresenter? = null
    /**
     * Stays -1 when the intent has no subsystem extra; -1 makes `onCreate` query the status of all
     * subsystems.
     */
    private var defendSubsysId: Int = 0
    /**
     * Can be null if the extra is missing; it is passed to `presenter.arm` with `!!`.
     */
    private var armWay: String? = null

    override fun showTimeLayout() {
        val rlyTime = findViewById<RelativeLayout>(R.id.rly_time)
        rlyTime.visibility = View.VISIBLE
    }

    override fun showCountdown(countdown: Int) {
        // Negative values are ignored, so the last shown number stays on screen.
        if (countdown >= 0) {
            val tvTime = findViewById<TextView>(R.id.tv_time)
            tvTime.text = countdown.toString()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_arm_process)
        defendSubsysId = intent.getIntExtra("com.hikvision.hikconnect.EXTRA_DEFEND_SUBSYSID", -1)
        armWay = intent.getStringExtra("com.hikvision.hikconnectEXTRA_ARM_WAY")
        presenter = ArmProcessPresenter(this, defendSubsysId, this)
        findViewById<TextView>(R.id.tv_disarm).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(R.id.tv_arm).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        // Only the `AWAY` value picks the away-arm label; any other value, including null, shows
        // the stay-arm label.
        findViewById<TextView>(R.id.tv_arm).setText(
                if (TextUtils.equals(armWay, ArmWay.AWAY.value))
                    R.string.host_out_organizedefence
                else
                    R.string.host_home_organizedefence)
        findViewById<TextView>(R.id.tv_disarm).setOnClickListener {
            presenter?.disarm()
        }
        findViewById<TextView>(R.id.tv_arm).setOnClickListener {
            presenter?.arm(armWay!!)
        }
        // The initial query goes to a single subsystem when an id was given, otherwise to all.
        // `true` is passed in both cases.
        presenter?.run {
            if (defendSubsysId != -1) {
                queryArmStatus(true)
            } else {
                queryAllArmStatus(true)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }

    override fun showStatus(status: String) {
        val tvStatus = findViewById<TextView>(R.id.tv_status)
        tvStatus.visibility = View.VISIBLE
        tvStatus.text = status
    }

    override fun closeDialog() {
    }

    override fun onBackPressed() {
        // Back key is ignored on this screen
    }
}
