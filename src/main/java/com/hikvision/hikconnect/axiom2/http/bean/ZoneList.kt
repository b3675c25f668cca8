/*
 * Wraps a single Zone object read from the JSON key "Zone".
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class ZoneList {
    @SerializedName("Zone")
    var zone: Zone? = null
}
