/*
 * Fragment form of the scroll hint that inflates the same hint layout as VisScrollHintView. A tap
 * removes the fragment and stores false in the per-serial flag, so the hint is not offered again
 * for that device. The hint's top margin places it below the status bar plus 44 dp.
 */
package com.hikvision.hikconnect.liveplay.vis.component.scrollhint.page

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.playui.base.component.base.page.ComponentFragment
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.elvoro.iVMS.ui.control.util.Utils

/**
 * 大屏轮巡体验提示页
 */
class ScrollHintFragment : ComponentFragment() {
    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return inflater.inflate(R.layout.vis_scroll_hint_view, container, false)
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        super.initView(contentView, savedInstanceState)
        // removeSelf runs before the flag is written. Without camera info or a serial, the page
        // still closes but the flag stays unchanged and the hint may return.
        getView()!!.findViewById<ConstraintLayout>(R.id.scroll_parent_layout).setOnClickListener {
            removeSelf()
            val pdcf = getPlayDeviceCameraInfo()
            if (pdcf != null) {
                val serial = pdcf.deviceInfo.deviceSerial
                if (!serial.isNullOrEmpty()) {
                    CommonVariables.createScrollHintVariable(serial).set(false)
                }
            }
        }
        // The layout must contain scroll_parent_layout with margin layout params; a null lookup
        // fails the cast here.
        val clMarginLp = view?.findViewById<ConstraintLayout>(R.id.scroll_parent_layout)?.layoutParams
                as ViewGroup.MarginLayoutParams
        // For example, a 72 px status bar gives 72 plus the pixel value of 44 dp; when the status
        // bar dimension is not found, only the 44 dp is applied.
        clMarginLp.topMargin = getStatusBarHeight(context!!) + Utils.dp2px(context!!, 44f)
    }

    /**
     * 获取状态栏高度
     */
    fun getStatusBarHeight(context: Context): Int {
        var statusBarHeight = 0
        // The platform dimension is looked up by name; an identifier of 0 means it was not found,
        // which leaves the height at 0.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            statusBarHeight = context.resources.getDimensionPixelSize(resourceId)
        }

        return statusBarHeight
    }
}
