package com.hikvision.hikconnect.sdk.restful.model.other;

import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.restful.model.BaseResponse;

import org.json.JSONException;

/** Answer of the request for an SMS code to reset the password: true when it was sent. */
public class GetSmsCodeForResetPwdResp extends BaseResponse {
    @Override
    public Object parse(String response) throws YSNetSDKException, JSONException {
        parseCode(response);
        return true;
    }
}
