/*
 * Wraps a PaceTestResult under "PaceTestResult", with no status base class.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class PaceTestResultResp {

    @SerializedName("PaceTestResult")
    var paceTestResult: PaceTestResult? = null


}
