/*
 * Shows doorbell reset instructions before adding a device, choosing the device name, tip text and
 * picture from deviceType. Tapping reset_tv starts performReset from HowToResetFragment.
 * onViewCreated sets things up in two passes. A when block sets the name and, for
 * DOORBELL_SECOND_GENERAL, the tip; an if chain then picks a static image or the reset animation.
 * On tablets the image container is resized between those passes.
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

class HowResetDoorBellFragment : HowToResetFragment(), View.OnClickListener {





    companion object {

        /**
         * Assigns deviceType and isAddFlow straight onto the new instance; a null deviceType
         * matches no case of the when block and gets the animation in the if chain.
         */
        fun newInstance(
            deviceType: AddDeviceType?,
            isAddFlow: Boolean
        ): HowResetDoorBellFragment {
            val fragment = HowResetDoorBellFragment()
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
        return inflater.inflate(R.layout.fragment_reset_door_bell_introduce, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The YS types take their name from deviceTypeName here but their tip from the if chain
        // below; a type outside these cases keeps the layout's own name text.
        when (deviceType) {
            AddDeviceType.DOORBELL_FIRST_GENERAL_WIRELESS -> {
                deviceType?.let {
                    val deviceTypeName = it.deviceTypeName
                    requireView().findViewById<TextView>(R.id.device_name_tv).setText(deviceTypeName)
                }
            }
            AddDeviceType.DOORBELL_SECOND_GENERAL -> {
                // This type shows a fixed name string instead of deviceTypeName. Its tip set here
                // is never overwritten, because it reaches the final else branch, which only
                // touches the GIF.
                requireView().findViewById<TextView>(R.id.device_name_tv).setText(R.string.add_doorbell_device)
                requireView().findViewById<TextView>(R.id.doorbell_reset_tips).setText(R.string.device_doorbell_ap_reset_introduce)
            }
            AddDeviceType.YS_DOORBELL,
            AddDeviceType.YS_DS_HD,
            AddDeviceType.YS_LC1 -> {
                deviceType?.let {
                    val deviceTypeName = it.deviceTypeName
                    requireView().findViewById<TextView>(R.id.device_name_tv).setText(deviceTypeName)
                }
            }
            else -> {}
        }

        if (Constant.isPad) {
            val imageContainer = requireView().findViewById<FrameLayout>(R.id.gif_img_container)
            // The cast assumes gif_img_container's parent is a LinearLayout. Width and height
            // become 375 and 230 dp via Utils.dpToPx, and root_layout is asked to lay out again.
            val params = imageContainer.layoutParams as LinearLayout.LayoutParams
            params.width = Utils.dpToPx(context, 375f)
            params.height = Utils.dpToPx(context, 230f)
            params.gravity = Gravity.CENTER_HORIZONTAL
            requireView().findViewById<LinearLayout>(R.id.root_layout).requestLayout()
        }

        // The three YS branches differ only in which bigDeviceImage they show; each hides the
        // animation and shows the image view.
        if (deviceType == AddDeviceType.YS_DOORBELL) {
            requireView().findViewById<TextView>(R.id.doorbell_reset_tips).setText(R.string.add_ys_doorbell_in_reset_page_tips)
            requireView().findViewById<ImageView>(R.id.device_image_iv)?.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.device_image_iv)?.setImageResource(AddDeviceType.YS_DOORBELL.bigDeviceImage)
            requireView().findViewById<GifView>(R.id.gif_iv)?.visibility = View.GONE
        } else if (deviceType == AddDeviceType.YS_DS_HD) {
            requireView().findViewById<TextView>(R.id.doorbell_reset_tips).setText(R.string.add_ys_doorbell_in_reset_page_tips)
            requireView().findViewById<ImageView>(R.id.device_image_iv)?.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.device_image_iv)?.setImageResource(AddDeviceType.YS_DS_HD.bigDeviceImage)
            requireView().findViewById<GifView>(R.id.gif_iv)?.visibility = View.GONE
        } else if (deviceType == AddDeviceType.YS_LC1) {
            requireView().findViewById<TextView>(R.id.doorbell_reset_tips).setText(R.string.add_ys_doorbell_in_reset_page_tips)
            requireView().findViewById<ImageView>(R.id.device_image_iv)?.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.device_image_iv)?.setImageResource(AddDeviceType.YS_LC1.bigDeviceImage)
            requireView().findViewById<GifView>(R.id.gif_iv)?.visibility = View.GONE
        } else {
            // DOORBELL_FIRST_GENERAL_WIRELESS, DOORBELL_SECOND_GENERAL and any other type, null
            // included, land here and play doorbell_reset.
            requireView().findViewById<GifView>(R.id.gif_iv)?.visibility = View.VISIBLE
            requireView().findViewById<GifView>(R.id.gif_iv).setMovieResource(R.raw.doorbell_reset)
        }
        // Unlike the add-failed screen, the reset action here is bound to reset_tv, and onClick
        // checks that id before calling performReset.
        requireView().findViewById<TextView>(R.id.reset_tv).setOnClickListener(this)

    }


    override fun onClick(v: View) {
        if (v.id == R.id.reset_tv) {
            performReset()
        }
    }

}
