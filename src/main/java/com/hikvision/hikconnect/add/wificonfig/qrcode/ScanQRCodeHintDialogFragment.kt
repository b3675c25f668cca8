/*
 * Shows an animated hint on how to scan the Wi-Fi QR code, closed with its acknowledge button. A
 * doorbell note below the animation is shown or hidden according to hintType, which is set through
 * newInstance. Without newInstance, hintType keeps its default of 1, which hides the note.
 */
package com.hikvision.hikconnect.add.wificonfig.qrcode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.add.core.AddDeviceDataInstance
import com.hikvision.hikconnect.sdk.app.BaseDialog
import com.hikvision.hikconnect.sdk.devicemgt.add.AddDeviceType
import com.hikvision.hikconnect.sdk.widget.GifView

/**
 * Scan QR code hint dialog.<p/>
 */
class ScanQRCodeHintDialogFragment : BaseDialog(), View.OnClickListener {
    /**
     * A value of 0 shows the doorbell note only for the DOORBELL_FIRST_GENERAL_WIRELESS add type.
     * A value of 1 hides the note. Any other value leaves the layout's own visibility.
     */
    private var hintType = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        val view = inflater.inflate(R.layout.wifiqr_scan_hint_dialog, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Full width and content height. The size is applied here, after the view exists.
        setSize(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        setPadding(50, 50)
        val gifView = view.findViewById<GifView>(R.id.gif_iv)
        val resId = R.raw.saoyisao
        gifView.setMovieResource(resId)
        when (hintType) {
            0 -> {
                // The add type is read from the shared AddDeviceDataInstance singleton, so the
                // dialog reflects the flow state at the moment its view is created.
                var addDeviceType = AddDeviceDataInstance.getInstance().addDeviceType
                if (addDeviceType == AddDeviceType.DOORBELL_FIRST_GENERAL_WIRELESS) {
                    val doorbellHint = view.findViewById<TextView>(R.id.doorbell_hint)
                    doorbellHint.visibility = View.VISIBLE
                }
            }
            1 -> {
                val doorbellHint = view.findViewById<TextView>(R.id.doorbell_hint)
                doorbellHint.visibility = View.GONE
            }
        }
        view.findViewById<TextView>(R.id.i_know_btn).setOnClickListener(this)
    }

    /**
     * Only the acknowledge button is registered, so this is the only path that closes the dialog
     * from inside.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.i_know_btn) { // 我知道了按钮
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        fun newInstance(hintType: Int): ScanQRCodeHintDialogFragment {
            val instance = ScanQRCodeHintDialogFragment()
            instance.hintType = hintType
            return instance
        }
    }
}
