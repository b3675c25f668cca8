/*
 * Gson model for module-lock capabilities under "ModuleLockCap": allowed ranges for id, lock time
 * and try count, option lists for status and type, and an always-locked support flag.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import com.hikvision.hikconnect.axiom2.http.bean.RangeResp
import com.hikvision.hikconnect.axiom2.http.bean.OptionListResp

import com.google.gson.annotations.SerializedName

class ModuleLockCapResp {
    @SerializedName("ModuleLockCap")
    public var moduleLockCap: ModuleLockCap? = null

    /**
     * Each member is nullable, so a capability the JSON leaves out stays null and must be told
     * apart from false or an empty range.
     */
    class ModuleLockCap {
        /** 号码范围 */
        public var id: RangeResp? = null

        /** 是否支持一直锁定 */
        public var isSupportAlwaysLocked: Boolean? = null

        /** 模块锁定时间范围 */
        public var lockedTime: RangeResp? = null

        /** 最大尝试次数范围 */
        public var maxTryTimes: RangeResp? = null

        /** 状态 */
        public var status: OptionListResp? = null

        /** 类型 */
        public var type: OptionListResp? = null
    }
}
