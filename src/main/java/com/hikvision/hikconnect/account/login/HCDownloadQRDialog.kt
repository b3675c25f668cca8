/*
 * Shows a dialog built from qr_dialog_layout with a QR image and a text line. When
 * AppChannelManager's channel check passes, both are swapped for channel-specific resources before
 * display, and the close icon dismisses the fragment.
 */
package com.hikvision.hikconnect.account.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.hikvision.hikconnect.account.R
import com.hikvision.hikconnect.sdk.channel.AppChannelManager

class HCDownloadQRDialog : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because DialogFragment attaches the returned view to the dialog
        // window itself.
        return inflater.inflate(R.layout.qr_dialog_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val qrHcImg: ImageView = view.findViewById(R.id.qr_hc_img)
        val waitTv: TextView = view.findViewById(R.id.wait_tv)
        if (AppChannelManager.isGuardingVisionApp()) {
            qrHcImg.setImageResource(R.drawable.qr_gv)
            waitTv.text = getString(R.string.kSearchGuardingVision)
        }
        val closeImgView : ImageView = view.findViewById(R.id.close_image_view)
        // This is the only explicit dismiss in this class.
        closeImgView.setOnClickListener{
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
