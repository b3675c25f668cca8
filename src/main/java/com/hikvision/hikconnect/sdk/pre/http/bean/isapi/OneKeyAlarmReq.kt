/*
 * Gson request body that puts one emergency alarm's coordinates under "OneKeyAlarm"; with Gson's
 * default settings null coordinates are left out.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import com.google.gson.annotations.SerializedName

class OneKeyAlarmReq {
    @SerializedName("OneKeyAlarm")
    public var oneKeyAlarm: OneKeyAlarm? = null

    class OneKeyAlarm {
        //紧急一键报警事件经度
        public var longitude: Float? = null
        //紧急一键报警事件纬度
        public var latitude: Float? = null
    }
}
