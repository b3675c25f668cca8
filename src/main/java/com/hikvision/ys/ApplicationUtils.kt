/*
 * Implements the shared-library application delegate, reading network state from NetworkManager
 * and the application context from LocalInfo.
 */
package com.hikvision.ys

import android.app.Application
import com.hikvision.hikconnect.sdk.common.NetworkManager
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.ys.libs.utils.ApplicationUtilsDelegate

@Suppress("unused")
object ApplicationUtils : ApplicationUtilsDelegate {
    override fun isNetworkReady(): Boolean {
        // Ready only on Wi-Fi with available current info; a mobile data connection counts as not
        // ready.
        return NetworkManager.getInstance().isWifi() && NetworkManager.getInstance().getCurrentInfo().isAvailable
    }

    override fun getApplication(): Application {
        val localInfo = LocalInfo.getInstance()
        // The cast throws if the stored context is not an Application.
        return localInfo.context as Application
    }
}
