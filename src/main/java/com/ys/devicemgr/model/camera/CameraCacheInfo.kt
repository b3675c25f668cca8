package com.ys.devicemgr.model.camera

open class CameraCacheInfo(cameraInfo: CameraInfo) {

    companion object {
        private val cacheMap = HashMap<String, CameraCacheInfo>()

        /**
         * Lookup keyed by "serial-channel", so one instance is shared per channel;
         * the read and insert happen under the lock.
         */
        internal fun getCacheInfo(cameraInfo: CameraInfo): CameraCacheInfo {
            val key = "${cameraInfo.deviceSerial}-${cameraInfo.channelNo}"
            return synchronized(this) {
                cacheMap[key] ?: CameraCacheInfo(cameraInfo).apply {
                    cacheMap[key] = this
                }
            }
        }

        /**
         * Clears under the lock used for insertion.
         */
        internal fun clearCache() {
            synchronized(this) {
                cacheMap.clear()
            }
        }
    }
}
