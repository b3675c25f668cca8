/*
 * Remote camera data source. It exposes a CameraApi proxy created from RetrofitFactory's alternate
 * domain Retrofit when the object is built, so each new instance gets its own proxy.
 */
package com.hikvision.hikconnect.sdk.data.camera.impl;

import com.hikvision.hikconnect.sdk.data.camera.CameraDataSource;
import com.hikvision.hikconnect.sdk.pre.http.api.CameraApi;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.ys.ezdatasource.BaseDataSource;
import com.ys.ezdatasource.BaseRepository;

public class CameraRemoteDataSource extends BaseDataSource implements CameraDataSource {

    public CameraApi api = RetrofitFactory.getDomainRetrofitAlt().create(CameraApi.class);

    public CameraRemoteDataSource(BaseRepository repository) {
        super(repository);
    }
}
