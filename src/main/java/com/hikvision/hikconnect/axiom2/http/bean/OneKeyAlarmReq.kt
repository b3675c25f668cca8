/*
 * Gson request body that sends a position as longitude and latitude under the "OneKeyAlarm" key.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class OneKeyAlarmReq {


    @SerializedName("OneKeyAlarm")
    var oneKeyAlarm: OneKeyAlarm? = null

    class OneKeyAlarm {
        var longitude: Float? = null
        var latitude: Float? = null

    }
}
