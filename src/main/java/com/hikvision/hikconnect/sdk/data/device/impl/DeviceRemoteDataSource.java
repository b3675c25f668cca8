/*
 * Creates a DeviceApi client from the default domain Retrofit instance when constructed and
 * exposes it through a public field; the class defines no requests of its own.
 */
package com.hikvision.hikconnect.sdk.data.device.impl;

import com.hikvision.hikconnect.sdk.data.device.DeviceDataSource;
import com.hikvision.hikconnect.sdk.pre.http.api.DeviceApi;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.ys.ezdatasource.BaseDataSource;
import com.ys.ezdatasource.BaseRepository;

public class DeviceRemoteDataSource extends BaseDataSource
        implements DeviceDataSource {

    public DeviceApi deviceApi;

    public DeviceRemoteDataSource(
             BaseRepository repository) {
        super(repository);
        deviceApi = RetrofitFactory.getDomainRetrofit().create(DeviceApi.class);
    }

}
