/*
 * Capture tip view for the fullscreen page. It inflates its own layout once at construction and
 * gives the base capture view its child views through the overridden getters.
 */
package com.hikvision.hikconnect.liveplay.visfullscreen.component.capture.view

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.playui.base.component.capture.view.CapturePlayView
import com.hikvision.hikconnect.playui.base.playview.PlayView

/**
 * 视频广场抓拍提示界面视图
 *
 * @file VisFullCaptureView
 */
class VisFullCaptureView(parentView: PlayView) : CapturePlayView(parentView) {

    /**
     * Inflation happens in init, so the content is in place before any getter below is first read.
     */
    init {
        initContentView(R.layout.vis_record_play_view)
    }

    /**
     * Each getter runs findViewById on every access rather than caching a reference.
     */
    override val recordIcon: ImageView? get() = findViewById(R.id.record_icon)

    override val captureWaterMark: ImageView? get() = findViewById(R.id.capture_water_mark)

    override val captureImage: ImageView? get() = findViewById(R.id.capture_image)

    override val captureTip: TextView? get() = findViewById(R.id.capture_tip)

    /**
     * The lookup names the concrete layout type, but the property exposes it only as a ViewGroup.
     */
    override val captureImageLayout: ViewGroup? get() = findViewById<FrameLayout>(R.id.capture_image_layout)

    override val captureLayout: ViewGroup? get() = findViewById<LinearLayout>(R.id.capture_layout)

    override val layerLevel: Int = 11
}
