/*
 * Shows doorbell reset instructions after adding a device has failed. It picks the picture, tip
 * text and device name from deviceType and sends the Next button to performReset from
 * HowToResetFragment. newInstance stores deviceType and isAddFlow on the fresh fragment, and
 * onViewCreated reads deviceType once to fill the layout inflated in onCreateView. On tablets the
 * image container is enlarged before the device-specific content is set.
 */
package com.hikvision.hikconnect.add.reset

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.sdk.constant.Constant
import com.hikvision.hikconnect.sdk.devicemgt.add.AddDeviceType
import com.hikvision.hikconnect.sdk.util.Utils
import com.hikvision.hikconnect.sdk.widget.GifView

class HowResetDoorBellAfterAddFailedFragment : HowToResetFragment(), View.OnClickListener {


    companion object {

        /**
         * A null deviceType is accepted; onViewCreated then shows the animated reset picture and
         * leaves the device name untouched.
         */
        fun newInstance(
            deviceType: AddDeviceType?,
            isAddFlow: Boolean
        ): HowResetDoorBellAfterAddFailedFragment {
            val fragment = HowResetDoorBellAfterAddFailedFragment()
            fragment.deviceType = deviceType
            fragment.isAddFlow = isAddFlow
            return fragment
        }
    }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_reset_door_bell_after_add_failed,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (Constant.isPad) {
            val imageContainer = requireView().findViewById<FrameLayout>(R.id.gif_img_container)
            // The cast assumes gif_img_container sits directly in a LinearLayout. The box becomes
            // 375 by 230 dp, centered, and requestLayout on root_layout applies the new size.
            val params = imageContainer.layoutParams as LinearLayout.LayoutParams
            params.width = Utils.dpToPx(context, 375f)
            params.height = Utils.dpToPx(context, 230f)
            params.gravity = Gravity.CENTER_HORIZONTAL
            requireView().findViewById<LinearLayout>(R.id.root_layout).requestLayout()
        }

        // YS_DOORBELL and YS_DS_HD swap the animation for the type's static bigDeviceImage. The
        // tip is set twice, so the text that stays is the second one,
        // device_doorbell_ap_reset_introduce.
        if (deviceType == AddDeviceType.YS_DOORBELL) {
            requireView().findViewById<TextView>(R.id.doorbell_reset_tips)
                .setText(R.string.add_ys_doorbell_in_reset_page_tips)
            requireView().findViewById<ImageView>(R.id.device_image_iv)?.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.device_image_iv)
                ?.setImageResource(AddDeviceType.YS_DOORBELL.bigDeviceImage)
            requireView().findViewById<GifView>(R.id.gif_iv)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.doorbell_reset_tips)
                .setText(R.string.device_doorbell_ap_reset_introduce)
        } else if (deviceType == AddDeviceType.YS_DS_HD) {
            requireView().findViewById<TextView>(R.id.doorbell_reset_tips)
                .setText(R.string.add_ys_doorbell_in_reset_page_tips)
            requireView().findViewById<ImageView>(R.id.device_image_iv)?.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.device_image_iv)
                ?.setImageResource(AddDeviceType.YS_DS_HD.bigDeviceImage)
            requireView().findViewById<GifView>(R.id.gif_iv)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.doorbell_reset_tips)
                .setText(R.string.device_doorbell_ap_reset_introduce)
        } else {
            // Every other type, null included, plays the doorbell_reset animation.
            requireView().findViewById<GifView>(R.id.gif_iv)?.visibility = View.VISIBLE
            requireView().findViewById<GifView>(R.id.gif_iv).setMovieResource(R.raw.doorbell_reset)
        }
        deviceType?.let {
            val deviceTypeName = it.deviceTypeName
            requireView().findViewById<TextView>(R.id.device_name_tv).setText(deviceTypeName)
        }
        // onClick checks the id, so only next_btn starts performReset.
        requireView().findViewById<TextView>(R.id.next_btn).setOnClickListener(this)

    }


    override fun onClick(v: View) {
        if (v.id == R.id.next_btn) {
            performReset()
        }
    }

}
