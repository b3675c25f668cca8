/*
 * Lets pages be told to show or hide the message list.
 */
package com.hikvision.hikconnect.liveplay.vis.component.message.controller

import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentControllerCallback

/**
 * Its callbacks are driven by the container controller's fullscreen listener.
 */
internal interface  VisMessageContainerShowCallback: ComponentControllerCallback {

    /**
     * 显示消息列表
     */
    fun onShow()

    /**
     *  隐藏消息列表
     */
    fun onHide()

}
