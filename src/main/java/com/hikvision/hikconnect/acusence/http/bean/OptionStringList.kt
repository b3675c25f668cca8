/*
 * Allowed string options read from the JSON key "@opt"; null when absent.
 */
package com.hikvision.hikconnect.acusence.http.bean

import com.google.gson.annotations.SerializedName

class OptionStringList {
    @SerializedName("@opt")
    var opt: MutableList<String>? = null
}
