/*
 * Gson model for the module-lock list: each "List" item wraps one ModuleLock under its own key,
 * and ModuleLock holds the settings of one locked module.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ModuleLockResp {
    @SerializedName("List")
    public var list: ArrayList<ModuleLockItem>? = null

    class ModuleLockItem {
        public var ModuleLock: ModuleLock? = null
    }

    class ModuleLock : Serializable {
        /** 模块锁定设备的编号 */
        public var id = 0

        /** 模块锁定时间 */
        public var lockedTime: Int? = null

        /** 最大尝试次数 */
        public var maxTryTimes: Int? = null

        /** 模块锁定是否启用 */
        public var status: String? = null

        /** 模块锁定类型 */
        public var type: String? = null

        /**
         * Builds a new instance with the same five values, so changes made to the copy leave this
         * one as it was; the copied String and Int values cannot be changed in place.
         */
        fun copy(): ModuleLock {
            val moduleLock = ModuleLock()
            moduleLock.id = id
            moduleLock.type = type
            moduleLock.status = status
            moduleLock.maxTryTimes = maxTryTimes
            moduleLock.lockedTime = lockedTime
            return moduleLock
        }
    }
}
