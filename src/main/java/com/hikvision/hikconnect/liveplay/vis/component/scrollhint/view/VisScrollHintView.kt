/*
 * Play-view overlay that shows the scroll hint over a live or playback view. The first touch while
 * the root layout is visible hides it and stores false in the device's hint flag. onDisplay hides
 * it from the start when that flag is already false or when the play source carries no camera
 * info.
 */
package com.hikvision.hikconnect.liveplay.vis.component.scrollhint.view

import android.annotation.SuppressLint
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.PlayDeviceCameraInfo
import com.hikvision.hikconnect.playui.common.source.LivePlaySource
import com.hikvision.hikconnect.playui.common.source.PlaybackSource
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables

@SuppressLint("ViewConstructor")
class VisScrollHintView(playView: PlayView) : ComponentPlayView(playView) {

    init {
        setContentView(R.layout.vis_scroll_hint_view)
        // Every touch is consumed by returning true, even after the layout is hidden; only a touch
        // while it is still visible updates the flag.
        findViewById<ConstraintLayout>(R.id.scroll_parent_layout).setOnTouchListener({ v, event ->
            val clRoot = findViewById<ConstraintLayout>(R.id.scroll_parent_layout)
            if (clRoot.visibility == View.VISIBLE){
                clRoot.visibility = View.GONE
                updateScrollHintSetting(this)
            }
            true
        })
    }

    //更新防易变值标识 即已经点击过 下次无需再显示
    private fun updateScrollHintSetting(view: VisScrollHintView){
        // Camera info comes only from a PlaybackSource or a LivePlaySource. A null or other
        // source, or an empty serial, leaves the flag unchanged.
        val ps = view.playSource
        if (ps != null) {
            var pdcf: PlayDeviceCameraInfo? = null
            if (ps is PlaybackSource) {
                pdcf = ps.cameraInfo
            } else if (ps is LivePlaySource) {
                pdcf = ps.cameraInfo
            }
            if (pdcf != null) {
                val serial = pdcf.deviceInfo.deviceSerial
                if (!serial.isNullOrEmpty()) {
                    val variable = CommonVariables.createScrollHintVariable(serial)
                    variable.set(false)
                }
            }
        }

    }

    override fun onDisplay() {
        super.onDisplay()
        //大屏展示的 不存在防易变状态值 则默认要去掉
        val ps = playSource
        var pdcf: PlayDeviceCameraInfo? = null
        if (ps is PlaybackSource) {
            pdcf = ps.cameraInfo
        } else if (ps is LivePlaySource) {
            pdcf = ps.cameraInfo
        }
        val isShow = if (pdcf != null){
            val serial = pdcf.deviceInfo.deviceSerial
            val variable = CommonVariables.createScrollHintVariable(serial)
            // An unset flag (null) is not equal to false, so the hint stays visible by default;
            // only a stored false hides it.
            variable.get() != false
        }else{
            false
        }

        // This only hides the layout; a true result never makes a layout that was already hidden
        // visible again.
        if (!isShow){
            findViewById<ConstraintLayout>(R.id.scroll_parent_layout).visibility = View.GONE
        }
    }
}
