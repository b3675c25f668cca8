/*
 * Turns the upgrade information answer into UpgradeData: parseCode checks the server's code and
 * gives back the JSON object, and each entry of its versions array becomes a VersionItem.
 */
package com.hikvision.hikconnect.sdk.restful.model.devicemgr;

import com.hikvision.hikconnect.sdk.restful.bean.resp.UpgradeData;
import com.hikvision.hikconnect.sdk.restful.bean.resp.VersionItem;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.restful.model.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the firmware upgrade information request: the versions in "versions" (version, desc).
 */
public class GetUpradeInfoResp extends BaseResponse {

    @Override
    public Object parse(String response) throws YSNetSDKException, JSONException {
        JSONObject json = parseCode(response);
        List<VersionItem> items = new ArrayList<>();
        // A missing or non-array "versions" gives null here, which the loop condition turns into
        // an empty item list rather than an exception.
        JSONArray versions = json.optJSONArray("versions");
        for (int i = 0; versions != null && i < versions.length(); i++) {
            JSONObject version = versions.getJSONObject(i);
            VersionItem item = new VersionItem();
            // optString gives the library's default instead of failing when an entry lacks version
            // or desc.
            item.setVersion(version.optString("version"));
            item.setDesc(version.optString("desc"));
            items.add(item);
        }
        UpgradeData data = new UpgradeData();
        data.setVersionItems(items);
        return data;
    }
}
