/*
 * Turns cloud host channel data into playback decisions and device lookups. It asks
 * CloudBoxChannelManager which host channel stores a device's channel, and it resolves each host
 * channel to a local or cached device record.
 */
package com.hikvision.hikconnect.playback.cloud

import com.hikvision.hikconnect.playui.common.PlayDeviceCameraInfo
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.device.IDeviceInfo
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.util.Utils
import com.elvoro.iVMS.entity.LocalDevice
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager
import com.ys.devicemgr.DeviceManager

object HCCloudPlay {

    private fun findCameraInfo(serial: String, channel: Int, encrypted: Boolean): PlayDeviceCameraInfo? {
        val result = CloudBoxChannelManager.findChannel(serial, channel, encrypted)
        if (result != null) {
            // Destructuring shadows the channel parameter with the host channel.
            val (deviceSerial, channel) = result
            // An empty host serial or host channel 0 is treated as no playable host channel.
            if (deviceSerial.isNotEmpty() && channel != 0) {
                return PlayDeviceCameraInfo.fromSerial(deviceSerial, channel)
            }
        }
        return null
    }

    fun getChannelDeviceMap(
        serial: String
    ): HashMap<CloudHostChannel, IDeviceInfo>? {
        val channels: List<CloudHostChannel> = CloudBoxChannelManager.getHostChannels(serial)
        // Null only for a host with no known channels; a host whose channels match no device gives
        // an empty map.
        if (channels.isEmpty()) {
            return null
        }
        val localDeviceList: List<LocalDevice> = LocalDeviceManager.getInstance().devices
        val hashMap = hashMapOf<CloudHostChannel, IDeviceInfo>()
        channels.forEach {
            val device: IDeviceInfo? = if(it.encryptType == EncryptType.HOST){
                // HOST channels are matched against local devices by the serial suffix taken from
                // the address; when several match, the last one in the list wins.
                localDeviceList.findLast { localDevice ->
                   var serial: String? = null
                    try {
                        serial = Utils.extractSerialSuffix(localDevice.address)
                    } catch (e: Exception) {
                    }
                        // A failed suffix extraction leaves serial null, so that device never
                        // matches.
                        !serial.isNullOrEmpty() && serial == it.serial
                } as IDeviceInfo?
            }else{
                (DeviceManager.getDevice(it.serial).local() as DeviceInfoExt?)?.deviceInfoEx
            }
            // Channels with no resolved device are left out of the map.
            device?.let { deviceInfoEx ->
                hashMap[it] = deviceInfoEx
            }
        }
        return hashMap
    }

    /**
     * 设备是否有云录像可播放
     */
    fun canPlayCloud(camera: DeviceInfoEx?, channel: Int, encrypted: Boolean): Boolean {
        // Example: a null camera or a channel of 0 or below returns false before any lookup.
        if (camera == null) return false
        if (channel <= 0) return false
        // A device with a session is decided only by whether a host channel exists for its full
        // serial.
        if (camera.hasSession()) {
            val serial = camera.fullSerial
            val cameraInfo = findCameraInfo(serial, channel, encrypted)
            return cameraInfo != null
        }
        // A device with both support flags equal to 1 skips the host lookup and falls through to
        // true; any other device needs a matching host channel.
        if (camera.deviceSupport.supportCloudVersion == 1 && camera.deviceSupport.supportCloud == 1) {
        } else {
            val serial = camera.deviceSerial
            val cloudInfo = findCameraInfo(serial, channel, encrypted)
            return cloudInfo != null
        }
        return true
    }

}
