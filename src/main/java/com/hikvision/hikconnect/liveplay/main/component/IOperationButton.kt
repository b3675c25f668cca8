/*
 * Contract for a component's operation buttons: how many there are, how each is created by index,
 * its operation id, click handling and refreshing.
 */
package com.hikvision.hikconnect.liveplay.main.component

import android.content.Context
import android.view.View
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo

/**
 * 组件操作按钮
 */
interface IOperationButton<out T : View> {
    fun getButtonCount() = 1
    fun createButton(context: Context, index : Int) : T
    fun getOperationId(index : Int) : Int
    fun onButtonClick(index: Int, buttonView: @UnsafeVariance T, cameraInfo: LivePlayDeviceCameraInfo?)
    fun refreshButtons()
}
