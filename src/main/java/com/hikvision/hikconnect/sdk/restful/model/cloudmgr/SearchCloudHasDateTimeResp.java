package com.hikvision.hikconnect.sdk.restful.model.cloudmgr;

import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.restful.model.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The days that have cloud recordings, "yyyy-MM-dd" each, from the answer's "dateTimes" array; an
 * answer without it gives an empty list.
 */
public class SearchCloudHasDateTimeResp extends BaseResponse {

    @Override
    public Object parse(String response) throws YSNetSDKException, JSONException {
        JSONObject json = parseCode(response);
        List<String> days = new ArrayList<>();
        JSONArray array = json.optJSONArray("dateTimes");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                days.add(array.getString(i));
            }
        }
        return days;
    }
}
