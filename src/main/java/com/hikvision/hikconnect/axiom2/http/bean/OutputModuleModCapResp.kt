/*
 * Gson status reply whose "OutputModulesModeCap" value reuses the AsyncAddModeCap shape.
 */
package com.hikvision.hikconnect.axiom2.http.bean

class OutputModuleModCapResp : BaseResponseStatusResp() {

    @com.google.gson.annotations.SerializedName("OutputModulesModeCap")
    var outputModulesModeCap: AsyncAddModeCap? = null
}
