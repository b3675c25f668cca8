package com.hikvision.hikconnect.sdk.restful.bean.req;

import com.hikvision.hikconnect.sdk.restful.annotation.HttpParam;
import com.hikvision.hikconnect.sdk.restful.bean.BaseInfo;

/** Request for a device's encryption key, authorised by the SMS code sent for the operation. */
public class QueryDeviceEncryptKey extends BaseInfo {

    @HttpParam(paramName = "smsCode")
    private String smsCode;

    @HttpParam(paramName = "deviceSerial")
    private String deviceSerial;

    public QueryDeviceEncryptKey(String sessionId, String smsCode, String deviceSerial) {
        setSessionId(sessionId);
        this.smsCode = smsCode;
        this.deviceSerial = deviceSerial;
    }
}
