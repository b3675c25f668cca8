/*
 * Dialog showing where to find a QR code, with six text views grouped into four numbered sections
 * whose visibility depends on its arguments. newInstance stores a mode and a list of section
 * numbers, onCreate reads them back, and onViewCreated tags each view with its section and applies
 * the mode. Mode 1 shows only the listed sections, mode 2 shows all of them, and mode 3 hides the
 * listed ones. Tapping outside the dialog does not close it.
 */
package com.hikvision.hikconnect.scancode.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.hikvision.hikconnect.scancode.R
import com.hikvision.hikconnect.sdk.app.BaseDialog

class FindQRCodeTipsDialogFragment : BaseDialog() {

    /**
     * Stays 2 (show everything) only when there are no arguments. A mode other than 1, 2 or 3
     * leaves every view as the layout declares it.
     */
    private var model = 2
    /**
     * Holds the section numbers from the argument list. Converting it to a set collapses
     * duplicates.
     */
    private var valueSet = setOf<Int>()
    private var views = arrayListOf<View>()

    companion object {
        fun newInstance(model:Int, values: ArrayList<Int>): FindQRCodeTipsDialogFragment {
            val fragment = FindQRCodeTipsDialogFragment()
            val args = Bundle()
            args.putIntegerArrayList("key_value", values)
            args.putInt("key_model", model)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.fragment_find_qrcode_tips, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getInt returns 0 when the key is absent, and 0 matches no branch of the mode switch.
            // A null list becomes an empty set.
            model = it.getInt("key_model")
            valueSet = it.getIntegerArrayList("key_value")?.toSet() ?: setOf()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (getViewById(R.id.btn_know_in_mask_captrue) as Button)
                .setOnClickListener { dismissAllowingStateLoss() }
        val deviceTitle = getViewById(R.id.device_title) as TextView
        val mineCode = getViewById(R.id.mine_code_title) as TextView
        val clientSoftTitle = getViewById(R.id.client_soft_title) as TextView
        val clientSoftMessage = getViewById(R.id.client_soft_message) as TextView
        val dvrNvrTitle = getViewById(R.id.dvr_nvr_title) as TextView
        val dvrNvrMessage = getViewById(R.id.dvr_nvr_message) as TextView

        views = arrayListOf(
                deviceTitle,
                mineCode,
                clientSoftTitle,
                clientSoftMessage,
                dvrNvrTitle,
                dvrNvrMessage
        )

        // 设置view的Tag
        deviceTitle.tag = 1
        mineCode.tag = 2
        // The client-software title and message share tag 3, and the DVR/NVR pair share tag 4, so
        // each pair is shown or hidden together.
        clientSoftTitle.tag = 3
        clientSoftMessage.tag = 3
        dvrNvrTitle.tag = 4
        dvrNvrMessage.tag = 4

        when (model) {
            1 -> {
                for (view in views) {
                    // Example: with values [1, 3], mode 1 shows the device title and both
                    // client-software views and hides the rest. Mode 3 with the same list does the
                    // reverse.
                    view.visibility = if (valueSet.contains(view.tag as Int)) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
            }
            2 -> {
                for (view in views) {
                    view.visibility = View.VISIBLE
                }
            }
            3 -> {
                for (view in views) {
                    view.visibility = if (valueSet.contains(view.tag as Int)) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // This is set in onStart, once the dialog exists, so a tap outside the dialog never
        // dismisses it.
        dialog?.setCanceledOnTouchOutside(false)
    }

    private var viewCache: HashMap<Int, View?>? = null

    override fun getViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // Same lazy per-id cache as elsewhere. Null is returned and nothing is stored while no
        // view exists.
        var v = viewCache!![id]
        if (v == null) {
            val view = view ?: return v
            v = view.findViewById(id)
            viewCache!![id] = v
        }
        return v
    }

    override fun clearViewCache() {
        if (viewCache != null) { viewCache!!.clear() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the cache here stops views of the destroyed layout from being handed out after
        // the view is recreated.
        clearViewCache()
    }

}
