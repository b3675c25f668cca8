/*
 * Local-device PTZ controller. The speed is kept in the LocalDevice's pollInterval and passed to
 * LocalDeviceManager. Setting, going to and clearing a preset all go through sendPresetCommand,
 * which runs playerCtrl.ptzControl with a numeric command and the preset id on a background pool.
 * Tracking is not offered for these devices.
 */
package com.hikvision.hikconnect.liveplay.base.component.ptz.controller

import com.hikvision.hikconnect.liveplay.base.component.base.controller.FunctionCallback
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.sdk.util.ThreadManager
import com.elvoro.iVMS.entity.LocalDevice
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager

/**
 * 本地设备 云台控制
 */
internal class PtzLocalController(livePlayController: ILivePlayController) : PtzController(livePlayController) {

    /**
     * Falls back to 5 when there is no camera or device info.
     */
    override fun getPtzSpeed(): Int = (cameraInfo?.deviceInfo as LocalDevice?)?.pollInterval ?: 5

    override fun setPtzSpeed(ptzSpeed: Int) {
        cameraInfo?.apply {
            // Changes the device object in place, then hands the same object to updateDevice.
            val localDevice = (deviceInfo as LocalDevice).apply {
                pollInterval = ptzSpeed
            }
            LocalDeviceManager.getInstance().updateDevice(localDevice)
        }
    }

    override fun setTrackingSwitch(switch: Boolean, callback: FunctionCallback<Void>?) {
        // Always throws, so callers must not use tracking on local devices.
        throw UnsupportedOperationException()
    }

    override fun setPreset(presetId: Int) = sendPresetCommand(11, presetId)

    override fun gotoPreset(presetId: Int) = sendPresetCommand(13, presetId)

    override fun clearPreset(presetId: Int) = sendPresetCommand(12, presetId)

    private fun sendPresetCommand(command: Int, presetId: Int) {
        // Read once, so the dialog that was shown is the one dismissed even if quietMode changes
        // while the command runs.
        val quiet = quietMode
        if (!quiet) {
            view.showWaitingDialog()
        }

        // The single-thread pool runs preset commands one at a time, off the calling thread.
        ThreadManager.getDefaultSinglePool().execute(Runnable {
            playerCtrl.ptzControl(cameraInfo?.deviceInfoEx, cameraInfo?.cameraInfoEx, handler,
                    command, presetId)

            if (!quiet) {
                handler.post {
                    view.dismissWaitingDialog()
                }
            }
        })
    }
}
