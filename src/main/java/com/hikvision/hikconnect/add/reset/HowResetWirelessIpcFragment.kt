/*
 * Shows reset instructions for either an entrance-door device or a camera, chosen by deviceType,
 * and passes the reset button's tap to performReset in the base fragment. The companion factory
 * sets deviceType and isAddFlow before the fragment is attached, so deviceType is already set when
 * onViewCreated reads it. onCreateView only inflates the layout, and onViewCreated makes every
 * view change.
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
import com.hikvision.hikconnect.sdk.devicemgt.add.AddDeviceType
import com.hikvision.hikconnect.sdk.widget.TextViewDrawable

class HowResetWirelessIpcFragment : HowToResetFragment(), View.OnClickListener {

    companion object {
        /**
         * Both fields are set directly on the new instance, so the fragment should be built
         * through this factory; if it is not, deviceType stays null and the camera branch is
         * shown.
         */
        fun newInstance(deviceType: AddDeviceType?, isAddFlow: Boolean): HowResetWirelessIpcFragment {
            val fragment = HowResetWirelessIpcFragment()
            fragment.deviceType = deviceType
            fragment.isAddFlow = isAddFlow
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_reset_wireless_ipc_introduce, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When isDebugMode is set, the image wraps its content and is centred. The cast requires
        // the image's parent to be a LinearLayout, otherwise it throws ClassCastException.
        if (isDebugMode) {
            val device_image_iv = requireView().findViewById<ImageView>(R.id.device_image_iv)
            val layoutParams = device_image_iv.getLayoutParams() as LinearLayout.LayoutParams
            layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL
            // Changing the layout params object in place does not start a layout pass, so the root
            // is asked to lay out again.
            requireView().findViewById<LinearLayout>(R.id.root_layout).requestLayout()
        }
        // Only ENTRACEDOOR_GENERAL gets the entrance image and the two entrance steps. Every other
        // value, including null, takes the camera branch below.
        if (deviceType == AddDeviceType.ENTRACEDOOR_GENERAL) {
            requireView().findViewById<ImageView>(R.id.device_image_iv).setImageResource(R.drawable.entrance_restart)
            val device_name_tv = requireView().findViewById<TextView>(R.id.device_name_tv)
            // INVISIBLE rather than GONE keeps the name's space in the layout, so the image and
            // the steps do not move up.
            device_name_tv.setVisibility(View.INVISIBLE)
            val ipc_reset_introduce1 = requireView().findViewById<TextViewDrawable>(R.id.ipc_reset_introduce1)
            ipc_reset_introduce1.setVisibility(View.GONE)
            val entrance_reset_introduce1 = requireView().findViewById<TextViewDrawable>(R.id.entrance_reset_introduce1)
            entrance_reset_introduce1.setVisibility(View.VISIBLE)
            val entrance_reset_introduce2 = requireView().findViewById<TextViewDrawable>(R.id.entrance_reset_introduce2)
            entrance_reset_introduce2.setVisibility(View.VISIBLE)
        } else {
            // For the camera case the name is a fixed string rather than taken from deviceType,
            // and only the single camera step is visible.
            requireView().findViewById<ImageView>(R.id.device_image_iv).setImageResource(R.drawable.ipc_reset)
            requireView().findViewById<TextView>(R.id.device_name_tv).setText(R.string.wireless_ipc)
            val ipc_reset_introduce1 = requireView().findViewById<TextViewDrawable>(R.id.ipc_reset_introduce1)
            ipc_reset_introduce1.setVisibility(View.VISIBLE)
            val entrance_reset_introduce1 = requireView().findViewById<TextViewDrawable>(R.id.entrance_reset_introduce1)
            entrance_reset_introduce1.setVisibility(View.GONE)
            val entrance_reset_introduce2 = requireView().findViewById<TextViewDrawable>(R.id.entrance_reset_introduce2)
            entrance_reset_introduce2.setVisibility(View.GONE)
        }
        // The click listener is this fragment, and onClick checks the view id before it acts.
        requireView().findViewById<TextView>(R.id.reset_tv).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        if (v.getId() == R.id.reset_tv) {
            // If no delegate has been set, performReset does nothing.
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
