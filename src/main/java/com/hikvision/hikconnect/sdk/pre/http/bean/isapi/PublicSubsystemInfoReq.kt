/*
 * Body for one public subsystem under the unannotated key "PublicSubSys": id, enabled flag and
 * linkageCommon as a list of Ints.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

class PublicSubsystemInfoReq : BaseResponseStatusResp() {
    public var PublicSubSys: PublicSubsystemInfo? = null

    class PublicSubsystemInfo {
        public var id: Int? = null //编号

        /** 是否启用 */
        public var enabled: Boolean? = null //是否启用

        public var linkageCommon: List<Int>? = null
    }
}
