/*
 * Shows a full-screen, transparent, non-cancelable dialog while arming or disarming runs for one
 * subsystem or for all of them. newInstance packs its parameters into arguments, onCreate reads
 * them back into an ArmProcessPresenter, and onViewCreated starts the process. The presenter then
 * drives the view through showTime, updateTime, showStatus and dismissView, and the two underlined
 * links hand cancellation back to it.
 */
package com.hikvision.hikconnect.axiom2.main

import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.BaseDialog
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.LogUtil

/**
 * 撤防、外观过程界面
 */
class ArmProcessDialogFragment : BaseDialog(), ArmProcessContract.View {

    companion object {
        /**
         * 启动外观模式界面
         * @param flag 标识来源的标识
         */
        fun newInstance(
                subSysId: Int,
                armWay: String,
                deviceId: String? = null,
                flag: Int = 1
        ): ArmProcessDialogFragment {
            // These keys must match those read in onCreate; a null deviceId is stored as null and
            // replaced there by the Axiom2DataManager serial number.
            val dialog = ArmProcessDialogFragment()
            val bundle = Bundle()
            bundle.putInt("sub_sys_id_key", subSysId)
            bundle.putString("arm_way_key", armWay)
            bundle.putString("device_id_key", deviceId)
            bundle.putInt("flag_key", flag)
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * 所在的分区Id
     */
    private var subSysId: Int = -1

    /**
     * 撤布防方式
     */
    private var armWay: String? = null

    /**
     * P层
     */
    private var presenter: ArmProcessPresenter? = null

    /**
     * 设备序列号
     */
    private var deviceId: String? = null

    /**
     * 来源标识
     */
    private var flag: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInt yields 0, not -1, when the key is absent from a non-null bundle, so the -1
        // fallback applies only when arguments is null.
        subSysId = arguments?.getInt("sub_sys_id_key") ?: -1
        armWay = arguments?.getString("arm_way_key")
        deviceId = arguments?.getString("device_id_key") ?: Axiom2DataManager.getInstance().serialNo
        flag = arguments?.getInt("flag_key",1) ?: 1
        // context and deviceId must be non-null here or this throws; the presenter's subSysId
        // later picks the single or global process.
        presenter = ArmProcessPresenter(this, subSysId, context!!,deviceId!!,flag)
        // Back presses and outside taps cannot close the dialog; it is closed through dismissView.
        isCancelable = false
        setStyle(STYLE_NO_FRAME, R.style.CommonDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A transparent background with no dimming lets the layout cover the screen once onStart
        // stretches the window to match parent.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setDimAmount(0f)
        return inflater.inflate(R.layout.arm_process_fragment_axiom2_component, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //设置撤防取消按钮有下划线效果
        view.findViewById<TextView>(R.id.tv_disarm).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        view.findViewById<TextView>(R.id.tv_arm).paint.flags = Paint.UNDERLINE_TEXT_FLAG

        //撤防
        view.findViewById<TextView>(R.id.tv_disarm).setOnClickListener {
            presenter?.cancelDisarm()
        }

        //按所选的撤布防方式布防
        view.findViewById<TextView>(R.id.tv_arm).setOnClickListener {
            // armWay must have been given to newInstance, since it is force-unwrapped and passed
            // on as the way to arm.
            presenter?.cancelArm(armWay!!)
        }

        if(presenter != null){
            if (presenter!!.subSysId != -1) {
                //单个分区
                presenter!!.startSubSysProcess(true)
            } else {
                //全部分区
                presenter!!.startGlobalProcess(true)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        val windowParams = window?.attributes
        windowParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        windowParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes = windowParams
    }

    override fun onDestroyView() {
        // Releases the presenter before the base class tears down the view.
        presenter?.onDestroy()
        super.onDestroyView()
    }

    override fun dismissView() {
        hideLoading()
        // Allowing state loss avoids an exception when the dismissal happens after the host has
        // saved its state.
        dismissAllowingStateLoss()
        presenter?.onDestroy()
    }

    override fun updateTime(time: Int) {
        LogUtil.debug("arm", "更新时间，time=$time,${view?.findViewById<TextView>(R.id.tv_time) == null}")
        // Negative times are ignored: updateTime(-1) leaves the text as it was, while
        // updateTime(5) shows 5.
        if (time >= 0) {
            view!!.findViewById<TextView>(R.id.tv_time).text = time.toString()
        }
    }

    override fun showTime() {
        LogUtil.debug("arm", "显示时间:${view?.findViewById<RelativeLayout>(R.id.rly_time) == null}")
        // Must run while the view exists, as it is force-unwrapped; showStatus instead does
        // nothing without a view.
        view!!.findViewById<RelativeLayout>(R.id.rly_time).visibility = View.VISIBLE
    }

    override fun showStatus(status: String) {
        LogUtil.debug("arm", "显示状态:${view?.findViewById<TextView>(R.id.tv_status) == null},status=" + status)
        view?.findViewById<TextView>(R.id.tv_status)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.tv_status)?.text = status
    }

}
