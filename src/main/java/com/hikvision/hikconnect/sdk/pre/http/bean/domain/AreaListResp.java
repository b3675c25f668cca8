package com.hikvision.hikconnect.sdk.pre.http.bean.domain;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp;

/**
 * Answer of the area list query: areas is the JSON array of the areas (id, name, telephoneCode).
 */
public class AreaListResp extends BaseResp {
    public String areas;
}
