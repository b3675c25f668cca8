/*
 * Response under the EventRecord key holding an id with front and after record times as integers;
 * EventRecord is open for subclassing.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import com.google.gson.annotations.SerializedName

class EventRecordInfo : BaseResponseStatusResp() {
    @SerializedName("EventRecord")
    var eventRecord: EventRecord? = null

    open class EventRecord {
        var id: Int? = null
        var frontRecordTime: Int? = null
        var afterRecordTime: Int? = null
    }
}
