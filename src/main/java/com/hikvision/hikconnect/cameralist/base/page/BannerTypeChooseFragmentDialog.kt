/*
 * Bottom dialog that lets the user choose how a banner is closed and reports the choice as an
 * integer code. newInstance attaches the listener. onCreate applies the bottom-sheet style and
 * places the dialog full width at the bottom. onViewCreated wires three option views to onClick,
 * which maps the clicked view to a code, notifies the listener and then dismisses.
 */
package com.hikvision.hikconnect.cameralist.base.page

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.sdk.app.BaseDialog

import kotlinx.android.synthetic.main.banner_canncel_type_layout.*

class BannerTypeChooseFragmentDialog : BaseDialog(), View.OnClickListener {

    // Set through newInstance; when null, the chosen code is dropped without notice.
    var listener: OnChoosedListener? = null

    companion object {
        fun newInstance(listener: OnChoosedListener?): BannerTypeChooseFragmentDialog {
            val banner = BannerTypeChooseFragmentDialog()
            banner.listener = listener

            return banner
        }
    }

    interface OnChoosedListener {
        fun onChoosed(code: Int)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.BottomSheet)
        setSizeAndGravity(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val window = dialog?.window
        // The dialog can be null at this point, in which case no title feature is requested.
        window?.requestFeature(Window.FEATURE_NO_TITLE)

        val view = inflater.inflate(R.layout.banner_canncel_type_layout, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both back press and a touch outside the dialog close it without calling the listener.
        isCancelable = true
        setCancelableOnTouchOutside(true)
        today_close_type.setOnClickListener(this)
        always_close_type.setOnClickListener(this)
        reg_type_cancel.setOnClickListener(this)
    }

    // Cancel skips the callback. today_close_type gives 1, always_close_type gives 2, and any
    // other clicked view gives 0.
    override fun onClick(v: View) {
        if (v.id != R.id.reg_type_cancel) {
            var code = 0
            if (v.id == R.id.today_close_type) {
                code = 1
            } else if (v.id == R.id.always_close_type) {
                code = 2
            }

            listener?.onChoosed(code)
        }

        // dismissAllowingStateLoss also works after the host's state is saved, where plain dismiss
        // would throw.
        dismissAllowingStateLoss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
