/*
 * Holds a snapshot of a network connection; isMobile is true only when type equals TYPE_MOBILE, so
 * the default -1 is not mobile.
 */
package com.ys.ezplayer.common

import android.net.ConnectivityManager.TYPE_MOBILE

data class NetworkInfo(var isAvailable: Boolean = false, var type: Int = -1, var subType: Int = 0, var subTypeName: String = "", var isp: Int = 0, var id: String = "") {
    fun isMobile() : Boolean{
        return type == TYPE_MOBILE
    }

}
