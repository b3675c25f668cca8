package com.ys.devicemgr.http.api;

import com.ys.devicemgr.http.DeviceCall;
import com.ys.devicemgr.http.bean.DeviceListResp;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Device list endpoints of the cloud (v3), created from InitParam.deviceRetrofit.
 */
public interface DeviceApi {

    /**
     * One page of the account's devices with their cameras and the infos of the given filters.
     *
     * @param groupId -1 for all groups
     * @param limit devices per page
     * @param page page number, from 0
     * @param filter filter names joined by commas, see DeviceFilter.getFilterString
     */
    @GET("v3/devicemgr/devices")
    DeviceCall<DeviceListResp> getDevice(@Query("groupId") int groupId, @Query("limit") int limit,
                                         @Query("page") int page, @Query("filter") String filter);

    /**
     * One device with its cameras and the infos of the given filters.
     */
    @GET("v3/devicemgr/devices/{deviceSerial}")
    DeviceCall<DeviceListResp> getDevice(@Path("deviceSerial") String deviceSerial, @Query("filter") String filter);
}
