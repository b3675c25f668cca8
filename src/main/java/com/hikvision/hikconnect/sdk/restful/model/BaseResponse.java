package com.hikvision.hikconnect.sdk.restful.model;

import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the JSON answer of the form-post api. The answer carries {"resultCode": "0", "resultDes":
 * ...}; a non-zero code is thrown as YSNetSDKException with that code.
 */
public abstract class BaseResponse {

    protected int businessResultCode;

    public abstract Object parse(String response) throws YSNetSDKException, JSONException;

    public int getBusinessResultCode() {
        return businessResultCode;
    }

    /** Reads the result code; throws when it is not 0. */
    protected JSONObject parseCode(String response) throws YSNetSDKException, JSONException {
        JSONObject json = new JSONObject(response);
        businessResultCode = json.optInt("resultCode", -1);
        if (businessResultCode != 0) {
            throw new YSNetSDKException("Server Exception", businessResultCode,
                    buildErrorInfo(json.optString("resultDes")));
        }
        return json;
    }

    /** The error text passed with a YSNetSDKException (the server's resultDes). */
    public static String buildErrorInfo(String resultDes) {
        return resultDes == null ? "" : resultDes;
    }

    public static String create(String resultDes) {
        return buildErrorInfo(resultDes);
    }
}
