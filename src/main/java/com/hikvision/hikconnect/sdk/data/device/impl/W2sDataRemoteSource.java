/*
 * Holds two API clients, a DeviceApi and a RouteApi, both created from RetrofitFactory's domain
 * Retrofit when the source is constructed and exposed as public fields; the class has no request
 * methods of its own.
 */
package com.hikvision.hikconnect.sdk.data.device.impl;

import com.hikvision.hikconnect.sdk.data.device.W2sDataSource;
import com.hikvision.hikconnect.sdk.pre.http.api.DeviceApi;
import com.hikvision.hikconnect.sdk.pre.http.api.RouteApi;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.ys.ezdatasource.BaseDataSource;
import com.ys.ezdatasource.BaseRepository;

public class W2sDataRemoteSource extends BaseDataSource implements W2sDataSource {

    public DeviceApi deviceApi;
    public RouteApi routeApi;

    public W2sDataRemoteSource(BaseRepository repository) {
        super(repository);
        deviceApi = RetrofitFactory.getDomainRetrofit().create(DeviceApi.class);
        routeApi = RetrofitFactory.getDomainRetrofit().create(RouteApi.class);
    }

}
