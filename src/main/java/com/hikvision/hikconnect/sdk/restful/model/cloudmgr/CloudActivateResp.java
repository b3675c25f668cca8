package com.hikvision.hikconnect.sdk.restful.model.cloudmgr;

import com.hikvision.hikconnect.sdk.cloud.CloudActivateInfo;
import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;

/**
 * Answer of v3/clouds/activity/activate: the activated cloud offer.
 */
public class CloudActivateResp extends BaseRespV3 {
    public CloudActivateInfo activateInfo;
}
