/*
 * Shows a live camera preview on a SurfaceView whose surface lifecycle drives the camera: creation
 * opens it, every change releases and reopens it, and destruction stops and releases it. Each open
 * picks picture and preview sizes whose width/height ratio equals the screen's height/width,
 * falling back to 4:3, then resizes this view so the portrait preview keeps that ratio. The holder
 * field must be set before openCamera runs, because the camera is attached to it.
 */
package com.hikvision.hikconnect.entrance.capture

import android.content.Context
import android.hardware.Camera
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.WindowManager
import android.widget.FrameLayout
import com.hikvision.hikconnect.sdk.util.LogUtil
import java.io.IOException

class CameraPreview(context: Context?, attrs: AttributeSet?) : SurfaceView(context, attrs), SurfaceHolder.Callback {
    private var frontCamera = false
    //默认使用前置摄像机
    var cameraId = 1
        private set
    private var holder: SurfaceHolder

    var camera: Camera? = null
        private set

    //屏幕的宽度
    private val screenWidth: Int
    //屏幕的高度
    private val screenHeight: Int

    init {
        holder = getHolder()
        holder.addCallback(this)
        val windowManager = context!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        screenWidth = displayMetrics.widthPixels
        screenHeight = displayMetrics.heightPixels
    }


    /**
     * 开启摄像头
     */
    private fun openCamera(frontCamera: Boolean) {
        this.frontCamera = frontCamera
        cameraId = if (this.frontCamera) 1 else 0
        camera = Camera.open(cameraId)
        camera?.setDisplayOrientation(90)
        camera?.setPreviewDisplay(holder)
        val parameters = camera!!.parameters
        //设置照片的宽高
        val supportedPictureSizes = parameters.supportedPictureSizes
        // Screen height over width, e.g. 1920/1080 ≈ 1.778. This matches a landscape sensor size
        // such as 1920x1080, because the display is rotated 90 degrees.
        val mRatio = screenHeight.toFloat() / screenWidth
        //遍历所有的宽高比例，取出比例为mRatio的宽高
        val pictureSize = findSizeByRatio(supportedPictureSizes, mRatio.toFloat()) ?: parameters.pictureSize
        // If neither an exact nor a 4:3 size exists, the current picture size is kept. The view
        // keeps the screen height and gets width screenHeight*height/width, e.g. 1920*1080/1920 =
        // 1080, or 1440 for a 1600x1200 size.
        val viewWidth = pictureSize.width.toFloat()
        val viewHeight = pictureSize.height.toFloat()
        parameters.setPictureSize(pictureSize.width, pictureSize.height)
        //根据选出的PictureSize 调整界面控件大小，防止变形
        layoutParams = FrameLayout.LayoutParams((screenHeight * (viewHeight / viewWidth)).toInt(), screenHeight)
        //设置预览的宽高
        val supportedPreviewSizes = parameters.supportedPreviewSizes
        val previewSize = findSizeByRatio(supportedPreviewSizes, mRatio.toFloat())
        // Without a matching size the camera's existing preview size stays.
        if (previewSize != null) parameters.setPreviewSize(previewSize.width, previewSize.height)
        //设置照片的压缩比例
        parameters.jpegQuality = 100
        //在拍照模式下自动聚焦模式
        if (parameters.supportedFocusModes.contains("continuous-picture")) {
            parameters.focusMode = "continuous-picture"
        }
        // This is the rotation written into captured JPEGs: 270 for the front lens and 90 for the
        // back.
        if (this.frontCamera) {
            parameters.setRotation(270)
        } else {
            parameters.setRotation(90)
        }
        camera!!.parameters = parameters
        camera?.startPreview()
    }

    /**
     * Returns the first size, in the camera's list order, whose ratio equals the target exactly as
     * a float, else the first exact 4:3 size, else null.
     */
    private fun findSizeByRatio(list: MutableList<Camera.Size>, ratio: Float): Camera.Size? {

        return list.firstOrNull { it.width.toFloat() / it.height - ratio == 0.0f } ?: list.firstOrNull {
            it.width.toFloat() / it.height == 4.0f / 3.0f
        }
    }

    /**
     * 当SurfaceView创建的时候，开启相机，设置必要参数。
     *
     * @param surfaceHolder
     */
    override fun surfaceCreated(surfaceHolder: SurfaceHolder) {
        // Only IOException is caught; on it the half-opened camera is released and cleared.
        try {
            this.holder = surfaceHolder
            openCamera(frontCamera)
        } catch (e: IOException) {
            LogUtil.printErrorWithThrowable("CameraPreview", "Failed to attach preview display", e)
            camera?.release()
            camera = null
        }
    }

    /**
     * SurfaceView大小和转态被改变时候调用；启动或重新启动相机预览
     *
     * @param surfaceHolder
     * @param format
     * @param width
     * @param height
     */
    override fun surfaceChanged(surfaceHolder: SurfaceHolder, format: Int, width: Int, height: Int) {
        if (surfaceHolder.surface == null) {
            // preview surface does not exist
            return
        }
        this.holder = surfaceHolder
        // The camera is fully reopened rather than only restarted, so every size or format change
        // repeats the size selection.
        camera?.release()
        camera = null
        openCamera(frontCamera)
    }


    /**
     * 当camera不可用时候关闭相机，即SurfaceView被destroy的时候
     *
     * @param surfaceHolder
     */
    override fun surfaceDestroyed(surfaceHolder: SurfaceHolder) {

        // Preview stops before release, and the field is cleared so later callbacks see no camera.
        camera?.stopPreview()
        camera?.release()
        camera = null
    }


}
