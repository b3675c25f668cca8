/*
 * Records one day's cloud storage state; cloudStorage is checked against the SUPPORT and
 * NOT_SUPPORT codes.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.cloud

class ItemVideoDay {

    var day: String? = null

    /**
     * cloudStorage: 1
     * 云存云存不支持 -1
     */
    var cloudStorage: Int? = null

    var cloudSpace: Int? = null

    companion object {
        const val SUPPORT = 1
        const val NOT_SUPPORT = -1
    }
}
