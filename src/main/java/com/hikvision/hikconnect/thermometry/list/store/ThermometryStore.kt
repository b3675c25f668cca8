/*
 * Single shared store, created lazily on first use of store, holding per-device maps of sensor
 * flags, network info and capabilities keyed by string.
 */
package com.hikvision.hikconnect.thermometry.list.store

import com.hikvision.hikconnect.thermometry.entity.NetworkInfo
import com.hikvision.hikconnect.thermometry.entity.ThermometryDeviceCapability
import java.util.HashMap

class ThermometryStore private constructor() {
    val sensorFlags = HashMap<String,Boolean>()
    val networkInfos = HashMap<String,NetworkInfo>()
    val capabilities = HashMap<String,ThermometryDeviceCapability>()

    /**
     * True whenever an entry exists for the serial, even when the stored flag is false.
     */
    fun hasFlag(deviceSerial : String):Boolean{
        return sensorFlags.containsKey(deviceSerial)
    }

    companion object{
        val store : ThermometryStore by lazy {
            ThermometryStore()
        }
    }
}
