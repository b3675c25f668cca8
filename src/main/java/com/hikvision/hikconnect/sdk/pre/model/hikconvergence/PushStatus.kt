/*
 * Maps each push message kind between a numeric type, a string key and a display string resource.
 * The companion lookups scan values() in order, so every type and every key must stay unique
 * across the constants.
 */
package com.hikvision.hikconnect.sdk.pre.model.hikconvergence

import android.content.Context
import com.hikvision.hikconnect.sdk.R

enum class PushStatus (val type: Int,private val desc: String,private val messageRes: Int) {

    TRANSFER_GROUP(1,"transferGroup",R.string.site_owner_transfer),                /*云点 分组迁移  */
    TRUST_RESOURCE(2,"trustResource",R.string.new_site_auth_request),              /*云点 信任多类型资源*/
    TRANSFER_OWNER(3,"transferOwner",R.string.site_owner_transfer),                /*云点 拥有者变更*/
    RELEASE_RESOURCE(4,"releasePolicy",R.string.release_resource_info),           /*云点 多类型资源解除信任操作*/
    ENABLE_CAPABILITIES(5,"enableDevice",R.string.enable_capabilitie_info),         /*云点 启用需要服务能力的设备*/
    DISABLE_CAPABILITIES(6,"disableDevice",R.string.disable_capabilitie_info),       /*云点 禁用需要服务能力的设备*/

    TEMP_ENABLE(7,"tempEnable",R.string.temperature_measurement_enabled_title) ,        /*温湿度 温度检测启用*/
    TEMP_DISABLE(8,"tempDisable",R.string.temperature_measurement_disabled_title),      /*温湿度 温度检测禁用*/

    FLOW_ENABLE(9,"flowEnable",R.string.passenger_flow_enabled_title) ,
    FLOW_DISABLE(10,"flowDisable",R.string.passenger_flow_disabled_title),

    /**
     * The four alarm kinds use the same resource as the getMessage fallback, so they show the same
     * text as an unknown type would.
     */
    FLOW_ALARM(11,"flowAlarm",R.string.tmt_unknown_wear_mask) ,
    TEMP_ALARM(12,"tempAlarm",R.string.tmt_unknown_wear_mask) ,
    TEMP_AND_MASK_ALARM(13,"maskAndTempAlarm",R.string.tmt_unknown_wear_mask) ,
    MASK_ALARM(14,"maskAlarm",R.string.tmt_unknown_wear_mask) ;

    private fun type() : Int{
        return type
    }

    private fun desc() : String{
        return desc
    }

    private fun messageRes() : Int{
        return messageRes
    }

    companion object{
        /**
         * Returns the string key for a numeric type, so 4 gives "releasePolicy"; it returns null
         * when no constant has that type.
         */
        fun getPushStatusValue(type : Int) : String ? {
            values().forEach {
                if (it.type() == type){
                    return it.desc
                }
            }
            return null
        }

        /**
         * Works in reverse of getPushStatusValue, so "flowEnable" gives 9; an unknown key gives 0,
         * which no constant uses.
         */
        fun getPushStatus(desc : String) : Int {
            values().forEach {
                if (it.desc() == desc){
                    return it.type()
                }
            }
            return 0
        }

        /**
         * Starts from the fallback resource and keeps scanning after a match, so the last matching
         * constant wins. For example, type 7 resolves to temperature_measurement_enabled_title,
         * and type 0 falls through to the fallback.
         */
        fun getMessage(context : Context ,type: Int): String {
            var temp =  R.string.tmt_unknown_wear_mask
            values().forEach {
                if( it.type == type ){
                    temp =  it.messageRes()
                }
            }
            return context.resources.getString(temp)
        }

    }
}
