/*
 * Lists the alarm types, which Gson maps to and from the string in each SerializedName.
 */
package com.hikvision.hikconnect.thermometry.entity.http

import com.google.gson.annotations.SerializedName

/**
 * description : 描述 alarm 类型
 *
 */
enum class AlarmType {
    @SerializedName("noMask")
    NoMask,

    @SerializedName("abnomalTemperature")
    AbnormalTemperature,
}
