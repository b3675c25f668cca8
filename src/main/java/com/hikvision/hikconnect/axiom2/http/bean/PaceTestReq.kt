/*
 * Gson request wrapping a PaceTestInfo under the "PaceTest" key.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class PaceTestReq {

    @SerializedName("PaceTest")
    var paceTest: PaceTestInfo? = null
}
