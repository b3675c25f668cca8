/*
 * Entry point for loading a device list. Each call is passed to a DeviceListLoaderUnit, which is
 * built from this loader and the filter array. Listeners stay on the loader, which each unit
 * receives.
 */
package com.ys.devicemgr.loader

import android.content.Context
import androidx.annotation.MainThread
import com.ys.devicemgr.model.DeviceInfoExt
import com.ys.devicemgr.model.camera.CameraInfoExt
import com.ys.devicemgr.model.filter.DeviceFilter

class DeviceListLoader<T : DeviceInfoExt?, R : CameraInfoExt?>(context: Context, private val allFilters: Array<DeviceFilter>) {
    internal val listeners: ArrayList<DeviceListListener<T, R>> = ArrayList()

    private var unit: DeviceListLoaderUnit<T, R> = DeviceListLoaderUnit<T, R>(this, allFilters)

    val holder: DeviceListLoaderHolder<T>
        get() = unit.holder


    @MainThread
    fun start() {
        unit.start()
    }

    @MainThread
    fun restart() {
        unit.restart()
    }

    @MainThread
    fun stop() {
        // A new unit replaces the stopped one. Holder read after this comes from the new unit;
        // references taken earlier keep the old holder.
        unit.stop()
        //创建新的
        unit = DeviceListLoaderUnit<T, R>(this, allFilters)
    }

    @MainThread
    fun loadCamera(deviceSerial: String) {
        unit.loadCamera(deviceSerial)
    }

    @MainThread
    fun registerListener(listener: DeviceListListener<T, R>) {
        listeners.add(listener)
    }

    @MainThread
    fun unregisterListener(listener: DeviceListListener<T, R>) {
        listeners.remove(listener)
    }

}
