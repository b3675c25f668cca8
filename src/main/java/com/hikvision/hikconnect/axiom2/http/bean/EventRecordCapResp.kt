/*
 * Capability response for event recording, read from the EventRecordCap key. It gives ranges for
 * the front and after record times, plus option lists for numeric record times and for methods.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

class EventRecordCapResp : BaseResponseStatusResp() {

    /**
     * EventRecordCap
     * Type=object
     */
    @SerializedName("EventRecordCap")
    var eventRecordCap: EventRecordCap? = null

    /**
     * Declared open, so other classes may extend it.
     */
    open class EventRecordCap {

        /**
         * frontRecordTime range
         */
        var frontRecordTime: RangeResp? = null

        /**
         * afterRecordTime range
         */
        var afterRecordTime: RangeResp? = null

        /**
         * recordTime  list
         */
        var recordTime: OptionNumberListResp? = null

        /**
         * method list
         */
        var method: OptionListResp? = null

    }
}
