package com.hikvision.hikconnect.axiom2.http.bean

class SubsysCapResp : BaseResponseStatusResp() {
    /**
     * "SubSysCap": {
     * "enabled": true, //分区配置是否启用。
     * "id": {//分区配置序号。
     * "@min": "1",
     * "@max": "32"
     * },
     * "name": {//分区配置名称。
     * "@min": "1",
     * "@max": "32"
     * },
     * "zoneNo": {//分区报警中心防区号。
     * "@min": "1",
     * "@max": "32"
     * },
     * "publicNum": 4 //公同分区的最大序号。（范围：1~32）
     * "linkageZones": {
     * "@min": "1",
     * "@max": "2"
     * },
     * "method": {
     * "enum":「"armStayCancel","armFinalExit"」
     * }
     * }
     */
    var SubSysCap: SubsysCap? = null

    /**
     * Field names match the JSON keys, so renaming one stops it being filled; ranges arrive as min
     * and max strings.
     */
    class SubsysCap {
        var enabled: Boolean? = null
        var id: RangeResp? = null
        var name: RangeResp? = null
        var zoneNo: RangeResp? = null
        var publicNum: Int? = null
        var linkageZones: RangeResp? = null
        /**
         * Not in the sample above; stays null when the reply lacks it.
         */
        var isNotSupportLinkageZonesCfg: Boolean? = null
        var method: OptionListResp? = null
    }
}
