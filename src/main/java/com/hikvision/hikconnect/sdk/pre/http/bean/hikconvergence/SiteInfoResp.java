package com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SiteInfo;

/**
 * Answer of the site detail query.
 */
public class SiteInfoResp extends BaseRespV3 {
    public SiteInfo groupDetail;
}
