package com.hikvision.hikconnect.sdk.pre.http.bean.cloud;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp;
import com.hikvision.hikconnect.sdk.restful.bean.resp.CloudDeviceInfo;

import java.util.List;

/**
 * Answer of api/cloud/v2/cloudDevices/getAll: the cloud storage state of each of the account's
 * channels.
 */
public class CloudDeviceListResp extends BaseResp {
    public List<CloudDeviceInfo> cloudDevices;
}
