package com.hikvision.hikconnect.sdk.restful.model.devicemgr;

import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.restful.model.BaseResponse;

import org.json.JSONException;

/**
 * Answer of the unlink request: true, or a YSNetSDKException with the server's code.
 */
public class DeleteIpcResp extends BaseResponse {

    @Override
    public Object parse(String response) throws YSNetSDKException, JSONException {
        parseCode(response);
        return true;
    }
}
