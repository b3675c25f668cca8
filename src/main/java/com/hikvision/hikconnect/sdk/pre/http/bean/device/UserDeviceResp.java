package com.hikvision.hikconnect.sdk.pre.http.bean.device;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;

/**
 * Answer of an ISAPI request passed through the cloud to a device (/v3/userdevices/v1/isapi);
 * data is the device's own answer text (XML or JSON), which the caller parses.
 */
public class UserDeviceResp extends BaseResp {
    public String data;

    /**
     * The v3 envelope's result (code 200 when the cloud passed the request on).
     */
    public BaseRespV3.Meta meta;
}
