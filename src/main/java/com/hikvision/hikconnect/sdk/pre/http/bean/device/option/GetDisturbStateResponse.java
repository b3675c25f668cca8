package com.hikvision.hikconnect.sdk.pre.http.bean.device.option;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;

/**
 * Answer of the do-not-disturb query of a channel's alarm pushes: nodisturbStatus is null when the
 * server leaves it out.
 */
public class GetDisturbStateResponse extends BaseRespV3 {
    public Integer nodisturbStatus;
}
