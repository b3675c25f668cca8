package com.hikvision.hikconnect.isapi.resp;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;

/**
 * The cloud's answer to an ISAPI request passed on with "/v3/userdevices/v1/isapi": data is the
 * device's answer text.
 */
public class TransferV3Response extends BaseRespV3 {
    public String data;
}
