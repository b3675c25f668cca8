/*
 * Lets a page receive a scroll position of the message list as an Int.
 */
package com.hikvision.hikconnect.liveplay.vis.component.message.controller

import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentControllerCallback

internal interface VisMessageListScrollListener: ComponentControllerCallback {
    /**
     * 滑动监听
     */
    fun onScrolled(position: Int)
}
