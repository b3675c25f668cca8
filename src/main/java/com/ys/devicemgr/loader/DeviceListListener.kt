/*
 * Callbacks for a device list load: device start, error or results, per-serial camera start, error
 * or results, and finish. All of them default to doing nothing.
 */
package com.ys.devicemgr.loader

import com.ys.devicemgr.model.DeviceInfoExt
import com.ys.devicemgr.model.camera.CameraInfoExt

interface DeviceListListener<T : DeviceInfoExt?, R : CameraInfoExt?> {
    fun onLoadDeviceStart() {}
    fun onLoadDeviceError(exception: Exception) {}
    fun onLoadDevice(deviceInfoExts: List<T>) {}
    fun onLoadCameraStart(deviceSerial: String) {}
    fun onLoadCameraError(deviceSerial: String, exception: Exception) {}
    fun onLoadCamera(deviceSerial: String, cameraInfoExts: List<R>) {}
    fun onFinish() {}
}
