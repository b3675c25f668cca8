/*
 * Holds one alarm zone's status as Gson fills it from a response body, reached through
 * ZoneStatusInfoResp under the "ZoneInfo" key. Plain fields bind to JSON keys of the same name.
 * Each detector-kind block binds to a capitalized key and stays null unless the response carries
 * that block.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

/**
 * 防区状态相关
 */
class ZoneStatusInfo {

    /**
     * 防区ID
     */
    var id = 0

    /**
     * 防区类型
     */
    var zoneType: String? = null

    var status: String? = null

    /**
     * 无线中继扩展器名称
     */
    var repeaterName: String? = null
    /**
     * Nullable Boolean fields from here on stay null when their key is absent, so readers must
     * handle null apart from false.
     */
    var tamperEvident: Boolean? = null

    /** Whether the zone is in alarm; absent means not. */
    var alarm: Boolean? = null

    var detectorType: String? = null

    /** Whether the zone is shielded; absent means not. */
    var shielded: Boolean? = null

    /**
     * This is a nullable Int, so a missing signal reading stays null instead of becoming 0.
     */
    var signal: Int? = null

    var bypassed: Boolean? = null

    var model: String? = null

    var zoneName: String? = null

    /**
     * The zone's configuration (related channels, subsystem, attribute), set beside its status
     */
    @JvmField
    var config: ZoneConfigResp = ZoneConfigResp()

    var isViaRepeater: Boolean? = null

    var enterDelay: Int? = null

    var exitDelay: Int? = null

    var charge: String? = null

    var chargeValue: Int? = null

    /**
     * It starts at -1000 and keeps that value when the response has no temperature key, because
     * Gson only overwrites fields whose keys are present.
     */
    var temperature = -1000

    /**
     * 一键防盗/抢劫按钮
     */
    @SerializedName("PanicButton")
    var panicButton: PanicButtonItem? = null

    /**
     * 无线玻璃破碎探测器
     */
    @SerializedName("WirelessGlassDetector")
    var wirelessGlassDetector: WirelessGlassBreakItem? = null

    /**
     * 被动式红外探测器
     */
    @SerializedName("PassiveInfraredDetector")
    var passiveInfraredDetector: PassiveInfraredDetectorItem? = null

    /**
     * 门窗磁
     */
    @SerializedName("MagneticContact")
    var magneticContact: MagneticContactItem? = null

    /**
     * 紧凑型门窗磁
     */
    @SerializedName("SlimMagneticContact")
    var slimMagneticContact: SlimMagneticContactItem? = null

    /**
     * 无线烟感
     */
    @SerializedName("WirelessSmokeDetector")
    var wirelessSmokeDetector: WirelessSmokeItem? = null

    /**
     * 窗帘双技术红外探测器
     */
    @SerializedName("CurtainInfraredDetector")
    var curtainInfraredDetector: CurtainInfraredDetectorItem? = null

    /**
     * Like the neighbouring detector blocks, this stays null unless the response holds a
     * "WaterLeakDetector" object.
     */
    @SerializedName("WaterLeakDetector")
    var waterLeakDetector: WaterLeakItem? = null

    /**
     * 室内双技术红外
     */
    @SerializedName("IndoorDualTechnologyDetector")
    var indoorDualTechnologyDetector: IndoorDualTechnologyDetectorItem? = null

    @SerializedName("Pircam")
    var pircam: PircamItem? = null

    /**
     * 玻璃破碎
     */
    @SerializedName("GlassBreakDetector")
    var glassBreakDetector: GlassBreakDetectorItem? = null

    /**
     * 防拆探测器
     */
    @SerializedName("MagnetShockDetector")
    var magnetShockDetector: MagnetShockItem? = null

}
