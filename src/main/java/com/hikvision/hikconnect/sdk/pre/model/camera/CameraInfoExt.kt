/*
 * Wraps a CameraInfo and lazily attaches a CameraInfoEx taken from a process-wide cache keyed by
 * camera id, so wrappers of the same camera share one instance until clearCache empties the cache.
 */
package com.hikvision.hikconnect.sdk.pre.model.camera

import com.hikvision.hikconnect.sdk.camera.CameraInfoEx
import com.ys.devicemgr.model.camera.CameraInfo
import java.util.HashMap

class CameraInfoExt(cameraInfo: CameraInfo) : com.ys.devicemgr.model.camera.CameraInfoExt(cameraInfo) {

    val cameraInfoEx: CameraInfoEx by lazy {
        var temp = cameraInfoExMap[cameraId]
        if (temp == null) {
            temp = CameraInfoEx(this)
            cameraInfoExMap[cameraId] = temp
        }
        // Runs on each wrapper's first access, so a cached instance is refreshed from whichever
        // wrapper reads it.
        temp.loadFromExt(this)
        return@lazy temp
    }

    companion object {

        private val cameraInfoExMap = HashMap<String, CameraInfoEx>()

        @JvmStatic
        fun clearCache() {
            cameraInfoExMap.clear()
        }
    }
}
