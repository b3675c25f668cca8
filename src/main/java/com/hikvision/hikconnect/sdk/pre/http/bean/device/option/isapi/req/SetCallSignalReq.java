package com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.req;

import com.google.gson.annotations.SerializedName;

/**
 * JSON body of a call signal sent to a door station (ISAPI VideoIntercom/callSignal): the command
 * (for example answer, hang up or reject) and the session it belongs to.
 */
public class SetCallSignalReq {

    @SerializedName("CallSignal")
    public CallSignal callSignal;

    @SerializedName("sessionId")
    public String sessionId;

    public static class CallSignal {
        @SerializedName("cmdType")
        public String cmeType;
    }
}
