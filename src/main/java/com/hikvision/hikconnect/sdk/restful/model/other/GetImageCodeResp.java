package com.hikvision.hikconnect.sdk.restful.model.other;

import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.restful.model.BaseResponse;

import org.json.JSONException;

/**
 * Marks the image-code request: RestfulUtils hands its raw image stream to the caller and never
 * parses it; an error answer in JSON is parsed here.
 */
public class GetImageCodeResp extends BaseResponse {
    @Override
    public Object parse(String response) throws YSNetSDKException, JSONException {
        parseCode(response);
        return null;
    }
}
