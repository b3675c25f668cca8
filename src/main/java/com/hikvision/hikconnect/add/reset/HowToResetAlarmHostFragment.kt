/*
 * Shows reset instructions for alarm-host devices. It picks the picture, the intro text and the
 * button label according to deviceType and passes the reset button's tap to performReset in the
 * base fragment. The factory must set deviceType before the view is created, because every choice
 * in onViewCreated reads it. When deviceType is null, the image and the name keep their layout
 * defaults and the common intro is shown.
 */
package com.hikvision.hikconnect.add.reset

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.sdk.constant.Constant
import com.hikvision.hikconnect.sdk.devicemgt.add.AddDeviceType

class HowToResetAlarmHostFragment : HowToResetFragment(), View.OnClickListener {
    companion object {
        /**
         * The fields are assigned directly on the instance, and no arguments are used.
         */
        fun newInstance(deviceType: AddDeviceType?, isAddFlow: Boolean): HowToResetAlarmHostFragment {
            val fragment = HowToResetAlarmHostFragment()
            fragment.deviceType = deviceType
            fragment.isAddFlow = isAddFlow
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_reset_alarm_host_introduce, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Debug mode makes the image wrap its content and centre, the same adjustment the
        // wireless IPC screen makes.
        if (isDebugMode) {
            val device_image_iv = requireView().findViewById<ImageView>(R.id.device_image_iv)
            val layoutParams = device_image_iv.getLayoutParams() as LinearLayout.LayoutParams
            layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL
            requireView().findViewById<LinearLayout>(R.id.root_layout).requestLayout()
        }
        // AXIOM_HUB and ALARM_AX2 use fixed drawables. Any other non-null type asks the enum for
        // getBigDeviceImage, and null leaves the layout's image.
        if (deviceType == AddDeviceType.AXIOM_HUB) {
            requireView().findViewById<ImageView>(R.id.device_image_iv)
                .setImageResource(R.drawable.add_axiom_reset)
        } else if (deviceType == AddDeviceType.ALARM_AX2) {
            requireView().findViewById<ImageView>(R.id.device_image_iv)
                .setImageResource(R.drawable.axiom2_reset_device)
        } else {
            if (deviceType != null) {
                requireView().findViewById<ImageView>(R.id.device_image_iv)
                    .setImageResource(deviceType!!.getBigDeviceImage())
            }
        }
        // Only ALARM_AX2 swaps in its own intro text and relabels the button with complete_txt.
        // The else sets both visibilities explicitly, so the result does not depend on the layout
        // defaults.
        if (deviceType == AddDeviceType.ALARM_AX2) {
            requireView().findViewById<TextView>(R.id.common_introduce_tv).setVisibility(View.GONE)
            requireView().findViewById<TextView>(R.id.tv_introduce_ax2).setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.reset_tv).setText(R.string.complete_txt)
        } else {
            requireView().findViewById<TextView>(R.id.common_introduce_tv).setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.tv_introduce_ax2).setVisibility(View.GONE)
        }
        // The name comes from getDeviceTypeName for every non-null type, including the two AXIOM
        // types that get fixed images above.
        if (deviceType != null) {
            requireView().findViewById<TextView>(R.id.device_name_tv)
                .setText(deviceType!!.getDeviceTypeName())
        }
        // Tapping the button, whatever its label, goes through onClick to performReset.
        requireView().findViewById<TextView>(R.id.reset_tv).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        if (v.getId() == R.id.reset_tv) {
            performReset()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
