package com.ys.devicemgr.model.camera

open class CameraCacheInfo(cameraInfo: CameraInfo) {

    companion object {
        private val cacheMap = HashMap<String, CameraCacheInfo>()

        /**
         * Double-checked lookup keyed by "serial-channel", so one instance is shared per channel;
         * the first read happens outside the lock.
         */
        internal fun getCacheInfo(cameraInfo: CameraInfo): CameraCacheInfo {
            val key = "${cameraInfo.deviceSerial}-${cameraInfo.channelNo}"
            return cacheMap[key] ?: synchronized(this) {
                cacheMap[key] ?: CameraCacheInfo(cameraInfo).apply {
                    cacheMap[key] = this
                }
            }
        }

        /**
         * Clears without taking the lock used for insertion.
         */
        internal fun clearCache() {
            cacheMap.clear()
        }
    }
}
