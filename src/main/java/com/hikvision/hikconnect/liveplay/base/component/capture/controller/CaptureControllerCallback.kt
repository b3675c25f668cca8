/*
 * Listener for capture events: start and end default to doing nothing, while success, which
 * receives the file path, and failure must be implemented.
 */
package com.hikvision.hikconnect.liveplay.base.component.capture.controller

import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentControllerCallback

/**
 * 抓拍控制层功能类
 * 状态有开始，结束，成功，失败
 */
interface CaptureControllerCallback : ComponentControllerCallback{

    fun onCaptureStart(){

    }

    fun onCaptureEnd(){

    }

    fun onCaptureSuccess(filePath: String)

    fun onCaptureFailed()
}
