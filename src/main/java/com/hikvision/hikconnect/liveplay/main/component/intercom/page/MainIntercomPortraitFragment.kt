/*
 * Adapts the portrait intercom page to the main live-play screen. On view creation it moves video
 * to the top, pushes content below the operation bar and, 100 ms later, shows only the capture,
 * record and zoom components. onDestroyView undoes each step: it cancels the pending post,
 * recenters video, zeroes the margin and restores the bar.
 */
package com.hikvision.hikconnect.liveplay.main.component.intercom.page

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.intercom.page.IntercomPortraitFragment
import com.hikvision.hikconnect.liveplay.main.component.capture.MainCaptureComponent
import com.hikvision.hikconnect.liveplay.main.component.record.MainRecordComponent
import com.hikvision.hikconnect.liveplay.main.component.zoom.MainZoomComponent
import com.hikvision.hikconnect.liveplay.main.page.MainLivePlayFragment

class MainIntercomPortraitFragment : IntercomPortraitFragment() {

    /**
     * Kept as one Runnable instance so onDestroyView can cancel exactly this pending post.
     */
    private val componentLoader = Runnable {
        // 显示截图/录像/缩放组件
        getMainLivePlayFragment()?.showOnlyComponents(MainCaptureComponent::class, MainRecordComponent::class, MainZoomComponent::class)
    }

    /**
     * Null passes through, but a non-null live-play fragment of another type makes the cast throw.
     */
    fun getMainLivePlayFragment(): MainLivePlayFragment? {
        return getLivePlayFragment() as MainLivePlayFragment?
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getLivePlayFragment()?.setGravity(Gravity.TOP)
        val contentView = requireView().findViewById<ConstraintLayout>(R.id.content_layout)
        val lp = contentView.layoutParams as ViewGroup.MarginLayoutParams
        // Falls back to 0 with no main fragment or bar; the height is whatever the bar measures at
        // this moment.
        lp.topMargin = getMainLivePlayFragment()?.getOperationBar()?.height ?: 0
        handler.postDelayed(componentLoader, 100)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling here stops the delayed loader from changing components after this view is
        // gone.
        handler.removeCallbacks(componentLoader)

        // 设置视频布局方向
        getLivePlayFragment()?.setGravity(Gravity.CENTER)
        // 设置上边距为0
        val contentView = requireView().findViewById<ConstraintLayout>(R.id.content_layout)
        val lp = contentView.layoutParams as ViewGroup.MarginLayoutParams
        lp.topMargin = 0
        // 恢复操作栏可见
        getMainLivePlayFragment()?.restoreOperationBar()
    }

}
