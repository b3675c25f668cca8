/*
 * One channel's cloud plan row for the list adapter; expirationDate may be null, and location
 * holds its ViewType.
 */
package com.hikvision.hikconnect.devicesetting.cloud

import com.hikvision.hikconnect.sdk.cloud.CloudPlanType

data class CloudChannelAdapterData(
    val channelNo: Int,
    val channelName: String,
    val planType: CloudPlanType,
    val expirationDate: String?,
    /**
     * 到期 true , 未到期false
     */
    val isExpired: Boolean,
    /**
     * 是否启用云服务
     */
    val enable: Boolean,
    val location: ViewType
)
