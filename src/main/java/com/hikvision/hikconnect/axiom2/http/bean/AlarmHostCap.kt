/*
 * Gson model of an alarm host capability reply that adds a SecurityCPCap block to the status
 * fields inherited from BaseResponseStatusResp.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class AlarmHostCap : BaseResponseStatusResp() {

    /**
     * The JSON key begins with an upper-case letter, so SerializedName is needed to map it to this
     * lowercase field.
     */
    @SerializedName("SecurityCPCap")
    var securityCPCap:SecurityCPCap? = null

    /**
     * Without SerializedName, Gson matches each JSON key to the field name exactly as written, so
     * ARCNum and the isSpt flags are read from keys with those exact spellings. Every field is
     * nullable and stays null when its key is absent, so null must be read as not reported, not as
     * zero or false.
     */
    class SecurityCPCap {
        var extendZoneNum:Int? = null // 扩展防区个数
        var wirelessZoneNum:Int? = null // 无线防区个数
        var localZoneNum:Int? = null // 本地防区个数
        var extendRelayNum:Int? = null // 扩展继电器个数
        var localRelayNum:Int? = null // 本地继电器个数
        var wirelessRelayNum:Int? = null // 无线继电器个数
        var repeater:Int? = null // 中继器个数
        var detectorModel:OptionListResp?=null// 扩展探测器型号
        var sirenModel:OptionListResp?=null// 扩展警号型号
        var keypadModel :OptionListResp?=null// 扩展键盘型号
        var sirenNum:Int? = null// 警号个数
        var keypadNum:Int? = null// 键盘个数
        var cardNum:Int? = null// 卡的个数
        var userNum:Int? = null// 用户的个数
        var repeaterModel:OptionListResp?=null// 中继器型号
        var phoneNum:Int? = null// 支持电话的个数
        var ARCNum:Int? = null// ARC个数
        var partitionNum:Int? = null// 分区个数
        var protocolOptimizationVersion:String? = null// 协议优化版本
        var remoteCtrlNum:Int? = null// 遥控的个数
        var outputModNum:Int? = null// 输出模块个数
        var outputModuleModel:OptionListResp?=null // 输出模块型号
        var cardReaderNum:Int? = null// 卡阅读器个数
        var cardReaderModel:OptionListResp?=null// 卡阅读器型号
        var remoteCtrlModel:OptionListResp?=null// 遥控器型号
        var isSptZoneInfo:Boolean? = null// 是否支持全部防区信息
        var isSptSirenInfo:Boolean? = null//是否支持全部警号信息
        var isSptLocalUser:Boolean? = null// 是否支持本机用户
        var isSptPaceTest:Boolean? = null// 是否支持走动测试
        var isSptConfiguration:Boolean? = null// 是否支持一般配置
        var isSptLogSearch:Boolean? = null// 是否支持日志查询
        var isSptStatus:Boolean? = null// 是否支持显示状态
        var isSptStandardCfg:Boolean? = null// 是否支持标准配置
        var isSptControl:Boolean? = null// 是否支持遥控
        var isSptOneKeyAlarm:Boolean? = null// 是否支持一键报警
    }
}
