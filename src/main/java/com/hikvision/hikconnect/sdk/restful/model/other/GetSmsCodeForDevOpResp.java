package com.hikvision.hikconnect.sdk.restful.model.other;

import com.hikvision.hikconnect.sdk.restful.bean.resp.SmsRespInfo;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/** Answer of the request for an SMS code for a device operation: where the code was sent. */
public class GetSmsCodeForDevOpResp extends BaseResponse {
    @Override
    public Object parse(String response) throws YSNetSDKException, JSONException {
        JSONObject json = parseCode(response);
        SmsRespInfo info = new SmsRespInfo();
        info.setFuzzyContact(json.optString("fuzzyContact", null));
        info.setType(json.optInt("type"));
        return info;
    }
}
