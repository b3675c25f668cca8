/*
 * Response read from the EventRecordCap key that describes event recording options: recordTime as
 * an OptionNumberListResp, frontRecordTime and afterRecordTime as RangeResp, and method as an
 * OptionListResp. EventRecordCap is open, so other classes may extend it.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import com.hikvision.hikconnect.axiom2.http.bean.RangeResp
import com.hikvision.hikconnect.axiom2.http.bean.OptionListResp
import com.hikvision.hikconnect.axiom2.http.bean.OptionNumberListResp

import com.google.gson.annotations.SerializedName

class EventRecordCapResp : BaseResponseStatusResp() {
    @SerializedName("EventRecordCap")
    var eventRecordCap: EventRecordCap? = null

    open class EventRecordCap {
        var recordTime: OptionNumberListResp? = null
        var frontRecordTime: RangeResp? = null
        var afterRecordTime: RangeResp? = null
        var method: OptionListResp? = null
    }
}
