/*
 * Turns the form-post answer into a CloudDeviceInfo. First it checks the result code, then it
 * reads the "cloudDevice" object field by field.
 */
package com.hikvision.hikconnect.sdk.restful.model.cloudmgr;

import com.hikvision.hikconnect.sdk.restful.bean.resp.CloudDeviceInfo;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of the cloud storage state request: the CloudDeviceInfo read from "cloudDevice" (null
 * when the channel has no cloud storage).
 */
public class GetCloudDeviceInfoResp extends BaseResponse {

    @Override
    public Object parse(String response) throws YSNetSDKException, JSONException {
        // parseCode throws a YSNetSDKException when resultCode is anything but 0, so a failed
        // answer never reaches the null check below.
        JSONObject json = parseCode(response);
        JSONObject device = json.optJSONObject("cloudDevice");
        if (device == null) {
            return null;
        }
        CloudDeviceInfo info = new CloudDeviceInfo();
        // The org.json opt getters fill missing keys with "", 0 and false. An empty cloudDevice
        // object therefore gives an info with those defaults, not null.
        info.serial = device.optString("deviceSerial");
        info.channelNo = device.optInt("channelNo");
        info.totalDays = device.optInt("totalDays");
        info.isExpired = device.optBoolean("isExpired");
        return info;
    }
}
