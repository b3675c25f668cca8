/*
 * Lets pages be told to show or hide the title, driven by VisTitleController.
 */
package com.hikvision.hikconnect.liveplay.vis.component.message.controller

import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentControllerCallback

internal interface  VisTitleShowCallback: ComponentControllerCallback {

    /**
     * 显示标题
     */
    fun onShow()

    /**
     *  隐藏标题
     */
    fun onHide()

}
