package com.hikvision.hikconnect.isapi.resp;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp;

/**
 * The cloud's answer to an ISAPI request passed on with "api/device/isapi": data is the device's
 * answer text.
 */
public class TransferV2Response extends BaseResp {
    public String data;
}
