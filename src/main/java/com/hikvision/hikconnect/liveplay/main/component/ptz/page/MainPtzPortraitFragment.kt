package com.hikvision.hikconnect.liveplay.main.component.ptz.page

import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.ptz.page.PtzPortraitFragment
import com.hikvision.hikconnect.liveplay.main.component.capture.MainCaptureComponent
import com.hikvision.hikconnect.liveplay.main.component.record.MainRecordComponent
import com.hikvision.hikconnect.liveplay.main.component.zoom.MainZoomComponent
import com.hikvision.hikconnect.liveplay.main.page.MainLivePlayFragment

/**
 * Description: 云台竖屏页面
 */
class MainPtzPortraitFragment : PtzPortraitFragment() {

    private val uiHandler = Handler(Looper.getMainLooper())
    /**
     * Shows only the capture, record and zoom components in the tabs; the runnable is kept in a
     * field so it can be cancelled.
     */
    private val loadComponentsRunnable = object : Runnable {
        override fun run() {
            getTabViews()?.showOnlyComponents(
                MainCaptureComponent::class,
                MainRecordComponent::class,
                MainZoomComponent::class
            )
        }
    }

    /**
     * Pins the player to the top and moves the control bar down by the operation bar height, which
     * is 0 if the bar or parent is missing; again each time the page becomes visible.
     */
    override fun onStart() {
        super.onStart()
        (getLivePlayFragment() as MainLivePlayFragment?)?.setGravity(Gravity.TOP)

        // 控制条下移到操作栏高度处
        (requireView().findViewById<View>(R.id.background_layout).layoutParams as ViewGroup.MarginLayoutParams).topMargin =
            (getLivePlayFragment() as MainLivePlayFragment?)?.getOperationBar()?.height ?: 0

        // 延时显示抓图、录像、缩放组件
        uiHandler.postDelayed(loadComponentsRunnable, 100)
    }

    /**
     * Undoes the changes from onStart: cancels the pending load so it cannot run after stop,
     * re-centres the player, clears the margin and restores the bar.
     */
    override fun onStop() {
        super.onStop()
        uiHandler.removeCallbacks(loadComponentsRunnable)
        (getLivePlayFragment() as MainLivePlayFragment?)?.setGravity(Gravity.CENTER)
        (requireView().findViewById<View>(R.id.background_layout).layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0
        (getLivePlayFragment() as MainLivePlayFragment?)?.restoreOperationBar()
    }

    /**
     * Returns null when the parent is not set; the cast is to MainLivePlayFragment.
     */
    fun getTabViews(): MainLivePlayFragment? {
        return getLivePlayFragment() as MainLivePlayFragment?
    }

}
