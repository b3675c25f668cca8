package com.hikvision.hikconnect.sdk.restful.model.accountmgr;

import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.restful.model.BaseResponse;

import org.json.JSONException;

/** Answer of the SMS code check: true when the code was right. */
public class VerifySmsCodeResp extends BaseResponse {
    @Override
    public Object parse(String response) throws YSNetSDKException, JSONException {
        parseCode(response);
        return true;
    }
}
