/*
 * Holds one zone's id, name and result; id stays 0 when the JSON omits it.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class Zone {
    @SerializedName("id")var id: Int = 0
    @SerializedName("result")var result: String? = null
    @SerializedName("name")var name: String? = null
}
