/*
 * Shows a dialog of tips on finding a QR code, built from six text views in tip groups 1 to 4.
 * newInstance packs a mode and a list of group numbers into the arguments, onCreate reads them
 * back, and onViewCreated tags each view with its group and sets its visibility. Mode 1 shows only
 * the listed groups, 2 shows all, 3 hides the listed ones, and any other value keeps the layout's
 * own visibility.
 */
package com.hikvision.hikconnect.axiom2.add.qrcode.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.BaseDialog

/**
 *
 * 弹框：查找二维码的指引提示
 * */
class FindQRCodeTipsDialogFragment : BaseDialog() {
    /**
     * Group numbers from "key_value"; duplicates collapse, and each view's tag is tested for
     * membership here.
     */
    private var selectedTags = emptySet<Int>()
    private var tipViews: ArrayList<View> = ArrayList()
    /**
     * Stays 2, showing every tip, when there are no arguments, but becomes 0, matching no branch,
     * if the arguments lack "key_model".
     */
    private var model: Int = 2

    companion object {
        fun newInstance(
            model: Int, list: ArrayList<Int>
        ): FindQRCodeTipsDialogFragment {
            val mFragment = FindQRCodeTipsDialogFragment()
            val mBundle = Bundle()
            mBundle.putIntegerArrayList("key_value", list)
            mBundle.putInt("key_model", model)
            mFragment.arguments = mBundle
            return mFragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Title removal and the transparent background go on the dialog window before its layout
        // is returned.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(
            R.layout.fragment_find_qrcode_tips_dialog_axiom2_component, container, false
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            model = it.getInt("key_model")
            selectedTags = it.getIntegerArrayList("key_value")?.toSet() ?: emptySet()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.btn_know_in_mask_captrue).setOnClickListener {
            dismissAllowingStateLoss()
        }
        tipViews = arrayListOf(
            requireView().findViewById<TextView>(R.id.device_title),
            requireView().findViewById<TextView>(R.id.mine_code_title),
            requireView().findViewById<TextView>(R.id.client_soft_title),
            requireView().findViewById<TextView>(R.id.client_soft_message),
            requireView().findViewById<TextView>(R.id.dvr_nvr_title),
            requireView().findViewById<TextView>(R.id.dvr_nvr_message)
        )
        // Tags must be set before the when below reads them; title and message views share a tag,
        // so listing 3 shows or hides both client_soft views together.
        requireView().findViewById<TextView>(R.id.device_title).tag = 1
        requireView().findViewById<TextView>(R.id.mine_code_title).tag = 2
        requireView().findViewById<TextView>(R.id.client_soft_title).tag = 3
        requireView().findViewById<TextView>(R.id.client_soft_message).tag = 3
        requireView().findViewById<TextView>(R.id.dvr_nvr_title).tag = 4
        requireView().findViewById<TextView>(R.id.dvr_nvr_message).tag = 4
        when (model) {
            1 -> {
                tipViews.forEach {
                    if (selectedTags.contains(it.tag)) {
                        it.visibility = View.VISIBLE
                    } else {
                        it.visibility = View.GONE
                    }
                }
            }
            2 -> {
                tipViews.forEach { it.visibility = View.VISIBLE }
            }
            3 -> {
                // With selectedTags {4}, both dvr_nvr views are hidden and the other four stay
                // shown.
                tipViews.forEach { it.visibility = if (selectedTags.contains(it.tag)) View.GONE else View.VISIBLE }
            }
            else -> {
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Outside taps no longer close the dialog, leaving the button's dismissAllowingStateLoss,
        // which does not throw after state is saved.
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
