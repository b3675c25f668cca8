/*
 * Shows a full-screen, non-cancelable dialog with the progress of arming and acts as the view that
 * ArmProcessPresenter drives. newInstance packs the subsystem id and arm way into arguments, and
 * onCreate reads them back and builds the presenter. onViewCreated wires the underlined arm and
 * disarm links to the presenter and starts a status query. After that the presenter pushes
 * countdown, time layout, status text and closing back through the contract methods. The presenter
 * is stopped both in closeDialog and in onDestroyView.
 */
package com.hikvision.hikconnect.alarmhost.axiom.main

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.view.ArmProcessContract
import com.hikvision.hikconnect.sdk.app.BaseDialog
import com.hikvision.hikconnect.axiom2.http.bean.constant.ArmWay
import com.hikvision.hikconnect.sdk.util.LogUtil
import kotlinx.android.synthetic.main.activity_arm_process.*

/**
 * 布防过程提示的dialog
 */
class ArmProcessDialogFragment : BaseDialog(),ArmProcessContract.View {

    private var subsysId: Int = -1
    private var armWay: String? = null
    private var presenter: ArmProcessPresenter? = null

    companion object {

        /**
         * The argument keys must match the strings onCreate reads character for character, or the
         * values come back as defaults.
         */
        fun newInstance(subsysId: Int, armWay: String): ArmProcessDialogFragment {
            val fragment = ArmProcessDialogFragment()
            val args = Bundle()
            args.putInt("com.hikvision.hikconnect.EXTRA_DEFEND_SUBSYSID", subsysId)
            args.putString("com.hikvision.hikconnectEXTRA_ARM_WAY", armWay)
            fragment.arguments = args
            return fragment
        }
    }

    // Allowing state loss lets the dialog close even after the host has saved its state; the
    // presenter is then shut down.
    override fun closeDialog() {
        dismissAllowingStateLoss()
        presenter?.onDestroy()
    }

    override fun showCountdown(time: Int) {
        LogUtil.printDebug("arm", "更新时间，time=$time,${tv_time == null}")
        // Negative times are ignored, so the last number shown stays on screen.
        if (time < 0) {
            return
        }
        tv_time.text = time.toString()
    }

    override fun showTimeLayout() {
        LogUtil.printDebug("arm", "显示时间:${rly_time == null}")
        rly_time.visibility = View.VISIBLE
    }

    @SuppressLint("SetTextI18n")
    override fun showStatus(status: String) {
        LogUtil.printDebug("arm", "显示状态:${tv_status == null},status=$status")
        tv_status?.visibility = View.VISIBLE
        tv_status?.text = status
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the id falls back to -1, which onViewCreated treats as a query for all
        // subsystems.
        subsysId = arguments?.getInt("com.hikvision.hikconnect.EXTRA_DEFEND_SUBSYSID") ?: -1
        armWay = arguments?.getString("com.hikvision.hikconnectEXTRA_ARM_WAY")
        presenter = ArmProcessPresenter(this@ArmProcessDialogFragment,subsysId,context!!)
        // Back press and outside taps cannot dismiss the dialog, so it closes only through
        // closeDialog.
        isCancelable = false
        setStyle(STYLE_NO_FRAME, R.style.CommonDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A transparent background and zero dim leave only the inflated layout visible over the
        // screen behind.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setDimAmount(0f)
        return inflater.inflate(R.layout.activity_arm_process, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tv_disarm.apply {
            this.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        }
        tv_arm.apply {
            this.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        }
        // The away string is used only when armWay equals ArmWay.AWAY.value; any other value,
        // including null, gets the home string.
        tv_arm.setText(if(TextUtils.equals(armWay,ArmWay.AWAY.value))
            R.string.host_out_organizedefence else R.string.host_home_organizedefence)
        tv_disarm.setOnClickListener {
            presenter?.disarm()
        }
        tv_arm.setOnClickListener {
            // armWay!! throws if the arguments carried no arm way.
            presenter?.arm(armWay!!)
        }
        // An id of -1 queries every subsystem, and any other id queries just that one.
        presenter?.let {
            if (it.subSysId != -1) {
                it.queryArmStatus(true)
            } else {
                it.queryAllArmStatus(true)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val dialogWindow = this.dialog?.window

        val lp = dialogWindow?.attributes
        // -1 is MATCH_PARENT, so the dialog window fills the screen in both directions.
        lp?.width = -1
        lp?.height = -1
        dialogWindow?.attributes = lp
    }

    override fun onDestroyView() {
        // closeDialog also calls onDestroy, so after a close the presenter may be stopped twice.
        presenter?.onDestroy()
        super.onDestroyView()
    }
}
