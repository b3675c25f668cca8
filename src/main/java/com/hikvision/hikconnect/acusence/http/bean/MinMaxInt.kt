/*
 * Integer bounds read from JSON keys "@max" and "@min"; either may be null.
 */
package com.hikvision.hikconnect.acusence.http.bean

import com.google.gson.annotations.SerializedName

class MinMaxInt {
    @SerializedName("@max")
    var max: Int? = null

    @SerializedName("@min")
    var min: Int? = null
}
