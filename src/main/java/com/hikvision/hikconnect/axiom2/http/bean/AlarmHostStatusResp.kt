/*
 * Gson response model for an alarm host status query. The root holds one optional AlarmHostStatus,
 * which nests host flags, the zone, partition, battery and keypad lists, communication status and
 * extension device status. Inside ExDevStatus each device type is a list of one-field wrappers
 * whose JSON key names the type, and every wrapper carries the same ExtDevStatusInfo shape. All
 * properties are nullable with null defaults, so keys missing from the JSON leave them null.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName
import com.hikvision.hikconnect.axiom2.R

/**
 * Top-level body; the whole status tree hangs under the AlarmHostStatus key and stays null when
 * that key is absent.
 */
class AlarmHostStatusResp : BaseResponseStatusResp() {
    /**
     * @AlarmHostStatus	安防主机状态
     *   -HostStatus	主机状态
     *     @tamperEvident	主机防拆
     *     @ACConnect	是否连接交流电
     *     @EzvizNetwork	主机以太网络状态
     *   -ZoneList	防区列表
     *   -SubSysList	分区列表
     *   -ExDevStatus	扩展设备状态
     *   -BatteryList	电池检测列表
     *   -KeypadList	键盘列表
     *   -CommuniStatus	通信检查信息
     */
    @SerializedName("AlarmHostStatus")
    var alarmHostStatus: AlarmHostStatus? = null

    /**
     * zoneList and exDevStatus are var so they can be swapped after parsing; the other members are
     * read-only once built.
     */
    data class AlarmHostStatus(
        @SerializedName("HostStatus") val hostStatus: HostStatus? = null,
        @SerializedName("ZoneList") var zoneList: List<ZoneItemResp>? = null,
        @SerializedName("SubSysList") val subSysList: List<SubSysResp>? = null,
        @SerializedName("ExDevStatus") var exDevStatus: ExDevStatus? = null,
        @SerializedName("BatteryList") val batteryList: List<BatteryListResp>? = null,
        @SerializedName("KeypadList") val keypadList: List<KeypadListResp>? = null,
        @SerializedName("CommuniStatus") val communiStatus: CommuniStatusResp? = null
    )

    /**
     * tamperEvident has no SerializedName, so Gson matches the JSON key spelled exactly
     * "tamperEvident", unlike the two capitalised keys beside it.
     */
    data class HostStatus(
        val tamperEvident: Boolean? = null,
        @SerializedName("ACConnect") val aCConnect: Boolean? = null,
        @SerializedName("EzvizNetwork") val ezvizNetwork: String? = null
    )

    /**
     * Elements are wrappers, not ExtDevStatusInfo directly, because each JSON element is an object
     * keyed by device type, e.g. {"Siren": {...}}. This KeypadList holds Keypad wrappers and is
     * separate from AlarmHostStatus.keypadList, which holds KeypadListResp.
     */
    data class ExDevStatus(
        @SerializedName("OutputModList") var outputModList: MutableList<OutputMod>? = null,
        @SerializedName("OutputList") var outputList: MutableList<Output>? = null,
        @SerializedName("SirenList") var sirenList: MutableList<Siren>? = null,
        @SerializedName("RepeaterList") var repeaterList: MutableList<Repeater>? = null,
        @SerializedName("CardReaderList") var cardReaderList: MutableList<CardReader>? = null,
        @SerializedName("ExtensionList") var extensionList: MutableList<ExtensionModule>? = null,
        @SerializedName("KeypadList") var keypadList: MutableList<Keypad>? = null,
        @SerializedName("RemoteList") var remoteList: MutableList<Remote>? = null
    )

    /**
     * Each wrapper below unwraps one type key into the shared ExtDevStatusInfo; a null inner value
     * means that key was missing from the element.
     */
    data class OutputMod(@SerializedName("OutputMod") var outputMod: ExtDevStatusInfo? = null)

    data class Output(@SerializedName("Output") var output: ExtDevStatusInfo? = null)

    data class Siren(@SerializedName("Siren") var siren: ExtDevStatusInfo? = null)

    data class Repeater(@SerializedName("Repeater") var repeater: ExtDevStatusInfo? = null)

    data class CardReader(@SerializedName("CardReader") var cardReader: ExtDevStatusInfo? = null)

    data class ExtensionModule(@SerializedName("ExtensionModule") var extensionModule: ExtDevStatusInfo? = null)

    data class Keypad(@SerializedName("Keypad") var keypad: ExtDevStatusInfo? = null)

    data class Remote(@SerializedName("Remote") var remote: ExtDevStatusInfo? = null)


    /**
     * One shape serves all eight device types, and fields not sent for a type stay null.
     * SelKeyList and CombKeyList keep capitalised property names with no SerializedName, so Gson
     * reads them under those exact keys.
     */
    data class ExtDevStatusInfo(
        var id: Int? = null,//	设备序号（OutputMod、Output、Siren、Repeater、CardReader、ExtensionModule、Keypad、Remote）
        var name: String? = null,//	名称
        var seq: String? = null,//	序列号
        var status: String? = null,//	状态
        var tamperEvident: Boolean? = null,//	设备防拆
        var mainPowerSupply: Boolean? = null,//	交流电供电是否正常
        var charge: String? = null,//	是否充电
        var chargeValue: Int? = null,//	电量
        var temperature: Int? = null,//	温度
        var signal: Int? = null,//	信号强度
        var model: String? = null,//	型号
        var sirenColor: String? = null,//	声光报警器声光显示
        var linkage: String? = null,//	开启关闭联动
        var address: Int? = null,//	地址
        var linkageAddress: Int? = null,//	开启关闭联动地址

        var connDevNum: Int? = null,//	连接的设备个数
        var type: String? = null,//	连接的设备类型
        var subSystemList: MutableList<Int>? = null,
        var isViaRepeater: Boolean? = null,//	是否通过中继器连接
        var repeaterName: String? = null,//	连接的中继器名称
        var voltValue: Int? = null,//	电压值
        var currentValue: Int? = null,//	电流值
        var powerLoad: Int? = null,//	当前功率
        var energySumVaule: Int? = null,//	总能耗
        var relayList: MutableList<Relay>? = null,
        var SelKeyList: MutableList<SelKeyInfo>? = null,//	单个选择键
        var CombKeyList: MutableList<CombKeyInfo>? = null,//	组合选择键
        var relatedNetUserName: String? = null,//	关联到萤石云用户名
        var batteryStatus: String? = null,
        var userNickName: String? = null
    ) {
        // This getter has no backing field, so Gson neither reads nor writes it. Only the exact
        // string "offline" maps to offline_text. Any other value, including null or "OFFLINE",
        // yields online_str, so a device whose status is null shows as online.
        val statusStrId: Int
            get() {
                return when (status) {
                    "offline" -> R.string.offline_text  //离线
                    else -> {
                        R.string.online_str //  在线
                    }
                }
            }
    }

    data class Relay(
        var id: Int? = null,//	Relay 延时继电器序号
        var status: String? = null,//	延时继电器状态
        var subSystem: MutableList<Int>? = null,//	Relay 延时继电器分区
        var scenarioType: MutableList<String>? = null,//	Relay 延时继电器联动场景类型
        var name: String? = null// 	延时继电器名称
    )

    /**
     * Each SelKeyList element is an object {"SelKey": {...}}, unwrapped here into SelKey.
     */
    class SelKeyInfo {
        @SerializedName("SelKey")
        var selKey: SelKey? = null
    }

    /**
     * key is a single Int, while CombKey.keys below is a String holding the combined key value.
     */
    data class SelKey(
        var key: Int? = null,
        // 	SelKeyList 单个选择键
        var func: String? = null,
        // SelKeyList 单个选择键对应的功能
        var outputNo: String? = null
        // SelKeyList 单个选择键对应的输出序号
    )

    /**
     * Same wrapping as SelKeyInfo, for elements shaped {"CombKey": {...}}.
     */
    class CombKeyInfo {
        @SerializedName("CombKey")
        var combKey: CombKey? = null
    }

    data class CombKey(
        var keys: String? = null,
        // CombKeyList 组合选择键的按键值
        var func: String? = null,
        //  CombKeyList 组合选择键对应的功能
        var outputNo: String? = null
        //  CombKeyList 组合选择键对应的输出序号
    )

}
