package com.hikvision.hikconnect.sdk.restful.model;

import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;

import org.json.JSONException;

/**
 * An answer that only says whether the request was carried out: true, or a YSNetSDKException
 * with the server's code.
 */
public class BooleanResponse extends BaseResponse {

    @Override
    public Object parse(String response) throws YSNetSDKException, JSONException {
        parseCode(response);
        return true;
    }
}
