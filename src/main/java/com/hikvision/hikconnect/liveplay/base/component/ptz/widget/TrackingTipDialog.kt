/*
 * A frameless dialog fragment that the confirm button closes. onCreate reads the orientation flag
 * from arguments, then sets the style, size and padding before the view is inflated.
 */
package com.hikvision.hikconnect.liveplay.base.component.ptz.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.sdk.app.BaseDialog
import com.hikvision.hikconnect.sdk.util.Utils

/**
 * 预览页，云台跟踪tip弹窗
 *
 */
class TrackingTipDialog: BaseDialog() {

    /**
     * Lazy, so the dp conversion first runs inside onCreate, where a context is available.
     */
    private val padding: Int by lazy {
        Utils.dpToPx(context, 25f)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments and a missing key both give false, which means portrait sizing.
        val isLandscape = arguments?.getBoolean("com.hikvision.hikconnect.EXTRA_FLAG", false) ?: false
        setStyle(STYLE_NO_FRAME, R.style.Base_Dialog_HikConnect)
        // In landscape the width is the display height in pixels; on a 2340x1080 landscape screen
        // that is 1080, the short side. Portrait spans the full parent width.
        setSize(if (isLandscape) context!!.resources.displayMetrics.heightPixels else ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setPadding(padding, padding)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.tracking_tip_dialog, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 点击按钮
        view.findViewById<Button>(R.id.confirm_button).setOnClickListener {
            dismiss()
        }
    }
}
