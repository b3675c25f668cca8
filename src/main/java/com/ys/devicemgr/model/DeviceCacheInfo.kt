/*
 * Keeps one cache object per device serial in a shared, lock-guarded map, and builds support and
 * capability views from a device's raw strings only when needed. getCacheInfo returns the entry
 * for a serial or creates one, and clearCache empties the map. Each getter rebuilds its view only
 * when the source string differs from the one it last used.
 */
package com.ys.devicemgr.model

import com.ys.devicemgr.model.ability.DeviceCapability
import com.ys.devicemgr.model.ability.DeviceMapCapability
import com.ys.devicemgr.model.ability.DeviceMapSupport
import com.ys.devicemgr.model.ability.DeviceSupport

open class DeviceCacheInfo(private val deviceInfo: DeviceInfo) {

    companion object {
        private val cacheMap = HashMap<String, DeviceCacheInfo>()

        /**
         * An entry stays bound to the first DeviceInfo given for its serial, so later calls with
         * another object for that serial read the first one.
         */
        internal fun getCacheInfo(deviceInfo: DeviceInfo): DeviceCacheInfo {
            val serial = deviceInfo.deviceSerial
            var info: DeviceCacheInfo? = null
            synchronized(this) {
                // Read and insert under the lock so two callers missing at once still create only
                // one instance.
                info = cacheMap[serial]
                if (info == null) {
                    info = DeviceCacheInfo(deviceInfo)
                    cacheMap[serial] = info!!
                }
            }

            return info!!
        }

        internal fun clearCache() {
            synchronized(this) {
                cacheMap.clear()
            }
        }

    }

    /**
     * The supportExt value that _deviceSupport was built from, kept to detect a change.
     */
    private var _supportExt : String? = null
    private var _deviceSupport : DeviceSupport? = null

    private var _ezDeviceCapability : String? = null
    private var _deviceCapability : DeviceCapability? = null

    fun getDeviceSupport() : DeviceSupport {
        // String equality here, so a new but equal string reuses the old view, while any changed
        // value, including one to or from null, rebuilds it.
        if (_deviceSupport == null || _supportExt != deviceInfo.supportExt) {
            _supportExt = deviceInfo.supportExt
            _deviceSupport = DeviceMapSupport(deviceInfo.supportExt)
        }
        return _deviceSupport!!
    }

    fun getDeviceCapability() : DeviceCapability {
        if (_deviceCapability == null || _ezDeviceCapability != deviceInfo.ezDeviceCapability) {
            _ezDeviceCapability = deviceInfo.ezDeviceCapability
            _deviceCapability = DeviceMapCapability(deviceInfo.ezDeviceCapability)
        }
        return _deviceCapability!!
    }

}
