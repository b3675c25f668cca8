/*
 * Binds the record overlay to its own layout, vis_record_play_view, and gives the base
 * RecordPlayView each widget it drives: the record icon and the capture watermark, image, tip and
 * both layouts.
 */
package com.hikvision.hikconnect.liveplay.visfullscreen.component.record.view

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.playui.base.component.record.view.RecordPlayView
import com.hikvision.hikconnect.playui.base.playview.PlayView

class VisFullRecordView(playView: PlayView) : RecordPlayView(playView) {
    override val layerLevel: Int = 11

    init {
        // The layout must be set here in init, before any getter runs, because each getter looks
        // its widget up by id in this content and gets null when the id is absent.
        setContentView(R.layout.vis_record_play_view)
    }

    override fun getRecordIcon(): ImageView? {
        return findViewById(R.id.record_icon)
    }

    override fun getCaptureWaterMark(): ImageView? {
        return findViewById(R.id.capture_water_mark)
    }

    override fun getCaptureImage(): ImageView? {
        return findViewById(R.id.capture_image)
    }

    override fun getCaptureTip(): TextView? {
        return findViewById(R.id.capture_tip)
    }

    override fun getCaptureImageLayout(): ViewGroup? {
        return findViewById<FrameLayout>(R.id.capture_image_layout)
    }

    override fun getCaptureLayout(): ViewGroup? {
        return findViewById<LinearLayout>(R.id.capture_layout)
    }
}
