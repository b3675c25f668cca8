package com.ys.devicemgr.http.api;

import com.ys.devicemgr.http.DeviceCall;
import com.ys.devicemgr.http.bean.filter.CloudInfoResp;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Filter info endpoints of the cloud (v3) for given devices, created from InitParam.deviceRetrofit.
 */
public interface DeviceFilterApi {

    /**
     * The cloud storage info of each of the devices, serials joined by commas.
     */
    @GET("v3/devicemgr/filters/cloud")
    DeviceCall<CloudInfoResp> getCloudInfo(@Query("deviceSerials") String deviceSerials);
}
