/*
 * Pairs the only supported model with its image resource; fromModel yields AXII for every input,
 * since both the matching branch and the else branch return it.
 */
package com.hikvision.hikconnect.axiom2.model

import com.hikvision.hikconnect.axiom2.R

/**
 * 支持的机型
 */
enum class DeviceModel(val imgResId:Int, val model:String) {

    AXII (R.drawable.axiom2_host_img,"");

    companion object  {
        fun fromModel(model:String) : DeviceModel {
            return when(model) {
                DeviceModel.AXII.model -> {
                    return DeviceModel.AXII
                }
                else -> DeviceModel.AXII
            }
        }
    }
}
