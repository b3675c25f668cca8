/*
 * Exposes the scanner's viewfinder overlay and camera preview surface to code that drives a
 * capture screen.
 */
package com.hikvision.hikconnect.axiom2.add.qrcode

import android.view.SurfaceView

import com.zijunlin.Zxing.Demo.view.ViewfinderView

interface IQrCodeCapture {
    /**
     * 扫描取景器
     */
    val viewfinderView: ViewfinderView

    /**
     * 相机预览框
     */
    val surfaceView: SurfaceView
}
