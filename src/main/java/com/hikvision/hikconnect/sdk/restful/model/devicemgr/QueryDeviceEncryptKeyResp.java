package com.hikvision.hikconnect.sdk.restful.model.devicemgr;

import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/** Answer of the device encryption key query: the key, or null when the answer holds none. */
public class QueryDeviceEncryptKeyResp extends BaseResponse {
    @Override
    public Object parse(String response) throws YSNetSDKException, JSONException {
        JSONObject json = parseCode(response);
        return json.optString("encryptkey", null);
    }
}
