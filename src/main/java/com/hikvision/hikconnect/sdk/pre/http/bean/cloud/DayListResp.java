package com.hikvision.hikconnect.sdk.pre.http.bean.cloud;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp;

/**
 * Answer of api/cloud/hasDateTime/search: the days on which a channel has cloud files.
 */
public class DayListResp extends BaseResp {
}
