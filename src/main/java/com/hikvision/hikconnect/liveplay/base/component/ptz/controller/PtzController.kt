/*
 * Abstract base for live-play PTZ controllers. It sends commands through RealPlayerCtrl on a
 * single-thread pool and turns handler messages 303 and 304 into result and error events for
 * registered callbacks. Preset set, go-to and clear, and the auto-track toggle, are blocked by an
 * operating flag until onPtzResult or onPtzError clears it. quietMode is set by each entry point
 * and decides whether a waiting dialog and failure toast appear. Subclasses supply preset
 * transport, speed and the tracking switch.
 */
package com.hikvision.hikconnect.liveplay.base.component.ptz.controller

import android.os.Handler
import android.os.Message
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.PageComponent
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.base.controller.FunctionCallback
import com.hikvision.hikconnect.liveplay.base.component.zoom.controller.ZoomController
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.controller.LivePlayControllerCallback
import com.hikvision.hikconnect.liveplay.common.ComponentKey
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.ThreadManager
import com.ys.devicemgr.model.filter.DeviceSwitchType
import com.ys.ezplayer.realplay.RealPlayerCtrl

/**
 * 云台控制
 */
abstract class PtzController(controller: ILivePlayController) : ComponentController(controller),
        PtzControllerCallback {
    /**
     * 303 and 304 come back through handler, the handler passed to ptzControl below.
     */
    internal val playerCtrl: RealPlayerCtrl = RealPlayerCtrl.getInstance()

    /**
     * Read by the 304 handler and by subclass preset calls; when true, no waiting dialog or
     * failure toast is shown.
     */
    internal var quietMode = false
    /**
     * Holds the last reported state for command 20, as updated from 303 messages in handleMessage.
     */
    var autoScanning = false
    /**
     * Set by each preset or auto-track request and cleared only in onPtzResult or onPtzError;
     * while true, such requests return at once.
     */
    private var operating = false
    protected val handler: Handler
        get() = livePlayController.handler

    /**
     * Returns false for every message, 303 and 304 included.
     */
    override fun handleMessage(what: Int, msg: Message): Boolean {
        // 303：云台操作成功，304：云台操作失败
        when (what) {
            303 -> {
                // Example: arg1 20 with arg2 100 sets autoScanning true; arg1 20 with arg2 101
                // sets it false; any other arg1 leaves it unchanged.
                if (msg.arg1 == 20) {
                    autoScanning = msg.arg2 == 100
                }
                onPtzResult(msg.arg1, msg.arg2)
                showPtzArrow(msg.arg1, msg.arg2)
                LogUtil.debug("PtzController", "云台操作成功")
            }

            304 -> {
                if (!quietMode) {
                    // The toast appends arg1 in parentheses, e.g. " (5)".
                    view.showToast(context.getString(R.string.video_intercom_operation_failed) + " (" + msg.arg1 + ")")
                }
                // Runs even in quiet mode, so operating is still cleared.
                onPtzError()
                LogUtil.debug("PtzController", "云台操作失败" + msg.arg1)
            }
        }
        return false
    }

    /*
     * 设置预置点
     */
    fun startPtzMove(index: Int) {
        if (operating) {
            return
        }
        operating = true
        quietMode = false
        setPreset(index)
    }

    /*
     * 实现预设点跳转
     */
    fun startPtzAction(index: Int, isQuiet: Boolean) {
        if (operating) {
            return
        }
        operating = true
        quietMode = isQuiet
        gotoPreset(index)
    }

    fun startClearPreset(index: Int) {
        if (operating) {
            return
        }
        operating = true
        quietMode = false
        clearPreset(index)
    }


    fun setAutoTrack(rawOpen: Boolean) {
        if (operating) {
            return
        }
        operating = true
        quietMode = false
        // The flag is inverted. rawOpen true sends command 20 with value 100, which, echoed in a
        // 303, sets autoScanning true; rawOpen false sends 101.
        val pPtzType = !rawOpen
        runPtzCommand(20, pPtzType)
    }

    fun sendPtzCommand(command: Int, isPress: Boolean, quiet: Boolean) {
        // This path neither checks nor sets operating. The quiet flag chosen here also governs any
        // later 304 toast.
        quietMode = quiet
        runPtzCommand(command, isPress)
    }

    private fun runPtzCommand(command: Int, isPress: Boolean) {
        // Captured before the task is queued, so a later change to quietMode cannot leave a shown
        // dialog undismissed.
        val quiet = quietMode
        if (!quiet) {
            view.showWaitingDialog()
        }

        ThreadManager.getDefaultSinglePool().execute(Runnable {
            // 巡航中执行其他命令时，先停止巡航
            if (command != 20 && autoScanning) {
                playerCtrl.ptzControl(cameraInfo?.deviceInfoEx, cameraInfo?.cameraInfoEx,
                        handler,
                        20, 101, getPtzSpeed())
            }
            playerCtrl.ptzControl(cameraInfo?.deviceInfoEx, cameraInfo?.cameraInfoEx,
                    handler, command,
                    if (isPress) 101 else 100, getPtzSpeed())

            if (!quiet) {
                // The pool thread posts the dismissal through the handler rather than touching the
                // view itself.
                handler.post { view.dismissWaitingDialog() }
            }
        })
    }

    val isTrackingEnabled: Boolean
        get() {
            // False when the camera info, its device info or the stored switch status is null.
            return cameraInfo?.deviceInfoEx?.getSwitchStatus(DeviceSwitchType.TRACKING) ?: false
        }

    fun startAutoScan() {
        // Goes to preset 90 in quiet mode, so it obeys the operating guard and shows no dialog or
        // failure toast.
        startPtzAction(90, true)
    }

    override fun onPlayStart() {
        super.onPlayStart()
        // Play success becomes onPtzStart and play stop becomes onPtzStop for the callbacks.
        setCallback(
            object :LivePlayControllerCallback {
                override fun onPlaySuccess() {
                   onPtzStart()
                }

                override fun onPlayStop() {
                    onPtzStop()
                }
            })
    }

    override fun onRelease() {
        super.onRelease()
        // Resets the zoom controller if one exists; another type under the ZOOM key would make
        // this cast throw.
        val zoomController = getComponent(ComponentKey.ZOOM) as ZoomController?
        zoomController?.reset()
    }

    override fun onPtzStart() {
        callbacks.forEach { (it as PtzControllerCallback).onPtzStart() }
    }

    override fun onPtzStop() {
        (component as PageComponent?)?.hidePage(cameraInfo)
        callbacks.forEach { (it as PtzControllerCallback).onPtzStop() }
    }

    override fun onPtzResult(command: Int, data: Int) {
        // Clearing operating here and in onPtzError lets the next preset or auto-track request
        // through.
        operating = false
        callbacks.forEach { (it as PtzControllerCallback).onPtzResult(command, data) }
    }

    override fun onPtzError() {
        operating = false
        callbacks.forEach { (it as PtzControllerCallback).onPtzError() }
    }

    override fun showPtzArrow(direct: Int, status: Int) {
        callbacks.forEach { (it as PtzControllerCallback).showPtzArrow(direct, status) }
    }

    protected abstract fun setPreset(index: Int)
    protected abstract fun gotoPreset(index: Int)
    protected abstract fun clearPreset(index: Int)
    abstract fun setPtzSpeed(value: Int)
    abstract fun getPtzSpeed(): Int
    abstract fun setTrackingSwitch(
        rawOpen: Boolean,
        cb: FunctionCallback<Void>?
    )

}
