/*
 * Gson model holding the per-zone entries listed under "ZoneList".
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class PaceTestResult {


    @SerializedName("ZoneList")
    var zoneList: List<ZoneList>? = null
}
