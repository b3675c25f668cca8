/*
 * Reads the algorithm settings answer into a list of AlgorithmInfo, one per entry of its
 * algorithmConfig array, each with its type and value, after parseCode has checked the server's
 * code.
 */
package com.hikvision.hikconnect.sdk.restful.model.devicemgr;

import com.hikvision.hikconnect.sdk.restful.bean.resp.AlgorithmInfo;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.restful.model.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the algorithm settings query: the list of AlgorithmInfo read from "algorithmConfig".
 */
public class QueryAlgorithmConfigResp extends BaseResponse {

    @Override
    public Object parse(String response) throws YSNetSDKException, JSONException {
        JSONObject json = parseCode(response);
        List<AlgorithmInfo> infos = new ArrayList<>();
        // Without an array here the result is an empty list, not null, so callers can iterate it
        // directly.
        JSONArray array = json.optJSONArray("algorithmConfig");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws JSONException if an entry is not an object, which fails the
                // whole parse.
                JSONObject item = array.getJSONObject(i);
                AlgorithmInfo info = new AlgorithmInfo();
                info.setType(item.optString("type"));
                info.setValue(item.optString("value"));
                infos.add(info);
            }
        }
        return infos;
    }
}
