/*
 * A BaseRespV3 response that holds an optional CloudRuleInfo in filterRule, which is null until
 * set.
 */
package com.hikvision.hikconnect.sdk.restful.model.cloudmgr

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3
import com.hikvision.hikconnect.sdk.pre.http.bean.cloud.CloudRuleInfo

class CloudFilterRuleResp : BaseRespV3() {
    var filterRule : CloudRuleInfo? = null
}
