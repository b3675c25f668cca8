/*
 * Contract for a provider of indexed buttons: it gives each button's id, builds its view, handles
 * a click with the current camera info, and redraws every button it has built.
 */
package com.hikvision.hikconnect.liveplay.fullscreen.component

import android.content.Context
import android.view.View
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo

interface IOperationButton<T : View> {

    /**
     * 按钮数量，默认1个
     */
    fun getButtonCount(): Int {
        return 1
    }

    /**
     * 获取按钮id
     */
    fun getButtonId(index: Int): Int

    /**
     * 创建按钮
     */
    fun createButton(context: Context, index: Int): T

    /**
     * 处理按钮点击
     */
    fun updateButton(index: Int, view: T, info: LivePlayDeviceCameraInfo)

    /**
     * 手动刷新所有按钮
     */
    fun refreshAll()
}
