/*
 * Sets the play window layout: on phones the video keeps a 0.5625 height-to-width ratio and sits
 * at the top, while on pads the ratio is 0 and the video is centered.
 */
package com.hikvision.hikconnect.liveplay.vis.page

import android.content.Context
import android.view.Gravity
import com.hikvision.hikconnect.playui.base.page.layoutmanager.WindowModeLayoutManager
import com.hikvision.hikconnect.sdk.constant.Constant

/**
 * 视频广场播放界面视频播放布局管理头
 *
 * @file VisWindowModeLayoutManager.kt
 */
class VisWindowModeLayoutManager(context: Context) : WindowModeLayoutManager(context) {
    // 默认是9:16
    override var scaleRatio = if (Constant.isPad) 0f else 0.5625f   // 宽高比
    override var gravity: Int = if (Constant.isPad) Gravity.CENTER else Gravity.TOP
}
