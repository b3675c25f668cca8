/*
 * Creates a DeviceUnbindApi client from the default domain Retrofit instance when constructed and
 * keeps it in the public unbindApi field; no request methods are defined in this class.
 */
package com.hikvision.hikconnect.sdk.data.device.impl;

import com.hikvision.hikconnect.sdk.data.device.DeviceUnbindDataSource;
import com.hikvision.hikconnect.sdk.pre.http.api.DeviceUnbindApi;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.ys.ezdatasource.BaseDataSource;
import com.ys.ezdatasource.BaseRepository;

public class DeviceUnbindRemoteDataSource extends BaseDataSource
        implements DeviceUnbindDataSource {

    public DeviceUnbindApi unbindApi;

    public DeviceUnbindRemoteDataSource(
             BaseRepository repository) {
        super(repository);
        unbindApi = RetrofitFactory.getDomainRetrofit().create(DeviceUnbindApi.class);
    }

}
