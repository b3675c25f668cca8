package com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SiteInfo;

import java.util.List;

/**
 * One page of the sites of the account.
 */
public class SiteListResp extends BaseRespV3 {
    public List<SiteInfo> resultList;
}
