/*
 * Gson model of a module lock list reply with a status base; each "List" entry wraps one
 * ModuleLock, and copy gives a separate instance to edit.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ModuleLockResp : BaseResponseStatusResp() {

    @SerializedName("List")
    var list: ArrayList<ModuleLockItem>? = null

    class ModuleLockItem {

        var ModuleLock: ModuleLock? = null

    }

    class ModuleLock : Serializable {
        var id: Int = 0
        var type: String? = null
        var status: String? = null
        var maxTryTimes: Int? = null
        var lockedTime: Int? = null


        /**
         * Copies field by field; every field is an Int, a nullable Int or a String, so the copy
         * shares no mutable state with the source.
         */
        fun copy(): ModuleLock {
            val copy = ModuleLock()
            copy.id = id
            copy.type = type
            copy.status = status
            copy.maxTryTimes = maxTryTimes
            copy.lockedTime = lockedTime
            return copy
        }
    }


}
