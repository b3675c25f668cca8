package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class UnlockModuleReq {
    var operType: String? = null

    @SerializedName("List")
    var list: ArrayList<ModuleInfoItem>? = null

    class ModuleInfoItem {
        /**
         * Capitalised name is kept on purpose, since Gson uses it as the JSON key.
         */
        var ModuleInfo: ModuleInfo? = null
    }

    class ModuleInfo {
        var type: String? = null
        /**
         * Defaults to 0, not null, so an item is sent with id 0 unless it is set.
         */
        var id: Int? = 0
    }
}
