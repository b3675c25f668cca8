/*
 * Response holding one event recording setting under the EventRecord key: front and after record
 * times and an id. Each is a number that stays null when the JSON leaves it out.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class EventRecordInfo : BaseResponseStatusResp() {

    /**
     * EventRecord
     * Type=object
     */
    @SerializedName("EventRecord")
    var eventRecord: EventRecord? = null

    open class EventRecord {

        /**
         * frontRecordTime
         * Type=number
         */
        var frontRecordTime: Int? = null

        /**
         * afterRecordTime
         * Type=number
         */
        var afterRecordTime: Int? = null

        /**
         * Type=number
         */
        var id: Int? = null
    }
}
