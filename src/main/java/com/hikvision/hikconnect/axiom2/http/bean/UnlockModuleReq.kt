/*
 * Builds a request with an operation type and a list of modules, each wrapped under "ModuleInfo"
 * inside the "List" array.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class UnlockModuleReq {
    var operType: String? = null

    @SerializedName("List")
    var list: ArrayList<ModuleInfoItem>? = null

    class ModuleInfoItem {
        /**
         * Sent under the JSON key "ModuleInfo".
         */
        @com.google.gson.annotations.SerializedName("ModuleInfo")
        var moduleInfo: ModuleInfo? = null
    }

    class ModuleInfo {
        var type: String? = null
        /**
         * Starts at 0, not null.
         */
        var id: Int? = 0
    }
}
