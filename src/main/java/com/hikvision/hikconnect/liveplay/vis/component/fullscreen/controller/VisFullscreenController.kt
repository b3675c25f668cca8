/*
 * Switches the VIS live view into fullscreen, choosing a path from two playController counts that
 * the code treats as video width (windowIndex) and height (playWindowCount). On pads it rewrites
 * the play layout in place. On phones a taller-than-wide video opens VisFullscreenPlayActivity
 * with a height-to-width ratio, and any other shape forces landscape orientation. setFullscreen
 * stores the flag and pushes it to each registered VisFullscreenCallback, so listeners learn of
 * changes only through it.
 */
package com.hikvision.hikconnect.liveplay.vis.component.fullscreen.controller

import android.content.pm.ActivityInfo
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.vis.component.operatebar.VisOperateBarComponent
import com.hikvision.hikconnect.liveplay.vis.page.VisLivePlayAdapter
import com.hikvision.hikconnect.liveplay.vis.page.VisLivePlayFragment
import com.hikvision.hikconnect.liveplay.visfullscreen.page.VisFullscreenPlayActivity
import com.hikvision.hikconnect.playui.base.component.base.Component
import com.hikvision.hikconnect.playui.base.component.base.PageComponent
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.base.page.ScrollPlayLayout
import com.hikvision.hikconnect.sdk.constant.Constant
import com.hikvision.hikconnect.sdk.util.LogUtil

class VisFullscreenController(
    playController: IPlayController
) : ComponentController(playController){
    /**
     * Within this class it is written only by setFullscreen; assigning it directly skips the
     * callback notification.
     */
    @JvmField
    var fullscreen: Boolean = false
    /**
     * The adapter ratio as read just before applyFullscreenLayout replaces it, or 0 when the
     * adapter is not a VisLivePlayAdapter.
     */
    @JvmField
    var adapterRatio: Float = 0f

    fun setFullscreen(fullscreen: Boolean) {
        this.fullscreen = fullscreen
        // Every VisFullscreenCallback is told, even when the value did not change; other callback
        // types are skipped.
        for (i in callbacks) {
            if (i is VisFullscreenCallback) {
                i.onFullscreenChanged(fullscreen)
            }
        }
    }

    fun toggleFullscreen() {
        LogUtil.printDebug("RingFullscreenPlayView", "fullscreen click videoWidth : ${playController.windowIndex}" +
                       "  videoHeight : ${playController.playWindowCount}")
        // Nothing happens when both counts are 0.
        if (playController.windowIndex != 0 || playController.playWindowCount != 0) {
            if (Constant.isPad) {
                applyFullscreenLayout()
            } else if (playController.playWindowCount > playController.windowIndex) {
                // Portrait video: open the dedicated fullscreen page with its aspect ratio
                if (playController.windowIndex == 0) return
                // E.g. windowIndex 1080 and playWindowCount 1920 give 1920/1080 ≈ 1.78; converting
                // to float first keeps the fraction.
                val ratio = playController.playWindowCount.toFloat() / playController.windowIndex
                var playFragment = component?.fragment as? VisLivePlayFragment
               // This phone branch marks the fragment instead of calling setFullscreen, so the
               // flag and callbacks stay unchanged; cameraInfo must be non-null or the !! below
               // throws.
               playFragment?.isFullscreenStarted = true
                playFragment?.let {
                   it. startActivity(VisFullscreenPlayActivity.newIntent(appContext, cameraInfo!!.toSimplePair(), ratio))
                }
            } else {
                val fragment = (component as? Component)?.fragment

                if ( fragment != null && fragment is com.hikvision.hikconnect.liveplay.vis.page.VisLivePlayFragment) {
                    (fragment as? VisLivePlayFragment)?.let {
                        // Wide or square video, e.g. 1920 by 1080: force landscape, drop the top
                        // margin, then report fullscreen.
                        it.activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        it.setTopMargin(0)
                    }
                }
                setFullscreen(true)
            }
        }
    }

    /**
     * Reached from toggleFullscreen only on pads; setFullscreen(true) runs after the block, so
     * callbacks fire even when the fragment is not a VisLivePlayFragment.
     */
    private fun applyFullscreenLayout() {
        (component?.fragment as? VisLivePlayFragment)?.let {
            val fragment = it
            fragment.setTopMargin(0)
            if (Constant.isPad) {
                val pl = fragment.requireView().findViewById<ScrollPlayLayout>(R.id.play_layout)
                var lp = (fragment.requireView().findViewById<ScrollPlayLayout>(R.id.play_layout)
                    .layoutParams as ConstraintLayout.LayoutParams)
                // Pins the play layout's bottom to the parent.
                lp.bottomToBottom = ConstraintSet.PARENT_ID
                pl.layoutParams = lp
            }

            if (playController.playWindowCount > playController.windowIndex) {
                val ratio = playController.playWindowCount.toFloat() / playController.windowIndex
                // Save the current adapter ratio before overwriting it with height/width, e.g.
                // 1.78 for a 1080 by 1920 video.
                adapterRatio = (fragment.getPlayLayout().adapter as? VisLivePlayAdapter)?.ratio?: 0f
                (fragment.getPlayLayout().adapter as? VisLivePlayAdapter)?.setRatio(ratio)

                if (Constant.isPad) {
                    val pl = fragment.requireView().findViewById<ScrollPlayLayout>(R.id.play_layout)
                    var params = (fragment.requireView().findViewById<ScrollPlayLayout>(R.id.play_layout)
                        .layoutParams as ConstraintLayout.LayoutParams)
                    params.topToBottom = R.id.vis_toolbar_divide_line
                    pl.layoutParams = params
                }

                // Each VisOperateBarComponent among component's components is asked to display its
                // page.
                component?.components?.forEach {
                    if (it is VisOperateBarComponent) {
                        it.displayPage()
                    }
                }
            } else {
                // For wide or square video, record the old ratio and set the adapter ratio to 0.
                adapterRatio = (fragment.getPlayLayout().adapter as? VisLivePlayAdapter)?.ratio?: 0f
                (fragment.getPlayLayout().adapter as? VisLivePlayAdapter)?.setRatio(0f)
            }
        }
        setFullscreen(true)
    }

}
