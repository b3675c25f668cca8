package com.hikvision.ys.pub.utils

import com.hikvision.ys.pub.sadp.SadpDeviceInfo
import com.hikvision.hikconnect.add.netconnect.repair.utils.SadpSearchHelper as LanSadpSearch
import com.hikvision.hikconnect.add.netconnect.repair.utils.SadpSearchResultListener as LanSadpListener

/**
 * Searches the LAN for one device by serial number (through the app's SADP search) and reports to
 * one listener at a time.
 */
object SadpSearchHelper {

    @JvmStatic
    val instance: SadpSearchHelper
        get() = this

    var searchResultListener: SadpSearchResultListener? = null
        private set

    @JvmStatic
    fun searchDevice(serialNo: String, listener: SadpSearchResultListener) {
        searchResultListener = listener
        LanSadpSearch.startSearch(serialNo, object : LanSadpListener {
            private var found = false

            override fun onDeviceFound(deviceInfo: SadpDeviceInfo) {
                found = true
                searchResultListener?.onDeviceFound(deviceInfo)
            }

            override fun onSearchFinished() {
                val current = searchResultListener ?: return
                current.onSearchFinished()
                if (!found) current.onSearchFailed()
            }
        })
    }

    /** Stops the running search; its listener hears nothing more. */
    @JvmStatic
    fun stopSearch() {
        searchResultListener = null
        LanSadpSearch.reset()
    }

    @JvmStatic
    fun stop() = stopSearch()

    /** Stops the search and releases SADP. */
    @JvmStatic
    fun release() {
        stopSearch()
        LanSadpSearch.releaseSadp()
    }
}
