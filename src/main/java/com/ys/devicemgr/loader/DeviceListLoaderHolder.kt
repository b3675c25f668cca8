/*
 * Load state for a device list: the loaded devices, one device-load status, and a status for each
 * camera key. Calling reset returns all of it to the initial state.
 */
package com.ys.devicemgr.loader

import com.ys.devicemgr.model.DeviceInfoExt

class DeviceListLoaderHolder<T : DeviceInfoExt?> {
    val loadedData: java.util.ArrayList<T> = java.util.ArrayList()

    var deviceLoadStatus = STATUS_INIT
        internal set
    var cameraLoadStatus: HashMap<String, Int> = HashMap()
        internal set

    /**
     * True only if the device load is FINISH and every camera is FINISH. Device FINISH with
     * cameras {a: FINISH, b: LOADING} gives false.
     */
    val isAllFinish: Boolean
        get() = (deviceLoadStatus == STATUS_FINISH && (cameraLoadStatus.isEmpty() || !cameraLoadStatus.values.any { each: Int -> each != STATUS_FINISH }))

    fun reset() {
        loadedData.clear()
        deviceLoadStatus = STATUS_INIT
        cameraLoadStatus.clear()
    }

    companion object {
        //初始化
        const val STATUS_INIT: Int = -1

        //加载中
        const val STATUS_LOADING: Int = 1

        //失败
        const val STATUS_FAILED: Int = 2

        //完成
        const val STATUS_FINISH: Int = 0
    }
}
