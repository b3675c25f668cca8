/*
 * A bottom-anchored dialog that lets the user pick WEP, WPA or no encryption for the Wi-Fi QR
 * code. newInstance seeds the current type and the listener; a dialog created any other way keeps
 * NONE and has no listener. onViewCreated wires the three rows and the cancel text, then marks the
 * tag of the current type. Tapping a row stores the new type, refreshes the tags, notifies the
 * listener and dismisses the dialog. Cancel only dismisses it.
 */
package com.hikvision.hikconnect.add.wificonfig.qrcode

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.add.wificonfig.constants.WiFiEncyptType
import com.hikvision.hikconnect.sdk.app.BaseDialog

/**
 * Wi-Fi加密类型选择对话框<p>
 */
class EncyptionTypeChooseFragmentDialog : BaseDialog(), View.OnClickListener {
    //加密类型
    private var encryptionType: WiFiEncyptType.PASSWORD_ENCRYPTION_TYPE_INDEX? = WiFiEncyptType.PASSWORD_ENCRYPTION_TYPE_INDEX.NONE

    /**
     * When this is null, a choice still updates the tags and closes the dialog, but nobody is
     * notified.
     */
    private var listener: OnChoosedListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle takes effect only if it is called before the dialog is created, which is why it
        // runs in onCreate.
        setStyle(STYLE_NO_FRAME, R.style.BottomSheet)
        // Full width, content height, anchored to the bottom of the screen.
        setSizeAndGravity(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // requestFeature must run before the window content is set, so it happens here, before the
        // inflated view is attached.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.wifi_encryption_type_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RelativeLayout>(R.id.encryption_type_wep_layout).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.encryption_type_wpa_layout).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.encryption_type_none_layout).setOnClickListener(this)
        view.findViewById<TextView>(R.id.encryption_type_cancel).setOnClickListener(this)
        // The initial marks reflect the type passed to newInstance. A null type leaves all three
        // tags unselected.
        refreshTagStates()
    }

    /**
     * Needs the dialog's view, so it may run only after onViewCreated; both of its callers satisfy
     * this. For a non-null type, exactly one tag ends up selected.
     */
    private fun refreshTagStates() {
        val wepTag = requireView().findViewById<ImageView>(R.id.encryption_type_wep_tag)
        wepTag.isSelected = encryptionType == WiFiEncyptType.PASSWORD_ENCRYPTION_TYPE_INDEX.WEP
        val wpaTag = requireView().findViewById<ImageView>(R.id.encryption_type_wpa_tag)
        wpaTag.isSelected = encryptionType == WiFiEncyptType.PASSWORD_ENCRYPTION_TYPE_INDEX.WPA
        val noneTag = requireView().findViewById<ImageView>(R.id.encryption_type_none_tag)
        noneTag.isSelected = encryptionType == WiFiEncyptType.PASSWORD_ENCRYPTION_TYPE_INDEX.NONE
    }

    override fun onClick(v: View) {
        // Cancel skips the update and the listener, so the caller keeps its previous type.
        if (v.id != R.id.encryption_type_cancel) {
            when (v.id) {
                R.id.encryption_type_wep_layout -> encryptionType = WiFiEncyptType.PASSWORD_ENCRYPTION_TYPE_INDEX.WEP
                R.id.encryption_type_wpa_layout -> encryptionType = WiFiEncyptType.PASSWORD_ENCRYPTION_TYPE_INDEX.WPA
                R.id.encryption_type_none_layout -> encryptionType = WiFiEncyptType.PASSWORD_ENCRYPTION_TYPE_INDEX.NONE
            }
            refreshTagStates()
            // The listener receives the type after the tags are refreshed. The dismissal below
            // follows in every case.
            listener?.onEncryptionTypeChoosed(encryptionType)
        }
        // Allows the dismissal even when it happens after the host's state has been saved.
        dismissAllowingStateLoss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Both arguments may be null. They are stored directly on the new instance rather than in
         * a Bundle.
         */
        fun newInstance(encryptionType: WiFiEncyptType.PASSWORD_ENCRYPTION_TYPE_INDEX?, listener: OnChoosedListener?): EncyptionTypeChooseFragmentDialog {
            val instance = EncyptionTypeChooseFragmentDialog()
            instance.encryptionType = encryptionType
            instance.listener = listener
            return instance
        }
    }

    interface OnChoosedListener {
        fun onEncryptionTypeChoosed(encryptionType: WiFiEncyptType.PASSWORD_ENCRYPTION_TYPE_INDEX?)
    }
}
