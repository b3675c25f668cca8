package com.hikvision.hikconnect.sdk.pre.http.bean.device.entrace;

/**
 * The body of an AcsEvent search: the search condition under the "AcsEventCond" key.
 */
public class AcsEventCondReqWrapper {

    public AcsEventCondReq AcsEventCond;

    public AcsEventCondReqWrapper(AcsEventCondReq condReq) {
        this.AcsEventCond = condReq;
    }
}
