/*
 * Exposes a scanning screen's viewfinder overlay and its SurfaceView.
 */
package com.hikvision.hikconnect.scancode

import android.view.SurfaceView
import com.zijunlin.Zxing.Demo.view.ViewfinderView

interface IQrCodeCapture {

    fun getViewfinderView(): ViewfinderView

    fun getSurfaceView(): SurfaceView
}
