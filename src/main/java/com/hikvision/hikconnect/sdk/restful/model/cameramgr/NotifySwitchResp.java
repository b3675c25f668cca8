package com.hikvision.hikconnect.sdk.restful.model.cameramgr;

import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.restful.model.BaseResponse;

import org.json.JSONException;

/**
 * Answer of the notification switch request: success or a YSNetSDKException with the code.
 */
public class NotifySwitchResp extends BaseResponse {

    @Override
    public Object parse(String response) throws YSNetSDKException, JSONException {
        parseCode(response);
        return true;
    }
}
