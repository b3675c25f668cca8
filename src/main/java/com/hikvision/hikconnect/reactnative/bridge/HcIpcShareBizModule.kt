/*
 * Lets React Native JavaScript fetch the camera channels of IPC devices for a list of serials
 * through the module name "HCShareBriage". Each serial is looked up in DeviceManager's local
 * cache, and devices that are not IPC, are not cached or have no cameras are skipped without
 * error. The Promise resolves with a map from each kept serial to an array of camera entries, and
 * rejects only when the input list is empty.
 */
package com.hikvision.hikconnect.reactnative.bridge

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.ys.devicemgr.DeviceManager

class HcIpcShareBizModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String {
        return "HCShareBriage"
    }

    @ReactMethod
    fun getCamerasBySerials(readableArray: ReadableArray, promise: Promise) {
        // Every element must be a string serial; the cast below throws on anything else.
        val array = readableArray.toArrayList()
        if (array.isNullOrEmpty()) {
            promise.reject(Exception("cant not find the device!"))
        } else {
            val actionResponse = Arguments.createMap()
            array.forEach { serial ->
                val deviceInfoEx = DeviceManager.getDevice(serial as String).local() as DeviceInfoExt?
                deviceInfoEx?.let {
                    // Only IPC devices contribute entries.
                    if (it.deviceModel == DeviceModel.IPC) {
                        /* 摄像头列表 */
                        val cameras = it.deviceInfoEx.getCameras()
                        if (!cameras.isNullOrEmpty()) {
                            val cameraArray = Arguments.createArray()
                            cameras.forEach { camera ->
                                val cameraMap = Arguments.createMap()
                                // deviceSerial comes from each camera's key, while the outer map
                                // key is the serial JS requested.
                                cameraMap.putString("deviceSerial", camera.getKey())
                                cameraMap.putString("cameraName", camera.getCameraDescription())
                                // The channel number is sent as a string, so channel 1 arrives in
                                // JS as "1".
                                cameraMap.putString("channelNo", camera.getChannelNo().toString())
                                cameraArray.pushMap(cameraMap)
                            }
                            // A serial whose device has no cameras gets no key at all, rather than
                            // an empty array.
                            actionResponse.putArray(serial, cameraArray);
                        }
                    }
                }
            }
            // This resolves even when no serial matched, giving JS an empty map.
            promise.resolve(actionResponse)
        }
    }

}
