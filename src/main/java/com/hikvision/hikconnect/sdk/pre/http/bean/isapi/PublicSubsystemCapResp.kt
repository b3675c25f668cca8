/*
 * Gson model for public-subsystem capabilities, built on the shared response-status type: ranges
 * for subsystem number and linkageCommon, an id option list, and an option list of linkage
 * methods.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import com.hikvision.hikconnect.axiom2.http.bean.RangeResp
import com.hikvision.hikconnect.axiom2.http.bean.OptionListResp
import com.hikvision.hikconnect.axiom2.http.bean.OptionNumberListResp

import com.google.gson.annotations.SerializedName

class PublicSubsystemCapResp : BaseResponseStatusResp() {
    /**
     * Unannotated, so it binds the key "publicSubSys", while publicSubSysC binds
     * "PublicSubSysCap"; both use the same nested type.
     */
    public var publicSubSys: PublicSubsystemCap? = null

    @SerializedName("PublicSubSysCap")
    public var publicSubSysC: PublicSubsystemCap? = null

    class PublicSubsystemCap {
        public var id: OptionNumberListResp? = null

        /** 是否启用 */
        public var enabled: Boolean? = null

        public var linkageCommon: RangeResp? = null

        /** 子系统编号范围 */
        public var subSystemNo: RangeResp? = null

        /** 公共子系统联动方式 */
        public var method: OptionListResp? = null

    }
}
