/*
 * Gson request sending an AsyncAddModeReq under the "OutputModulesMode" key.
 */
package com.hikvision.hikconnect.axiom2.http.bean

class OutputModuleModReq {

    @com.google.gson.annotations.SerializedName("OutputModulesMode")
    var outputModulesMode: AsyncAddModeReq? = null
}
