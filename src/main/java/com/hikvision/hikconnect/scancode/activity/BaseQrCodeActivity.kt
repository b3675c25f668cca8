/*
 * Abstract base screen for QR scanning that previews the camera on a SurfaceView and can also
 * decode a picked image through BaseQrCodePresenter. onCreate prepares CameraManager. onResume
 * then either opens the camera at once or waits for surfaceCreated to do it. openCamera checks the
 * camera permission and posts a runnable that opens the driver and builds a CaptureActivityHandler
 * once. onPause and onScanFailed stop that handler and close the driver, and onScanFailed reopens
 * the camera the same way onResume does. Decoded text goes through handleScanResult to the
 * subclass's showScanResult.
 */
package com.hikvision.hikconnect.scancode.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.hikvision.hikconnect.scancode.CaptureActivityHandler
import com.hikvision.hikconnect.scancode.IQrCodeCapture
import com.hikvision.hikconnect.scancode.R
import com.hikvision.hikconnect.scancode.ScanBeepPlayer
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.main.PermissionCallback
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.Utils
import com.zijunlin.Zxing.Demo.camera.CameraManager
import com.zijunlin.Zxing.Demo.decoding.InactivityTimer
import java.util.Vector
import pub.devrel.easypermissions.EasyPermissions

//qr code scan
abstract class BaseQrCodeActivity : BaseActivity(), SurfaceHolder.Callback, IQrCodeCapture, BaseQrCodeContract.View {

    /**
     * Passed to every CaptureActivityHandler this class builds, and reset to null in onResume and
     * onScanFailed.
     */
    var decodeFormats: Vector<BarcodeFormat>? = null
    var characterSet: String? = null
    /**
     * Non-null only while preview decoding runs; it is created in the posted runnables and
     * cleared, after quitting, in onPause and onScanFailed.
     */
    var captureHandler: CaptureActivityHandler? = null
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed; it decides whether resuming opens the
     * camera now or waits for the surface callback.
     */
    private var hasSurface = false
    private val cameraPermissions = arrayOf(android.Manifest.permission.CAMERA)

    /**
     * Bound to the thread that constructs the activity; used only to defer camera opening to a
     * later message.
     */
    val handler = Handler()
    private val beepPlayer by lazy { ScanBeepPlayer(this) }
    private val basePresenter by lazy { BaseQrCodePresenter(this) }
    private val mInactivityTimer by lazy { InactivityTimer(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before any surface callback, since every later CameraManager.getInstance() call in this class
        // goes through what this call sets up.
        CameraManager.init(this)
    }

    override fun onResume() {
        super.onResume()
        val surfaceHolder = getSurfaceView().holder
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore surfaceCreated() won't be called, so init the
            // camera here.
            openCamera()
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this)
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        }
        // These are cleared after openCamera is called, but openCamera only posts its work, so the
        // handler built later still reads the null values.
        decodeFormats = null
        characterSet = null

        beepPlayer.restart()
    }

    override fun onPause() {
        super.onPause()
        // The decode handler is stopped and dropped before the driver closes, so the next open
        // builds a fresh one through the null check in the runnable.
        if (captureHandler != null) {
            captureHandler!!.quitSynchronously()
            captureHandler = null
        }

        CameraManager.getInstance().closeDriver()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both are lazy, so if the screen never used them, these calls create them first.
        mInactivityTimer.shutdown()
        beepPlayer.release()
    }

    private fun openCamera() {
        val surfaceHolder = findViewById<SurfaceView>(R.id.preview_view).holder
        // Without the permission nothing opens here; the dialog's grant path repeats the same open
        // steps.
        if (! EasyPermissions.hasPermissions(this, *cameraPermissions)) {
            showCameraPermissionDialog()
            return
        }
        // If openDriver throws, the runnable returns early and no handler is built, so no decoding
        // starts. The null check keeps a repeated open from replacing a live handler.
        val runable = Runnable {
            try {
                CameraManager.getInstance().openDriver(surfaceHolder)
            } catch (e: Exception) {
                return@Runnable
            }

            if (captureHandler == null) {
                captureHandler = CaptureActivityHandler(this, decodeFormats, characterSet)
            }
        }
        handler.post(runable)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // Forwarded on every creation, but the camera is opened only when the surface was not
        // already known.
        CameraManager.getInstance().surfaceCreated(holder)
        if (!hasSurface) {
            hasSurface = true
            openCamera()
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int,
                                height: Int) {
        CameraManager.getInstance().surfaceChanged(holder, format, width, height)

    }

    override fun surfaceDestroyed(holder: SurfaceHolder?) {
        CameraManager.getInstance().surfaceDestroyed(holder)
        // With this false, the next onResume registers the callback and waits instead of opening
        // the camera.
        hasSurface = false

    }

    fun restartPreview() {
        // Does nothing while no decode handler exists, for example after a failed open or while
        // paused.
        if (captureHandler != null) {
            captureHandler!!.sendEmptyMessage(R.id.restart_preview)
        }
    }

    private fun showCameraPermissionDialog() {
        // The dialog cannot be cancelled, so the user must choose: grant asks for the permission,
        // and not yet closes the screen.
        AlertDialog.Builder(this).setMessage(R.string.camera_permission_hint).setPositiveButton(R.string.permission_granted, object: DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, i: Int) {
                checkAndRequestPermission(object :  PermissionCallback {
                    // Denial leaves the screen open with no camera and no handler.
                    override fun onPermissionDenied() {
                    }

                    override fun onPermissionGranted() {
                        val surfaceHolder = findViewById<SurfaceView>(R.id.preview_view).holder
                        // Same steps as openCamera's runnable, but without a second permission
                        // check.
                        val runable = Runnable {
                            try {
                                CameraManager.getInstance().openDriver(surfaceHolder)
                            } catch (e: Exception) {
                                return@Runnable
                            }

                            if (captureHandler == null) {
                                captureHandler = CaptureActivityHandler(this@BaseQrCodeActivity, decodeFormats, characterSet)
                            }
                        }
                        handler.post(runable)
                    }

                    override fun onPermissionCancelled() {
                        finish()
                    }

                }, android.Manifest.permission.CAMERA)
            }
        }).setNegativeButton(R.string.hc_public_permission_not_yet, object: DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, i: Int) {
                this@BaseQrCodeActivity.finish()
            }
        }).setCancelable(false).create().show()
    }

    /**
     * 用户处理二维码(条形码)扫描事件
     * @param scanResult 扫描结果
     */
    abstract fun showScanResult(scanResult:String?)

    fun handleScanResult(scanResult: String) {
        // The inactivity timer is fed even when the result is dropped because a dialog is showing.
        mInactivityTimer.onActivity()
        if (isDialogShowing) {
            // BaseActivity.isDialogShowing()
            return
        }
        beepPlayer.playBeepSoundAndVibrate()
        LogUtil.printDebug("BaseQrCodeActivity", "SCAN_TWO_DIMENSIONS : $scanResult")
        showScanResult(scanResult)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reacts only to request code 404 with a returned Intent that carries a Uri. The presenter
        // answers through onScanResult or onScanFailed.
        if (requestCode == 404 && data != null) {
            if (data.data == null) {
                return
            }
            basePresenter.findQrCodeFromBitmap(data.data, this)
        }
    }

    /**
     * Reached from BaseQrCodePresenter when a picked image decodes.
     */
    override fun onScanResult(result: Result) {
        handleScanResult(result.text)
    }

    /**
     * Stops decoding and closes the camera like onPause, shows a toast, then reopens the camera
     * like onResume.
     */
    override fun onScanFailed() {
        if (captureHandler != null) {
            captureHandler!!.quitSynchronously()
            captureHandler = null
        }
        CameraManager.getInstance().closeDriver()
        Utils.showLongToastRes(this, R.string.kLoadQRCodeFail)
        // Open surfaceview
        val surfaceHolder = (findViewById<android.view.View>(R.id.preview_view) as SurfaceView).holder
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore surfaceCreated() won't be called, so init the
            // camera here.
            openCamera()
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this)
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        }
        decodeFormats = null
        characterSet = null
        beepPlayer.restart()
    }

    companion object {}
}
