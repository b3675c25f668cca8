/*
 * Shows the AP input layout as a centered, non-cancelable DialogFragment whose only exit is the
 * complete button. show3 creates a new instance and adds it through the activity's support
 * fragment manager under a fixed tag. onCreateView removes the title bar before inflating the
 * layout. onStart sizes the window each time the fragment starts: full width in portrait, and a
 * fixed fraction of the stored screen width otherwise.
 */
package com.hikvision.hikconnect.add.component.wificonfig.ap.widget

import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.hikvision.hikconnect.add.component.R
import com.hikvision.hikconnect.sdk.util.LocalInfo
import kotlinx.android.synthetic.main.hc_add_dialog_ap_input.*

class ApInputFragmentDialog : DialogFragment() {

    companion object {
        /**
         * 展示输入对话框
         */
        fun show3(activity: FragmentActivity) {
            val dialogFragment = ApInputFragmentDialog()
            dialogFragment.show(activity.supportFragmentManager, "show wifi input")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // requestFeature must run before the dialog's content is set, which is why it happens here
        // rather than in onStart.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        return LayoutInflater.from(requireContext())
            .inflate(R.layout.hc_add_dialog_ap_input, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // dismissAllowingStateLoss lets the tap close the dialog even after the host's state has
        // been saved.
        complete.setOnClickListener { dismissAllowingStateLoss() }
    }

    override fun onStart() {
        super.onStart()

        // These settings are applied in onStart, when the dialog already exists; together they
        // block both the back key and outside taps.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)

        //位置
        val attributes = dialog?.window?.attributes
        attributes?.apply {
            gravity = Gravity.CENTER//设置位置
        }

        //设置宽度
        val context = LocalInfo.getInstance().context
        val res = context.resources
        val configuration = res.configuration
        val ori = configuration.orientation //获取屏幕方向
        if (ori == Configuration.ORIENTATION_PORTRAIT) { //竖屏
            attributes?.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
            }
        } else { //横屏
            attributes?.apply {
                // Integer arithmetic, multiply first: for a width of 1920, 1920*410 = 787200, and
                // 787200/1024 = 768.75, which truncates to 768 px.
                width = LocalInfo.getInstance().width * 410 / 1024
            }
        }
        // Assigning the attributes back to the window is what applies the changed gravity and
        // width.
        dialog?.window?.attributes = attributes
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
